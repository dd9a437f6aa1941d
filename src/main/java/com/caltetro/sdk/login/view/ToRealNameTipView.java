package com.caltetro.sdk.login.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.caltetro.sdk.LoginInfo;
import com.caltetro.sdk.common.views.BaseView;
import com.caltetro.sdk.login.LoginActivity;
import com.caltetro.sdk.utils.ResourcesUtils;

/**
 * Shown after login when real-name verification is offered but not forced (realNameSwitchs 0).
 * The user can verify now (non-forced RealNameView, which may still be closed) or skip, which
 * completes the login unchanged.
 */
public class ToRealNameTipView extends BaseView {
    private LoginActivity loginActivity;
    private LoginInfo loginInfo;
    private Button nextBt, toRealBt;

    public ToRealNameTipView(LoginActivity activity, LoginInfo loginInfo) {
        super(activity, ResourcesUtils.getLayoutId(activity, "htsd_torealname_tip_view"));
        this.loginActivity = activity;
        this.loginInfo = loginInfo;
        initView(activity);
    }

    @Override
    protected void initView(Context context) {
        nextBt = findViewById(ResourcesUtils.getId(context, "htsd_bt_next"));
        toRealBt = findViewById(ResourcesUtils.getId(context, "htsd_bt_toreal"));
        nextBt.setOnClickListener(this);
        toRealBt.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == nextBt) {
            loginActivity.loginSuccess(loginInfo);
        } else if (view == toRealBt) {
            loginActivity.pushViewToStack(new RealNameView(loginActivity, loginInfo, false));
        }
    }

    @Override
    public void onBack() {
        loginActivity.onBackPressed();
    }
}
