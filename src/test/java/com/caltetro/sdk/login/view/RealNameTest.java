/*
 * Fixes the server clock at Friday 20:30 Beijing time, half an hour before a minor's play hour
 * ends, and runs forced real-name verification after QQ sign-in. Bad name and ID inputs each give
 * their own toast, and an 18-digit ID the server rejects shows the server's message. With tokens
 * expired, the valid minor's ID triggers one token refresh and logs in. The minor tip appears 1.5
 * s later. A second minor's account then gets its own tips, and once the remaining half hour has
 * passed the dialog offers only the exit button.
 */
package com.caltetro.sdk.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.talvirix.tt.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Clock;
import java.time.Instant;
import java.time.ZoneId;

import standin.StandInServers;

/** Real name, forced: QQ sign-in, the checks, a minor in the play hour with TipDialog and the countdown, 110 on the way. */
@RunWith(RobolectricTestRunner.class)
public class RealNameTest {
    private Host host;

    private void tapSees(String id, String toast) {
        host.tap(id);
        assertEquals(toast, Host.toastText(ShadowToast.getLatestToast()));
    }

    /**
     * Returns null when no confirmBt is on screen, which the assertions use to mean that no dialog
     * is showing.
     */
    private String dialogButton() {
        TextView b = (TextView) host.find("confirmBt");
        return b == null ? null : b.getText().toString();
    }

    @Test
    public void forcedRealNameOfAMinorInThePlayHour() throws Exception {
        // Friday 20:30 in Beijing: a minor may play until 21:00
        StandInServers.clock = Clock.fixed(Instant.parse("2026-12-18T12:30:00Z"), ZoneId.of("Asia/Shanghai"));
        host = Host.atLogin(System.out);
        host.tap("qqloginIv");
        // In forced mode the real-name view has no close icon, so it cannot be skipped.
        assertNull("forced: no close", host.find("deleteIv"));
        host.tap("questionIv");
        assertTrue(((TextView) host.find("htsd_tv_content")).getText().toString().contains("时间限制"));
        host.tap("confirmBt");

        tapSees("htsd_btn_real", "请输入真实姓名");
        host.type("htsd_edt_name", "李四");
        // Fourteen digits, short of a full ID number, so the format toast answers.
        host.type("htsd_edt_card", "11010120120307");
        tapSees("htsd_btn_real", "请输入正确的身份证号码");
        // Eighteen digits that pass the format check; the server rejects the number, and its
        // message comes back in the same toast.
        host.type("htsd_edt_card", "110101201203071239");
        tapSees("htsd_btn_real", "身份证号码有误"); // the server's word, in the same toast

        // With tokens expired, the verify call must renew once, which the single
        // /token/refreshToken request confirms.
        StandInServers.expireTokens();
        host.type("htsd_edt_card", "110101201203071238");
        host.tap("htsd_btn_real");
        assertEquals(1, StandInServers.requests("/token/refreshToken").size());
        assertEquals("logged in for the time left", 1, host.toGame.size());
        // No dialog yet right after login; the minor tip shows only after 1.5 s.
        assertNull(dialogButton());
        host.waitMillis(1500);
        assertEquals("我知道了", dialogButton());
        assertTrue(((TextView) host.find("htsd_tv_content")).getText().toString().contains("未成年人"));
        // another minor's account while that tip shows: the tips it asks for show too
        host.game("sendToNative", "{\"key\":\"switchAccount\"}");
        host.tap("changeAccountBtn");
        host.tap("weixinloginIv");
        host.tap("questionIv");
        assertTrue(((TextView) host.find("htsd_tv_content")).getText().toString().contains("时间限制"));
        host.tap("confirmBt");
        host.type("htsd_edt_name", "王五");
        host.type("htsd_edt_card", "110101201105150020");
        host.tap("htsd_btn_real");
        host.tap("confirmBt");
        host.waitMillis(1500);
        assertEquals("我知道了", dialogButton());
        host.tap("confirmBt");
        // The waits add to 1500 + 1500 + 1 797 000 = 1 800 000 ms, the 30 minutes left at 20:30,
        // so no dialog shows yet. Only after 2 s more does the exit dialog appear.
        host.waitMillis(1_797_000);
        assertNull(dialogButton());
        host.waitMillis(2000);
        assertEquals("退出游戏", dialogButton());
        assertNotNull(host.find("htsd_tv_content"));
    }
}
