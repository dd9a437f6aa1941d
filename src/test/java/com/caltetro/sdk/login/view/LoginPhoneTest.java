/*
 * Drives the phone-number login screen through the Robolectric host. Each wrong input is tapped so
 * its toast can be checked. A failed captcha brings a fresh image, the right captcha brings an SMS
 * code and a 60-second countdown on the button, and the code plus the agreement checkbox log the
 * game in. captcha() reads the newest recorded /captcha/image reply to learn what the screen
 * shows, so it only works after the screen has requested an image. The test ends by matching the
 * playerId in the /login/phone reply against the snOpenId sent to the game.
 */
package com.caltetro.sdk.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.talvirix.tt.host.Host;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.StandInServers;

/** Phone login with the image captcha, the SMS code and its 60 s countdown. */
@RunWith(RobolectricTestRunner.class)
public class LoginPhoneTest {
    private static final String PHONE = "13800138000";
    private Host host;

    /**
     * Checks the newest toast, so a tap that shows no toast would be compared against an earlier
     * one.
     */
    private void tapSees(String id, String toast) {
        host.tap(id);
        assertEquals(toast, Host.toastText(ShadowToast.getLatestToast()));
    }

    /** What the captcha image on the screen reads. */
    private String captcha() throws Exception {
        List<StandInServers.Recorded> got = StandInServers.requests("/captcha/image");
        // Takes the last recorded reply because each failed attempt reloads the image: after one
        // failure there are two, and only the second matches the screen.
        String uuid = new JSONObject(got.get(got.size() - 1).response).getJSONObject("data").getString("uuid");
        return StandInServers.captchaCode(uuid);
    }

    @Test
    public void captchaSmsCodeCountdownAndPhoneLogin() throws Exception {
        System.setProperty("tt.meta.HT_CUT_PC", "0");
        StandInServers.SWITCHES.put("realNameSwitchs", -1);
        host = Host.atLogin(System.out);
        host.tap("loginphoneBtn");
        TextView button = (TextView) host.find("getverifyBt");

        // Ten digits, one short of PHONE, so the number check fails before the captcha check is
        // reached.
        host.type("phoneEt", "1380013800");
        tapSees("getverifyBt", "请输入正确的手机号码和验证码");
        host.type("phoneEt", PHONE);
        tapSees("getverifyBt", "请输入图形验证码");
        host.type("imgcodeEt", "0000");
        tapSees("getverifyBt", "获取验证码失败，请重试");
        // The failed SMS request with the wrong captcha requested a second image, emptied the
        // captcha field and left the button label unchanged, with no countdown.
        assertEquals("a new captcha", 2, StandInServers.requests("/captcha/image").size());
        assertEquals("", ((TextView) host.find("imgcodeEt")).getText().toString());
        assertEquals("获取验证码", button.getText().toString());

        host.type("imgcodeEt", captcha());
        host.tap("getverifyBt");
        String code = StandInServers.smsCode(PHONE);
        assertEquals("60s", button.getText().toString());
        // Halfway through the 60 s countdown: the label reads 30s and the button stays unclickable
        // until the full 60 s have passed.
        host.waitMillis(30_000);
        assertEquals("30s", button.getText().toString());
        assertFalse(button.isClickable());
        host.waitMillis(30_000);
        assertEquals("获取验证码", button.getText().toString());
        assertTrue(button.isClickable());

        tapSees("loginBtn", "请输入验证码");
        host.type("codeEt", code);
        tapSees("loginBtn", "请先阅读并同意用户协议和隐私政策");
        host.tap("regCb");
        host.tap("loginBtn");
        // The first /login/phone reply holds the playerId that the game must receive as snOpenId.
        String playerId = new JSONObject(StandInServers.requests("/login/phone").get(0).response).getJSONObject("data").getString("playerId");
        assertEquals(1, host.toGame.size());
        assertEquals(playerId, new JSONObject(host.toGame.get(0)).getJSONObject("data").getString("snOpenId"));
    }
}
