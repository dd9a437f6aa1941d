/*
 * Starts the app from scratch with a MEID set on the telephony shadow, taps the first dialog's
 * positive button, then has the game ask for login. Two permission prompts follow: phone state is
 * granted and storage refused. On the register form each rule is hit in turn by changing one field
 * at a time, and nothing reaches the game until the agreement box is ticked. After registering,
 * the test checks the login message for its fields and finds its openId in the /login/index reply.
 * It then polls for the device-info upload and expects that same openId and MEID in it.
 */
package com.caltetro.sdk.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.TelephonyManager;

import com.talvirix.tt.host.Host;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServers;

/** A first login asks its permissions; registering, with each check, logs the game in. */
@RunWith(RobolectricTestRunner.class)
public class LoginRegisterTest {
    private Host host;

    private void tapSees(String id, String toast) {
        host.tap(id);
        assertEquals(toast, Host.toastText(ShadowToast.getLatestToast()));
    }

    @Test
    public void registerWithItsChecksThenTheGameGetsLoginAndDeviceInfoGoesUp() throws Exception {
        System.setProperty("tt.meta.HT_CUT_PC", "0");
        StandInServers.SWITCHES.put("realNameSwitchs", -1);
        StandInServers.start();
        host = new Host(System.out);
        host.start();
        // Set before login so the device-info upload has a MEID, which is checked in the upload
        // body at the end.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setMeid(0, "A1000049A2B3C4");
        host.tap("android:button1");
        host.game("sendToNative", "{\"key\":\"login\"}");
        assertTrue("phone state asked", host.permit(true));
        assertTrue("storage asked, login goes on when refused", host.permit(false));
        host.tap("registerBtn");
        host.type("loginusernameEt", "12345678");
        // Eight digits, within the allowed length but with no letter, so only the letter rule
        // fails.
        tapSees("registerBtn", "账号需为6-12位，且至少包含一个字母");
        host.type("loginusernameEt", "player01");
        host.type("loginpasswordEt", "abc");
        tapSees("registerBtn", "密码需为6-12位");
        host.type("loginpasswordEt", "abc123");
        host.type("loginpasswordconfirmEt", "abc124");
        tapSees("registerBtn", "两次输入的密码不一致");
        host.type("loginpasswordconfirmEt", "abc123");
        tapSees("registerBtn", "请先阅读并同意用户协议和隐私政策");
        assertTrue(host.toGame.isEmpty());
        host.tap("regCb");
        host.tap("registerBtn");

        assertEquals(1, host.toGame.size());
        JSONObject login = new JSONObject(host.toGame.get(0));
        assertEquals("login", login.getString("key"));
        JSONObject d = login.getJSONObject("data");
        String playerId = new JSONObject(StandInServers.requests("/login/createAccount").get(0).response)
                .getJSONObject("data").getString("playerId");
        assertEquals(playerId, d.getString("snOpenId"));
        // Only the presence of these keys is checked, not their values.
        for (String k : new String[]{"openId", "timestamp", "sign", "is_native", "nat_device", "dev_model", "dev_sdk", "dev_version", "dev_firm"}) {
            assertTrue(k, d.has(k));
        }
        assertTrue(StandInServers.requests("/login/index").get(0).response.contains(d.getString("openId")));
        // The upload has not arrived when the registerBtn tap returns, so this polls up to 400 ×
        // 50 ms = 20 s before reading the first request.
        for (int i = 0; i < 400 && StandInServers.requests("/issueExt/addDeviceInfo").isEmpty(); i++) {
            Thread.sleep(50);
        }
        String device = StandInServers.requests("/issueExt/addDeviceInfo").get(0).body;
        assertTrue(device.contains(d.getString("openId")) && device.contains("A1000049A2B3C4"));
        assertFalse("login screen closed", host.front() instanceof com.caltetro.sdk.login.LoginActivity);
    }
}
