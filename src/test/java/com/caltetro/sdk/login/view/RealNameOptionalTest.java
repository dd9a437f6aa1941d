package com.caltetro.sdk.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import com.talvirix.tt.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Clock;
import java.time.Instant;
import java.time.ZoneId;

import standin.StandInServers;

/**
 * Real name, not forced (WeChat and QQ sign-in): the tip view, closing RealNameView, the verified age
 * kept for the next auto-login, and a minor's auto-login out of the play hour, with and without
 * the anti-addiction switch.
 */
@RunWith(RobolectricTestRunner.class)
public class RealNameOptionalTest {
    private Host host;

    private void verify(String id) {
        host.tap("htsd_bt_toreal");
        host.type("htsd_edt_name", "张三");
        host.type("htsd_edt_card", id);
        host.tap("htsd_btn_real");
    }

    private void autoLogin() {
        host.game("sendToNative", "{\"key\":\"switchAccount\"}");
        host.waitMillis(1000);
    }

    @Test
    public void tipViewAgeKeptAndMinorsRules() throws Exception {
        // a Thursday morning in Beijing: out of the minors' play hour
        StandInServers.clock = Clock.fixed(Instant.parse("2026-12-17T02:00:00Z"), ZoneId.of("Asia/Shanghai"));
        StandInServers.SWITCHES.put("realNameSwitchs", 0);
        host = Host.atLogin(System.out);
        host.tap("weixinloginIv");
        host.tap("htsd_bt_toreal");
        host.back();
        assertNotNull("back to the tip", host.find("htsd_bt_next"));
        host.tap("htsd_bt_toreal");
        host.tap("deleteIv");
        assertEquals("closed unverified: logged in", 1, host.toGame.size());

        autoLogin(); // not verified yet: the server is asked, and the tip comes again
        verify("110101199003071233");
        assertEquals(2, host.toGame.size());
        int asked = StandInServers.requests("/switchs/realNameSwitchs").size();
        autoLogin();
        assertEquals(3, host.toGame.size());
        assertEquals("an adult's saved age logs in at once", asked, StandInServers.requests("/switchs/realNameSwitchs").size());

        host.game("sendToNative", "{\"key\":\"switchAccount\"}");
        host.tap("changeAccountBtn");
        host.tap("qqloginIv");
        verify("110101201203071238"); // a minor, verification not forced: logged in
        assertEquals(4, host.toGame.size());

        StandInServers.SWITCHES.put("realNameSwitchs", 1);
        autoLogin();
        assertEquals("a minor out of the play hour is not logged in", 4, host.toGame.size());
        assertEquals("退出游戏", ((TextView) host.find("confirmBt")).getText().toString());
        autoLogin(); // asked again while that tip shows: the new login screen shows it too
        assertEquals("退出游戏", ((TextView) host.find("confirmBt")).getText().toString());

        StandInServers.SWITCHES.put("indulgeSwitchs", 0);
        autoLogin();
        assertEquals("anti-addiction off", 5, host.toGame.size());
    }
}
