/*
 * Creates a tourist account and enters with it once the agreement is ticked. It checks that the
 * saved password is not stored in plain text, and that a QQ login without a password stays out of
 * the saved list. It then opens both agreement pages and runs the login form's checks in their
 * order: name rule, password length, agreement, then the server's reply. Finally it picks, shows,
 * hides and deletes the saved account before logging in again. The expected account and password
 * come from the recorded touristCreate reply.
 */
package com.caltetro.sdk.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.caltetro.sdk.login.utils.DBHelper;
import com.talvirix.tt.host.Gallery;
import com.talvirix.tt.host.Host;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServers;

/** Tourist account, account login with its checks, saved accounts, agreement pages. */
@RunWith(RobolectricTestRunner.class)
public class LoginAccountTest {
    private Host host;

    private String text(String id) {
        return ((TextView) host.find(id)).getText().toString();
    }

    /**
     * Taps, then compares the text of the latest toast.
     */
    private void tapSees(String id, String toast) {
        host.tap(id);
        assertEquals(toast, Host.toastText(ShadowToast.getLatestToast()));
    }

    /**
     * Reads snOpenId from the i-th message sent to the game.
     */
    private String snOpenId(int i) throws Exception {
        return new JSONObject(host.toGame.get(i)).getJSONObject("data").getString("snOpenId");
    }

    /**
     * Opens the saved-accounts popup and counts its adapter rows.
     */
    private int savedShown() {
        host.tap("arrowDown");
        return ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getAdapter().getCount();
    }

    private void switchToLoginScreen() {
        // The game's switchAccount opens the auto-login screen, and changeAccountBtn leaves it for
        // the login form.
        host.game("sendToNative", "{\"key\":\"switchAccount\"}");
        host.tap("changeAccountBtn");
    }

    @Test
    public void touristAccountLoginSavedAccountsAndAgreementPages() throws Exception {
        System.setProperty("tt.meta.HT_CUT_PC", "0");
        StandInServers.SWITCHES.put("realNameSwitchs", -1);
        host = Host.atLogin(System.out);

        host.tap("oneKeyBtn");
        JSONObject tourist = new JSONObject(StandInServers.requests("/login/touristCreate").get(0).response).getJSONObject("data");
        assertEquals("账号： " + tourist.getString("account"), text("loginusernameEt"));
        assertEquals("密码： " + tourist.getString("password"), text("loginpasswordEt"));
        // Without the agreement ticked, entering only shows a toast.
        tapSees("togameBt", "请先阅读并同意用户协议和隐私政策");
        host.tap("regCb");
        host.tap("togameBt");
        assertEquals("the picture is saved once agreed", 1, Gallery.SAVED.size());
        assertEquals(tourist.getString("playerId"), snOpenId(0));
        // The stored password is read straight from the SQLite table, so the check sees what is on
        // disk.
        Cursor saved = DBHelper.getDatabaseInstance(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("select account_pwd from hitalksdk_gl_Account", null);
        assertTrue(saved.moveToFirst());
        assertFalse("no password in plain text", saved.getString(0).contains(tourist.getString("password")));
        saved.close();

        switchToLoginScreen(); // a QQ account besides: it has no password, so the list leaves it out
        host.tap("loginphoneBtn");
        host.tap("qqloginIv");
        assertEquals(2, host.toGame.size());

        switchToLoginScreen();
        host.tap("userAgreeTv");
        host.web("");
        assertTrue(host.screen().contains("url=" + StandInServers.platformUrl() + "/agreement/user.html"));
        assertTrue(StandInServers.requests("/agreement/user.html").get(0).response.contains("<title>用户协议</title>"));
        host.back();
        host.tap("privateAgreeTv");
        host.web("");
        assertTrue(StandInServers.requests("/agreement/privacy.html").get(0).response.contains("<title>隐私政策</title>"));
        host.back();
        host.type("loginusernameEt", "ab");
        // "ab" fails the name rule first. "abc" then fails the 6 to 12 length, and "wrong1" passes
        // both but meets the agreement check and then the server's refusal.
        tapSees("loginBtn", "账号需为6-12位，且至少包含一个字母");
        host.type("loginusernameEt", tourist.getString("account"));
        host.type("loginpasswordEt", "abc");
        tapSees("loginBtn", "密码需为6-12位");
        host.type("loginpasswordEt", "wrong1");
        tapSees("loginBtn", "请先阅读并同意用户协议和隐私政策");
        host.tap("regCb");
        tapSees("loginBtn", "账号或密码错误");

        // Only the tourist account is listed; the QQ login is not.
        assertEquals(1, savedShown());
        host.tapItem("accountnameTv", 0);
        assertEquals(tourist.getString("password"), text("loginpasswordEt"));
        EditText pwd = (EditText) host.find("loginpasswordEt");
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        // Each tap on the eye icon toggles the password mask.
        host.tap("isshowpwdIv");
        assertFalse(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        host.tap("isshowpwdIv");
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        savedShown();
        host.tap("accountdeleRl");
        assertEquals("deleted, and no other account shows", 0, savedShown());
        // The fields still hold the tourist's details, so this login gives a third message with
        // the same playerId.
        host.tap("loginBtn");
        assertEquals(3, host.toGame.size());
        assertEquals(tourist.getString("playerId"), snOpenId(2));
    }
}
