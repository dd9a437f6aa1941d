/*
 * Drives the SDK's login screens as a stack of BaseView instances in a wrap-content container,
 * choosing the first screen from the saved account and a stored switch-account flag. Back
 * navigation pops to earlier screens but never removes the root, so back cannot close this
 * activity. loginSuccess clears the flag, fetches the notice and reports to the switch-account or
 * login callback before finishing. Activity results are forwarded to QQLoginManager.
 */
package com.caltetro.sdk.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.caltetro.sdk.HtsdSdkManager;
import com.caltetro.sdk.ILoginCallback;
import com.caltetro.sdk.LoginInfo;
import com.caltetro.sdk.announcement.AnnouncementUtil;
import com.caltetro.sdk.common.config.Global;
import com.caltetro.sdk.common.views.BaseActivity;
import com.caltetro.sdk.common.views.BaseView;
import com.caltetro.sdk.login.dao.SdkAccount;
import com.caltetro.sdk.login.thirdlogin.QQLoginManager;
import com.caltetro.sdk.login.utils.AccountHelper;
import com.caltetro.sdk.login.view.LoginMainView;
import com.caltetro.sdk.login.view.OutoLoginView;
import com.caltetro.sdk.login.view.PhoneLoginView;
import com.caltetro.sdk.utils.ResourcesUtils;
import com.caltetro.adlib.common.utils.SPHelper;

import java.util.Stack;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout maininterface;
    /**
     * If still null when a normal login succeeds, no result is reported and the activity stays
     * open.
     */
    public static ILoginCallback loginCallback = null;
    private Stack<BaseView> vStack = new Stack<BaseView>();
    private LinearLayout.LayoutParams viewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

    /**
     * Static, so it keeps the value read by the latest initView across instances; loginSuccess
     * uses it to pick the callback.
     */
    public static boolean isSwitchAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result, whatever its request code, is forwarded after the base class has handled
        // it.
        QQLoginManager.getInstance().setActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected int initLayout() {
        return ResourcesUtils.getLayoutId(LoginActivity.this, "htsd_login_activity");
    }

    @Override
    protected void initView() {
        maininterface = findViewById(ResourcesUtils.getId(LoginActivity.this, "htsd_login_interface"));
        SdkAccount sdkAccount = AccountHelper.getLastAccount(LoginActivity.this);
        // Read from preferences with a default of false; loginSuccess writes it back to false.
        isSwitchAccount = (boolean) SPHelper.getInstance(LoginActivity.this).getSp("dorratia_switchaccount", false);
        // Auto login is offered only when a previous account exists and no switch was requested.
        // Otherwise, Global.CUT_PC == 1 selects the phone login screen, and any other value
        // selects the main login screen.
        if (sdkAccount != null && !isSwitchAccount) {
            pushViewToStack(new OutoLoginView(LoginActivity.this));
        } else {
            if (Global.CUT_PC == 1) {
                pushViewToStack(new PhoneLoginView(LoginActivity.this));
            } else {
                pushViewToStack(new LoginMainView(LoginActivity.this));
            }
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void pushViewToStack(BaseView bv) {
        vStack.push(bv);
        maininterface.removeAllViews();
        maininterface.addView(bv, viewLayoutParams);
    }


    @Override
    public void popViewFromStack() {
        // Keeps at least one view, so the root screen is never popped.
        if (vStack.size() > 1) {
            vStack.pop();
        }
    }


    @Override
    public void popViewFromStackWithUpdatedContent() {
        onBackPressed();
    }


    @Override
    public void clearStackPop(BaseView cv) {
        synchronized (this) {
            if (vStack.size() > 0) {
                vStack.clear();
            }
            vStack.push(cv);
            maininterface.removeAllViews();
            maininterface.addView(cv, viewLayoutParams);
        }
    }


    @Override
    public void onBackPressed() {
        synchronized (this) {
            if (vStack.size() <= 0)
                return;
            popViewFromStack();
            // Always true after popViewFromStack, so on the root screen back just re-adds the same
            // view.
            if (vStack.size() > 0) {
                maininterface.removeAllViews();
                maininterface.addView(vStack.peek(), viewLayoutParams);
            }
        }
    }

    /**
     * 登录成功后，关闭注册界面，处理回调，返回给应用
     */
    public void loginSuccess(LoginInfo loginInfo) {
        // Cleared first, so the next initView starts in normal login mode even if this login was a
        // switch.
        SPHelper.getInstance(LoginActivity.this).put("dorratia_switchaccount", false);
        AnnouncementUtil.getNotice();
        // Switch mode reports through HtsdSdkManager.callback; otherwise loginCallback is used,
        // and if it is null the activity is not finished.
        if (isSwitchAccount) {
            HtsdSdkManager.callback.onSwitchAccount(loginInfo);
            finish();
        } else {
            if (loginCallback != null) {
                loginCallback.onLoginSuccess(loginInfo);
                finish();
            }
        }

    }
}
