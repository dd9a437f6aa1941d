/*
 * Registers player01 on an account-login build, passes the real-name form, then uses each item of
 * the floating centre by its index in the list. It checks the platform's reply code for feedback,
 * password change and phone binding, then opens the privacy page, switches account and removes it.
 * Indexes depend on the current list: once the phone is bound, bind_phone leaves, so the privacy
 * page moves to 5. The later login must use the changed password abc456.
 */
package com.caltetro.sdk.login.floatview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.caltetro.sdk.login.utils.AccountHelper;
import com.talvirix.tt.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServers;

/** The floating account centre, on a build with HT_CUT_PC 0 (account login). */
@RunWith(RobolectricTestRunner.class)
public class FloatingMenuTest {
    private Host host;

    /** Opens the centre from the floating button and returns its items' texts. */
    private String open() {
        // The tv_text id is looked up by name in the list's package, and each row's text is joined
        // with a trailing comma, such as "A,B,".
        assertTrue(host.tap("htsd_float_button"));
        ViewGroup list = (ViewGroup) host.find("recycler_view");
        int textId = list.getResources().getIdentifier("tv_text", "id", list.getContext().getPackageName());
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            sb.append(((TextView) list.getChildAt(i).findViewById(textId)).getText()).append(',');
        }
        return sb.toString();
    }

    private String last(String path) {
        // Gives back the response of the last recorded request to the path.
        return StandInServers.requests(path).get(StandInServers.requests(path).size() - 1).response;
    }

    /**
     * Types the name and password and ticks the agreement; the caller taps loginBtn.
     */
    private void login(String password) {
        host.type("loginusernameEt", "player01");
        host.type("loginpasswordEt", password);
        host.tap("regCb");
    }

    @Test
    public void everyItemOfTheAccountCentreWorks() throws Exception {
        System.setProperty("tt.meta.HT_CUT_PC", "0");
        host = Host.atLogin(System.out);
        // Before any login the floating button is absent.
        assertNull(host.find("htsd_float_button"));
        host.tap("registerBtn");
        host.type("loginusernameEt", "player01");
        host.type("loginpasswordEt", "abc123");
        host.type("loginpasswordconfirmEt", "abc123");
        host.tap("regCb");
        host.tap("registerBtn");
        host.type("htsd_edt_name", "张三");
        host.type("htsd_edt_card", "110101199003070011");
        host.tap("htsd_btn_real");

        assertEquals("联系客服,切换账号,修改密码,注销账号,绑定手机,《用户协议》,《隐私政策》,", open());
        host.tapItem("recycler_view", 0);
        host.type("htsd_et_content", "充值没到账");
        host.tap("htsd_bt_submit");
        assertTrue(last("/info/feedback").contains("\"code\":0"));

        open();
        host.tapItem("recycler_view", 2);
        host.type("oldpasswordEt", "abc123");
        host.type("loginpasswordEt", "abc456");
        host.type("loginpasswordconfirmEt", "abc456");
        host.tap("confirmBtn");
        assertTrue(last("/account/updatePassword").contains("\"code\":0"));

        open();
        host.tapItem("recycler_view", 4);
        host.type("phoneEt", "13800138000");
        // The platform.down switch is on only for this tap. After the failed code request, the
        // button must show its label again and stay clickable.
        StandInServers.SWITCHES.put("platform.down", 1);
        host.tap("getverifyBt");
        StandInServers.SWITCHES.put("platform.down", 0);
        assertEquals("the code can be asked for again", "获取验证码", ((TextView) host.find("getverifyBt")).getText().toString());
        assertTrue(host.find("getverifyBt").isClickable());
        host.tap("getverifyBt");
        // The code typed is the one the platform issued for that number.
        host.type("codeEt", StandInServers.smsCode("13800138000"));
        host.tap("confirmBtn");
        assertTrue(last("/account/bindPhone").contains("\"code\":0"));
        assertEquals("联系客服,切换账号,修改密码,注销账号,《用户协议》,《隐私政策》,", open());

        host.tapItem("recycler_view", 5);
        assertEquals("PrivacyWebActivity", host.front().getClass().getSimpleName());
        host.back();
        // Switching account sends switchAccount to the game and removes the floating button.
        host.tapItem("recycler_view", 1);
        assertEquals("{\"key\":\"switchAccount\"}", host.toGame.get(host.toGame.size() - 1));
        assertNull(host.find("htsd_float_button"));
        host.game("sendToNative", "{\"key\":\"login\"}");
        login("abc456");
        host.tap("loginBtn");

        open();
        host.tapItem("recycler_view", 3);
        // Removal takes two taps. Afterwards no saved account is left and the game is told to
        // switch account.
        host.tap("htsd_bt_next");
        host.tap("htsd_bt_remove");
        assertEquals("{\"key\":\"switchAccount\"}", host.toGame.get(host.toGame.size() - 1));
        assertEquals(0, AccountHelper.getAllAccount(RuntimeEnvironment.getApplication()).size());
        assertNull(host.find("htsd_float_button"));
    }
}
