/*
 * items() saves an account of the given type and bound-phone state as the current one and sets the
 * static build and role-login flags. It then starts FloatMangerActivity and lists the keys of
 * FloatMangerView's adapter data. The second test checks that the floating button appears when the
 * main activity resumes with a saved account. It also checks the button is not in the main window
 * while the centre is open and is found again after htsd_float_del.
 */
package com.caltetro.sdk.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;

import com.caltetro.adlib.common.utils.SPHelper;
import com.caltetro.sdk.common.config.Global;
import com.caltetro.sdk.login.FloatMangerActivity;
import com.caltetro.sdk.login.dao.SdkAccount;
import com.caltetro.sdk.login.utils.AccountHelper;
import com.caltetro.sdk.other.ImageTextBean;
import com.talvirix.tt.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServers;

/** The floating centre's rules: which items it offers, and when its button shows. */
@RunWith(RobolectricTestRunner.class)
public class FloatMenuItemsTest {

    /** The item keys for the saved account of this type and bound phone, build and role login. */
    private static String items(int type, int bound, int cutPc, boolean roleLogin) {
        Application app = RuntimeEnvironment.getApplication();
        // The account is saved, then read back by open id so that isBindPhone can be set and saved
        // again.
        AccountHelper.updateAccount(app, "p1", "player01", "pw", type, "t", "r", 20, "s", 1);
        SdkAccount account = AccountHelper.getAccountByOpenID(app, "p1");
        account.setIsBindPhone(bound);
        AccountHelper.updateAccount(app, account);
        SPHelper.getInstance(app).put("dorratia_open_id", "p1");
        // These flags are static, so each call sets both and overwrites the previous case.
        Global.CUT_PC = cutPc;
        Global.isRoleLogin = roleLogin;
        FloatMangerActivity activity = Robolectric.buildActivity(FloatMangerActivity.class).setup().get();
        StringBuilder sb = new StringBuilder();
        for (ImageTextBean b : new FloatMangerView(activity).getAdapterData(activity)) {
            // A key such as "REWARD_KEY" becomes "REWARD", and "x_key" becomes "x"; the keys are
            // joined with spaces and trimmed.
            sb.append(b.key.replace("_key", "").replace("_KEY", "")).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void itemsFollowAccountTypeBoundPhoneBuildAndRoleLogin() throws Exception {
        StandInServers.start();
        // A bound phone drops bind_phone. Type 0 with role login also drops change_password. cutPc
        // 1 leaves only service and switch_account, plus REWARD with role login.
        assertEquals("service switch_account change_password remove_account bind_phone user private", items(1, 0, 0, false));
        assertEquals("service switch_account change_password remove_account user private", items(1, 1, 0, false));
        assertEquals("service switch_account remove_account user private", items(0, 0, 0, true));
        assertEquals("service switch_account", items(1, 0, 1, false));
        assertEquals("service switch_account REWARD", items(1, 0, 1, true));
    }

    @Test
    public void buttonShowsOnResumeWithAnAccountAndLeavesOnPause() throws Exception {
        Host host = Host.started(System.out);
        Activity main = host.front();
        assertNull(host.find("htsd_float_button"));
        AccountHelper.updateAccount(main, "p1", "player01", "pw", 1, "t", "r", 20, "s", 1);
        SPHelper.getInstance(main).put("dorratia_account_name", "player01");
        SPHelper.getInstance(main).put("dorratia_open_id", "p1");
        // comeBack resumes the main activity, whose resume now finds the saved account and shows
        // the button.
        host.comeBack();
        host.tap("htsd_float_button");
        assertEquals("FloatMangerActivity", host.front().getClass().getSimpleName());
        // While the centre is in front, the main window's decor view holds no button.
        assertNull(main.getWindow().getDecorView().findViewById(
                main.getResources().getIdentifier("htsd_float_button", "id", main.getPackageName())));
        host.tap("htsd_float_del");
        assertNotNull(host.find("htsd_float_button"));
    }
}
