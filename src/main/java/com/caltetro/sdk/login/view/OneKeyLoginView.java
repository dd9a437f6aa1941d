/*
 * Shows the account and password the server issued for a newly registered device, and lets the
 * player enter the game once the agreement box is ticked. When the player taps the enter button,
 * the view saves a picture of the credentials to the gallery and stores the session in preferences
 * and AccountHelper. It then reports both a registration and a login to analytics. Finally it
 * routes to a real-name step, to login success with an age-limit countdown, or to plain login
 * success, depending on the age and switch values in the LoginRep. view2Bitmap renders a view that
 * has never been attached, and saveToCamer uses it for the picture.
 */
package com.caltetro.sdk.login.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltetro.sdk.LoginInfo;
import com.caltetro.sdk.analytics.DorratiaAnalyticsSDK;
import com.caltetro.sdk.common.config.Global;
import com.caltetro.sdk.common.utils.MyActivityManager;
import com.caltetro.sdk.common.utils.ToastUtil;
import com.caltetro.sdk.common.views.BaseView;
import com.caltetro.sdk.common.views.PrivacyWebActivity;
import com.caltetro.sdk.dialog.TipDialog;
import com.caltetro.sdk.login.LoginActivity;
import com.caltetro.sdk.login.dao.LoginRep;
import com.caltetro.sdk.login.utils.AccountHelper;
import com.caltetro.sdk.login.utils.CountdownRealUtils;
import com.caltetro.sdk.login.utils.MainHandler;
import com.caltetro.sdk.utils.ResourcesUtils;
import com.caltetro.adlib.common.utils.SPHelper;

import java.util.UUID;

/**
 * 只在设备首次注册情况下使用
 */
public class OneKeyLoginView extends BaseView {

    private CheckBox regCb;
    private Button togameBt;
    private TextView usernameTv, passwordTv, userAgreeTv, privateAgreeTv;
    private ImageView deleteIv;
    /**
     * Copied from the LoginRep once at construction; used both for the on-screen labels and for
     * the gallery picture.
     */
    private String account, password;
    private LoginActivity loginActivity;
    private LoginRep loginRep;

    /**
     * The fields must be set before initView runs, because initView reads account and password to
     * fill the labels.
     */
    public OneKeyLoginView(LoginActivity loginActivity, LoginRep loginRep) {
        super(loginActivity, ResourcesUtils.getLayoutId(loginActivity, "htsd_onekeylogin_view"));
        this.loginActivity = loginActivity;
        this.loginRep = loginRep;
        account = loginRep.getAccount();
        password = loginRep.getPassword();
        initView(loginActivity);
    }

