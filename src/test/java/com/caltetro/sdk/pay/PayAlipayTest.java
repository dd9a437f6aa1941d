package com.caltetro.sdk.pay;

import static com.caltetro.sdk.pay.PayTest.PAID;
import static com.caltetro.sdk.pay.PayTest.PAY;
import static com.caltetro.sdk.pay.PayTest.last;
import static com.caltetro.sdk.pay.PayTest.loggedIn;
import static com.caltetro.sdk.pay.PayTest.page;
import static com.caltetro.sdk.pay.PayTest.purchaseReported;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.talvirix.tt.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServers;

/** Pay by Alipay: the order body goes through the asset page web/alipay.html. */
@RunWith(RobolectricTestRunner.class)
public class PayAlipayTest {
    @Test
    public void alipayGoesThroughTheAssetPageAndAnUnpaidOrderIsNotReported() throws Exception {
        Host host = loggedIn();
        host.game("sendToNative", PAY);
        host.tap("alipayPlayLl");
        assertTrue(shadowOf(page(host)).getLastLoadedUrl().startsWith("file:///android_asset/web/alipay.html?http"));
        host.web("");
        assertTrue(host.outside.get(host.outside.size() - 1).getDataString().startsWith("alipays://platformapi/startApp?"));

        host.comeBack();
        assertEquals(PAID, last(host));
        // Polls up to 400 × 100 ms = 40 s for the order-state request, then waits 300 ms more so
        // that a purchase report, if one were sent, would be seen by purchaseReported().
        for (int i = 0; i < 400 && StandInServers.requests("/order/gameOrderState").isEmpty(); i++) {
            Thread.sleep(100);
        }
        Thread.sleep(300);
        assertTrue(StandInServers.requests("/order/gameOrderState").get(0).response.contains("\"state\":0"));
        assertFalse(purchaseReported());
    }
}
