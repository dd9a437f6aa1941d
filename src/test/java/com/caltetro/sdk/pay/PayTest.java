package com.caltetro.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.talvirix.tt.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServers;

/**
 * The game's "pay" through the aggregator order, PayActivity and PayWebActivity (WeChat).
 * The app is logged in once a JVM, so each flow has its own class.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * The full order message; other tests strip fields such as sign from it to reach the
     * missing-field path. The amount 600 is shown as ¥ 6, so it counts hundredths of a yuan.
     */
    static final String PAY = "{\"key\":\"pay\",\"data\":{\"areaId\":\"1\",\"areaName\":\"一区\",\"roleId\":\"r1\","
            + "\"roleName\":\"勇者\",\"roleLevel\":10,\"vipGrade\":\"2\",\"productId\":\"p6\",\"productName\":\"60钻石\","
            + "\"productDescribe\":\"60 diamonds\",\"gameOrderNo\":\"G1\",\"amount\":600,\"extension\":\"x\","
            + "\"timestamp\":1700000000,\"sign\":\"s\"}}";
    /**
     * The game's answers: resCode 1 after coming back from a payment hand-off, 0 after a failure
     * or cancel.
     */
    static final String PAID = "{\"key\":\"pay\",\"data\":{\"resCode\":1}}";
    static final String NOT_PAID = "{\"key\":\"pay\",\"data\":{\"resCode\":0}}";

    /** Started, privacy agreed, logged in by WeChat sign-in (real name given when asked). */
    static Host loggedIn() throws Exception {
        Host host = Host.started(System.out);
        host.game("sendToNative", "{\"key\":\"login\"}");
        // permit(true) returns true while it answered a prompt, so this empty loop grants every
        // prompt until none is left.
        while (host.permit(true)) {
        }
        host.tap("weixinloginIv");
        host.type("htsd_edt_name", "张三");
        host.type("htsd_edt_card", "110101199003071233");
        host.tap("htsd_btn_real");
        assertTrue(last(host).startsWith("{\"key\":\"login\""));
        return host;
    }

    static String last(Host host) {
        return host.toGame.get(host.toGame.size() - 1);
    }

    static WebView page(Host host) {
        return (WebView) host.find("htsd_pay_wv");
    }

    static boolean purchaseReported() {
        for (String r : StandInServers.analyticsReports()) {
            if (r.contains("trace_type=purchase")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void weChatPayHandsOffWithRefererAndReportsThePurchaseOncePaid() throws Exception {
        Host host = loggedIn();
        host.game("sendToNative", PAY);
        assertEquals("60钻石", ((TextView) host.find("productNameTv")).getText().toString());
        assertEquals("¥ 6", ((TextView) host.find("amountTv")).getText().toString());

        host.tap("weiXinPalLl");
        String url = shadowOf(page(host)).getLastLoadedUrl();
        assertTrue(url, url.contains("wx.tenpay.com"));
        assertEquals(StandInServers.platformUrl(), shadowOf(page(host)).getLastAdditionalHttpHeaders().get("Referer"));
        host.web("");
        assertTrue(host.outside.get(host.outside.size() - 1).getDataString().startsWith("weixin://wap/pay?"));

        host.comeBack();
        assertEquals(PAID, last(host));
        // The order id is the last path segment of the WeChat URL. Marking it paid on the server
        // is what the purchase report waits on.
        assertTrue(StandInServers.markPaid(url.substring(url.lastIndexOf('/') + 1)));
        // Polls up to 400 × 100 ms = 40 s for the purchase report before the final check.
        for (int i = 0; i < 400 && !purchaseReported(); i++) {
            Thread.sleep(100);
        }
        assertTrue(purchaseReported());
    }
}