    /**
     * Every view id is looked up by resource name at runtime, so the layout must declare each of
     * these names. The credentials are appended after a space to the label text already in the
     * layout, so a label "Account:" with account "ab12" shows "Account: ab12".
     */
    @Override
    protected void initView(Context context) {
        deleteIv = findViewById(ResourcesUtils.getId(loginActivity, "deleteIv"));
        deleteIv.setOnClickListener(this);
        togameBt = findViewById(ResourcesUtils.getId(context, "togameBt"));
        togameBt.setOnClickListener(this);
        usernameTv = findViewById(ResourcesUtils.getId(context, "loginusernameEt"));
        passwordTv = findViewById(ResourcesUtils.getId(context, "loginpasswordEt"));
        usernameTv.setText(usernameTv.getText() + " " + account);
        passwordTv.setText(passwordTv.getText() + " " + password);

        regCb = findViewById(ResourcesUtils.getId(loginActivity, "regCb"));
        userAgreeTv = findViewById(ResourcesUtils.getId(loginActivity, "userAgreeTv"));
        privateAgreeTv = findViewById(ResourcesUtils.getId(loginActivity, "privateAgreeTv"));
        userAgreeTv.setOnClickListener(this);
        privateAgreeTv.setOnClickListener(this);

        userAgreeTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        privateAgreeTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    @Override
    public void onBack() {
        loginActivity.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Ids come from name lookups rather than compile-time constants, so the clicked view is
        // matched with an if-chain instead of a switch.
        int viewId = v.getId();
        if (viewId == ResourcesUtils.getId(loginActivity, "togameBt")) {
            // Entering the game requires the agreement box to be ticked; otherwise a toast is
            // shown and nothing is saved or reported.
            if (!regCb.isChecked()) {
                ToastUtil.showShortT(loginActivity, ResourcesUtils.getStringFromRes(loginActivity,
                        "htsd_privacy_error"));
                return;

            }
            // This runs before any session state is stored. Its exceptions are caught inside it,
            // so a failed gallery save never blocks the login that follows.
            saveToCamer();

            final LoginInfo loginInfo = new LoginInfo();
            loginInfo.setPlayerId(loginRep.getPlayerId());
            loginInfo.setTimestamp(loginRep.getTimestamp());
            loginInfo.setSign(loginRep.getSign());
            loginInfo.setAge(loginRep.getAge());

            // Stores the session in preferences. The last login type written here is 1, while the
            // auto-login view writes 0.
            SPHelper.getInstance(loginActivity).put("dorratia_account_name", account);
            SPHelper.getInstance(loginActivity).put("dorratia_open_id", loginRep.getPlayerId());
            SPHelper.getInstance(loginActivity).put("htsd_gl_last_login_type", 1);
            SPHelper.getInstance(loginActivity).put("dorratia_token", loginRep.getToken());
            SPHelper.getInstance(loginActivity).put("dorratia_refresh_token", loginRep.getRefreshToken());
            AccountHelper.updateAccount(loginActivity, loginRep.getPlayerId(), loginRep.getAccount(),
                    loginRep.getPassword(), 1, loginRep.getToken(),
                    loginRep.getRefreshToken(), loginRep.getAge(), loginRep.getSign(),
                    loginRep.getTimestamp().intValue());

            // Both onRegister and onLogin are reported here, because this view is only reached for
            // a newly created account.
            DorratiaAnalyticsSDK.getInstance().onRegister(loginActivity, loginInfo.getPlayerId());
            DorratiaAnalyticsSDK.getInstance().onLogin(loginActivity);

            // Routing example: age 0 with real-name switch 0 opens the real-name tip view, and age
            // 0 with switch 1 opens RealNameView. A switch of -1 skips the real-name step whatever
            // the age.
            if (loginRep.getAge() <= 0 && loginRep.getRealNameSwitchs() != -1) {
                if (loginRep.getRealNameSwitchs() == 0) {
                    ToRealNameTipView view = new ToRealNameTipView(loginActivity, loginInfo);
                    loginActivity.clearStackPop(view);
                } else {
                    RealNameView view = new RealNameView(loginActivity, loginInfo, true);
                    loginActivity.clearStackPop(view);
                }
            } else {
                // Example: indulge switch 1, real-name switch 1, age 16 and a cooldown of 3600
                // give login success, then the tip dialog after Global.REAL_DELAYED_TIME, then the
                // countdown. Age 20, or indulge switch 0, gives plain login success.
                if (loginRep.getIndulgeSwitchs() == 1) {
                    if (loginRep.getRealNameSwitchs() == 1 && (loginRep.getAge() > 0 && loginRep.getAge() < 18)) {
                        if (loginRep.getIndulgeCd() > 0) {
                            loginActivity.loginSuccess(loginInfo);
                            MainHandler.getInstance().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    TipDialog.getInstance().setContent(loginRep.getIndulgeMsg()).showDialog(MyActivityManager.getInstance().getCurrentActivity());
                                }
                            }, Global.REAL_DELAYED_TIME);
                        }
                        // In this minor-age branch the countdown starts whatever the cooldown
                        // value is, including 0 or below.
                        CountdownRealUtils.starTime(loginRep.getIndulgeCd(), loginRep.getIndulgeMsg());
                    } else {
                        loginActivity.loginSuccess(loginInfo);
                    }
                } else {
                    loginActivity.loginSuccess(loginInfo);
                }
            }
            return;


        }
        if (viewId == ResourcesUtils.getId(loginActivity, "deleteIv")) {//关闭当前页面并刷新父页面
            loginActivity.popViewFromStackWithUpdatedContent();
        }else if (viewId == ResourcesUtils.getId(loginActivity, "userAgreeTv")) {
            // The user-agreement link passes 1 to PrivacyWebActivity and the privacy link passes
            // 0.
            PrivacyWebActivity.start(loginActivity, 1);

        } else if (viewId == ResourcesUtils.getId(loginActivity, "privateAgreeTv")) {
            PrivacyWebActivity.start(loginActivity, 0);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }


    /**
     * 将view生成位图
     */
    public static Bitmap view2Bitmap(View view) {
        if (view == null) {
            return null;
        }
        // The original flags are saved so they can be restored once the cache has been read.
        boolean drawingCacheEnabled = view.isDrawingCacheEnabled();
        boolean willNotCacheDrawing = view.willNotCacheDrawing();
        view.setDrawingCacheEnabled(true);
        view.setWillNotCacheDrawing(false);
        Bitmap drawingCache = view.getDrawingCache();
        Bitmap bitmap;
        // The cache is null when the view has never been laid out, for example when it was freshly
        // inflated and not attached. UNSPECIFIED specs let the view measure to its natural size,
        // and layout then places it at that size before the cache is built.
        if (drawingCache == null) {
            view.measure(View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                    .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            view.buildDrawingCache();
            // createBitmap makes an independent copy, so the destroyDrawingCache call below does
            // not affect the returned bitmap.
            bitmap = Bitmap.createBitmap(view.getDrawingCache());
        } else {
            bitmap = Bitmap.createBitmap(drawingCache);
        }
        //还原view不受影响
        view.destroyDrawingCache();
        view.setWillNotCacheDrawing(willNotCacheDrawing);
        view.setDrawingCacheEnabled(drawingCacheEnabled);
        return bitmap;
    }

    //截屏并保存相册
    public void saveToCamer() {
        try {
            // A fresh detached copy of the layout is inflated, so the view on screen is not
            // changed.
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View snapshotView =  inflater.inflate(ResourcesUtils.getLayoutId(loginActivity, "htsd_onekeylogin_view"),
                    null, false);
            // These assignments repoint the usernameTv and passwordTv fields at the snapshot's
            // TextViews. After this call the fields no longer refer to the views on screen.
            usernameTv = snapshotView.findViewById(ResourcesUtils.getId(getContext(), "loginusernameEt"));
            passwordTv = snapshotView.findViewById(ResourcesUtils.getId(getContext(), "loginpasswordEt"));
            // Only the bare values are set here, replacing the layout's label text, unlike
            // initView, which appends them.
            usernameTv.setText(account);
            passwordTv.setText(password);
            // Makes the password text visible in the rendered picture.
            passwordTv.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            Bitmap bitmap = view2Bitmap(snapshotView);
            // A random UUID file name gives every call a new gallery entry instead of overwriting
            // an earlier one.
            String insertImage = MediaStore.Images.Media.insertImage(loginActivity.getContentResolver(), bitmap, UUID.randomUUID().toString() + ".png", "");
            // Sends a media scan broadcast for the URI returned by insertImage.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(insertImage));
            loginActivity.sendBroadcast(intent);
            bitmap.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
