package com.caltetro.sdk.pay;

import static com.caltetro.sdk.pay.PayTest.NOT_PAID;
import static com.caltetro.sdk.pay.PayTest.PAY;
import static com.caltetro.sdk.pay.PayTest.last;
import static com.caltetro.sdk.pay.PayTest.loggedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talvirix.tt.MainActivity;
import com.talvirix.tt.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServers;

/**
 * The pay's other ends: each failure or cancel answers the game {"resCode": 0} once; an order
 * message missing a field stops without an answer; an expired token is renewed for the order.
 * One logged-in app walks through them (the app logs in once a JVM).
 */
@RunWith(RobolectricTestRunner.class)
public class PayErrorsTest {
    private Host host;

    private void answeredNotPaid(int before, Class<?> front) {
        assertEquals(before + 1, host.toGame.size());
        assertEquals(NOT_PAID, last(host));
        assertEquals(front, host.front().getClass());
    }

    @Test
    public void failuresAndCancelsAnswerResCode0() throws Exception {
        StandInServers.SWITCHES.put("realNameSwitchs", -1); // no real name: the pay check can refuse
        host = loggedIn();
        int n = host.toGame.size();

        host.game("sendToNative", PAY.replace(",\"sign\":\"s\"", ""));
        assertEquals(n, host.toGame.size());
        assertTrue(StandInServers.requests("/pay/create").isEmpty());

        host.game("sendToNative", PAY);
        host.back();
        answeredNotPaid(n++, MainActivity.class);

        StandInServers.SWITCHES.put("realNameSwitchs", 1);
        host.game("sendToNative", PAY);
        host.tap("weiXinPalLl");
        answeredNotPaid(n++, PayActivity.class);
        assertTrue(StandInServers.requests("/pay/prepay").isEmpty());
        host.back();
        answeredNotPaid(n++, MainActivity.class);
        StandInServers.SWITCHES.put("realNameSwitchs", -1);

        host.game("sendToNative", PAY);
        StandInServers.SWITCHES.put("wxH5Pay", 0);
        host.tap("weiXinPalLl");
        answeredNotPaid(n++, MainActivity.class);

        host.game("sendToNative", PAY);
        host.tap("alipayPlayLl");
        host.tap("htsd_pay_close");
        answeredNotPaid(n++, MainActivity.class);

        host.game("sendToNative", PAY);
        StandInServers.expireTokens();
        host.tap("alipayPlayLl");
        assertEquals(1, StandInServers.requests("/token/refreshToken").size());
        assertEquals(PayWebActivity.class, host.front().getClass());
        host.web("http://127.0.0.1:1/");
        answeredNotPaid(n++, MainActivity.class);

        StandInServers.SWITCHES.put("alipayH5Pay", 0);
        host.game("sendToNative", PAY);
        answeredNotPaid(n++, MainActivity.class);

        StandInServers.SWITCHES.put("aggregator.down", 1); // the order reply is a gateway's HTML page
        host.game("sendToNative", PAY);
        answeredNotPaid(n++, MainActivity.class);
    }
}
