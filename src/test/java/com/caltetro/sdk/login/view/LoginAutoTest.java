/*
 * Registers player01, then has the game send switchAccount several times to check the auto-login.
 * After 1000 ms it signs in again with the same openId, and it refreshes an expired token and
 * retries. It stops when changeAccountBtn is tapped, and it falls back to the login form when the
 * refresh token has run out too. Last, with the platform stopped, a manual login shows one failure
 * toast and sends nothing to the game. Each case is counted in host.toGame, which grows only on a
 * successful sign-in.
 */
package com.caltetro.sdk.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.talvirix.tt.host.Host;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Clock;
import java.time.Duration;
import java.util.List;

import standin.StandInServers;

/** The game's switchAccount brings the auto-login with the last account; 110 refreshes the token. */
@RunWith(RobolectricTestRunner.class)
public class LoginAutoTest {
    private Host host;

    private String openId(int i) throws Exception {
        return new JSONObject(host.toGame.get(i)).getJSONObject("data").getString("openId");
    }

    /**
     * Gives "none" when the path has no recorded request; otherwise it gives the code of the last
     * reply as a string.
     */
    private String lastCode(String path) throws Exception {
        List<StandInServers.Recorded> got = StandInServers.requests(path);
        return got.isEmpty() ? "none" : new JSONObject(got.get(got.size() - 1).response).getString("code");
    }

    private void switchAccount() {
        host.game("sendToNative", "{\"key\":\"switchAccount\"}");
    }

    @Test
    public void autoLoginTokenRefreshChangeAccountAndExpiredLogin() throws Exception {
        System.setProperty("tt.meta.HT_CUT_PC", "0");
        StandInServers.SWITCHES.put("realNameSwitchs", -1);
        host = Host.atLogin(System.out);
        host.tap("registerBtn");
        host.type("loginusernameEt", "player01");
        host.type("loginpasswordEt", "abc123");
        host.type("loginpasswordconfirmEt", "abc123");
        host.tap("regCb");
        host.tap("registerBtn");
        assertEquals(1, host.toGame.size());

        // The saved name shows at once, but the sign-in comes only after a wait, so the count is
        // still 1 before the 1000 ms.
        switchAccount();
        assertEquals("player01", ((TextView) host.find("accountTv")).getText().toString());
        assertEquals(1, host.toGame.size());
        host.waitMillis(1000);
        assertEquals(2, host.toGame.size());
        assertEquals(openId(0), openId(1));

        // With expired tokens the refresh succeeds, and the real-name request is retried and
        // answers 0.
        StandInServers.expireTokens();
        switchAccount();
        host.waitMillis(1000);
        assertEquals("0", lastCode("/token/refreshToken"));
        assertEquals("retried with the new token", "0", lastCode("/switchs/realNameSwitchs"));
        assertEquals(3, host.toGame.size());
        assertEquals(openId(0), openId(2));

        switchAccount();
        // Tapping changeAccountBtn before the wait ends calls off this sign-in.
        host.tap("changeAccountBtn");
        host.waitMillis(1000);
        assertNotNull(host.find("loginBtn"));
        assertEquals("the auto-login is called off", 3, host.toGame.size());

        // Moving the platform clock 31 days on makes the refresh answer 1, so the SDK shows the
        // failure toast and the login form.
        StandInServers.clock = Clock.offset(StandInServers.clock, Duration.ofDays(31)); // refresh token run out too
        switchAccount();
        host.waitMillis(1000);
        assertEquals("1", lastCode("/token/refreshToken"));
        assertEquals("登录失败，请重试", Host.toastText(ShadowToast.getLatestToast()));
        assertNull(host.find("accountTv"));
        assertNotNull(host.find("loginBtn"));
        assertEquals(3, host.toGame.size());

        StandInServers.stop(); // the platform out of reach
        host.type("loginusernameEt", "player01");
        host.type("loginpasswordEt", "abc123");
        host.tap("regCb");
        // The toast count before the tap shows that exactly one toast follows the failed login.
        int toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size();
        host.tap("loginBtn");
        assertEquals(toasts + 1, shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size());
        assertEquals("登录失败，请重试", Host.toastText(ShadowToast.getLatestToast()));
        assertEquals(3, host.toGame.size());
    }
}
