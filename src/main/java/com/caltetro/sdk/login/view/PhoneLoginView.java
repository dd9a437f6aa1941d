/*
 * Runs the phone-number login screen of the SDK's login activity. It loads an image captcha when
 * built. The uuid that comes back with the captcha is sent, along with the typed captcha text, to
 * request an SMS code, and the phone number plus that SMS code are then posted to log in. QQ and
 * WeChat buttons share one third-party callback, which posts the returned token to a separate
 * login URL. Both login responses save tokens through SPHelper and AccountHelper, then open a
 * real-name view or report success to LoginActivity, and may start the CountdownRealUtils timer.
 */
package com.caltetro.sdk.login.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltetro.sdk.LoginInfo;
import com.caltetro.sdk.analytics.DorratiaAnalyticsSDK;
import com.caltetro.sdk.common.config.Global;
import com.caltetro.sdk.common.config.UrlConst;
import com.caltetro.sdk.common.dao.Result;
import com.caltetro.sdk.common.utils.MyActivityManager;
import com.caltetro.sdk.common.utils.RequestJasonFactory;
import com.caltetro.sdk.common.utils.ToastUtil;
import com.caltetro.sdk.common.views.BaseView;
import com.caltetro.sdk.common.views.DialogView;
import com.caltetro.sdk.common.views.PrivacyWebActivity;
import com.caltetro.sdk.dialog.TipDialog;
import com.caltetro.sdk.http.Callback;
import com.caltetro.sdk.http.HttpUtils;
import com.caltetro.sdk.http.Request;
import com.caltetro.sdk.http.Response;
import com.caltetro.sdk.login.LoginActivity;
import com.caltetro.sdk.login.dao.CaptchaImageRep;
import com.caltetro.sdk.login.dao.LoginRep;
import com.caltetro.sdk.login.thirdlogin.IThirdLoginCallBack;
import com.caltetro.sdk.login.thirdlogin.JiGuangManager;
import com.caltetro.sdk.login.thirdlogin.QQLoginManager;
import com.caltetro.sdk.login.thirdlogin.WeiXinLoginManager;
import com.caltetro.sdk.login.utils.AccountHelper;
import com.caltetro.sdk.login.utils.CountdownRealUtils;
import com.caltetro.sdk.login.utils.MainHandler;
import com.caltetro.sdk.utils.JsonUtil;
import com.caltetro.adlib.common.utils.LogUtil;
import com.caltetro.sdk.utils.ResourcesUtils;
import com.caltetro.adlib.common.utils.SPHelper;
import com.caltetro.sdk.utils.StringUtils;

public class PhoneLoginView extends BaseView implements View.OnClickListener {

    /**
     * Prefix for every log line from this view; it is a non-final static, so it can be reassigned.
     */
    private static String TAG = "LoginMainView_";

    private LinearLayout phonell;
    private EditText phoneEt;
    private EditText imgcodeEt;
    private ImageView captchaIv;
    private EditText codeEt;
    private Button getverifyBt;
    private Button loginBtn;
    private ImageView qqloginIv;
    private ImageView weixinloginIv;
    private ImageView closeIv;
    private RelativeLayout closeRl;

    private CheckBox regCb;

	private TextView userAgreeTv;
	private TextView privateAgreeTv;

    private LoginActivity loginActivity;
    LayoutInflater inflater;

    /** 等待对话框 */
    private Dialog waitDialog;

    /**
     * Captcha id from the latest successful captcha response, sent with the SMS-code request. It
     * stays null until the first captcha response arrives, and each captcha refresh replaces it.
     */
    private String uuid;

    /**
     * The layout is looked up by resource name. initView must run before phonell is used and
     * before getCaptchaImage, because the captcha callbacks write into captchaIv.
     */
    public PhoneLoginView(LoginActivity loginActivity) {
        super(loginActivity, ResourcesUtils.getLayoutId(loginActivity, "htsd_login_phone_view"));
        this.loginActivity = loginActivity;
        inflater = LayoutInflater.from(loginActivity);
        initView(loginActivity);
        phonell.setVisibility(View.VISIBLE);

        getCaptchaImage();
    }

    @Override
    protected void initView(Context context) {
        // Each view id is resolved by name through ResourcesUtils, so these names must exist in
        // the layout. closeRl and regCb get no listener: regCb is only read when logging in, and
        // closeRl is only shown or hidden.
        phonell = findViewById(ResourcesUtils.getId(loginActivity, "phonell"));
        phoneEt = findViewById(ResourcesUtils.getId(loginActivity, "phoneEt"));
        imgcodeEt = findViewById(ResourcesUtils.getId(loginActivity, "imgcodeEt"));
        captchaIv = findViewById(ResourcesUtils.getId(loginActivity, "captchaIv"));
        captchaIv.setOnClickListener(this);
        codeEt = findViewById(ResourcesUtils.getId(loginActivity, "codeEt"));
        getverifyBt = findViewById(ResourcesUtils.getId(loginActivity, "getverifyBt"));
        getverifyBt.setOnClickListener(this);
        loginBtn = findViewById(ResourcesUtils.getId(loginActivity, "loginBtn"));
        loginBtn.setOnClickListener(this);
        qqloginIv = findViewById(ResourcesUtils.getId(loginActivity, "qqloginIv"));
        qqloginIv.setOnClickListener(this);
        weixinloginIv = findViewById(ResourcesUtils.getId(loginActivity, "weixinloginIv"));
        weixinloginIv.setOnClickListener(this);
        closeRl = findViewById(ResourcesUtils.getId(loginActivity, "closeRl"));
        closeIv = findViewById(ResourcesUtils.getId(loginActivity, "closeIv"));
        closeIv.setOnClickListener(this);
        regCb = findViewById(ResourcesUtils.getId(loginActivity, "regCb"));

		userAgreeTv = findViewById(ResourcesUtils.getId(loginActivity, "userAgreeTv"));
		privateAgreeTv = findViewById(ResourcesUtils.getId(loginActivity, "privateAgreeTv"));
        userAgreeTv.setOnClickListener(this);
		privateAgreeTv.setOnClickListener(this);
		// Paint.setFlags replaces the whole flag set of each TextView's paint with just the
		// underline flag.
		userAgreeTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		privateAgreeTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    /**
     * Back presses are ignored while this view is showing.
     */
    @Override
    public void onBack() {
    }

    @Override
    public void onClick(View v) {
        // Ids are compared against values looked up by name on every click. The later branches
        // call v.getId() again, which gives the same value as id.
        int id = v.getId();
        // The SMS-code request only needs a valid phone and a non-empty captcha; the agreement
        // checkbox is not checked here. Whether the captcha text is correct is left to the server.
        if (id == ResourcesUtils.getId(loginActivity, "getverifyBt")) {
            String phone = phoneEt.getText().toString().trim();
            String imgCode = imgcodeEt.getText().toString().trim();
            if (!StringUtils.isPhone(phone)) {
                ToastUtil.showShortT(loginActivity, ResourcesUtils.getStringFromRes(loginActivity, "htsd_phone_tip"));
                return;
            }
            if (StringUtils.isEmpty(imgCode)) {
                ToastUtil.showShortT(loginActivity, ResourcesUtils.getStringFromRes(loginActivity, "htsd_phone_code_img_input"));
                return;
            }
            // A fresh 60000 ms timer with 1000 ms ticks replaces the field, so the failure
            // callbacks cancel the latest one. It starts before the request so the button is
            // locked at once. A tick with 59400 ms left shows "59s", because integer division
            // drops the remainder.
            time = new TimeCount(60000, 1000);
            time.start();
            getPhoneCode(phone, imgCode, uuid);
        } else if (id == ResourcesUtils.getId(loginActivity, "loginBtn")) {
            // Login needs a valid phone, a non-empty SMS code and the agreement box ticked, in
            // that order; the first failing check shows its toast and stops.
            String phone = phoneEt.getText().toString().trim();
            String code = codeEt.getText().toString().trim();
            if (!StringUtils.isPhone(phone)) {
                ToastUtil.showShortT(loginActivity, ResourcesUtils.getStringFromRes(loginActivity, "htsd_phone_tip"));
                return;
            }
            if (StringUtils.isEmpty(code)) {
                ToastUtil.showShortT(loginActivity, ResourcesUtils.getStringFromRes(loginActivity, "htsd_phone_code_input"));
                return;
            }
            if(!regCb.isChecked()) {
                ToastUtil.showShortT(loginActivity, ResourcesUtils.getStringFromRes(loginActivity, "htsd_privacy_error"));
                return;
            }
            loginByPhone(phone, code);
        } else if (v.getId() == ResourcesUtils.getId(loginActivity, "qqloginIv")) {
            // The shared callback is registered just before each launch, with null as the second
            // argument; WeChat below does the same.
            QQLoginManager.getInstance().setLoginCallback(thirdLoginCall,null);
            QQLoginManager.getInstance().QQLogin(loginActivity);
        } else if (v.getId() == ResourcesUtils.getId(loginActivity, "weixinloginIv")) {
            WeiXinLoginManager.getInstance().setLoginCallback(thirdLoginCall,null);
            WeiXinLoginManager.getInstance().weiXinLogin(loginActivity);
        } else if (v.getId() == ResourcesUtils.getId(loginActivity, "closeIv")) {
            // Closing asks LoginActivity to pop this view off its stack.
            loginActivity.popViewFromStackWithUpdatedContent();
        } else if (v.getId() == ResourcesUtils.getId(loginActivity, "captchaIv")) {
            getCaptchaImage();
        } else if (v.getId() == ResourcesUtils.getId(loginActivity, "userAgreeTv")) {
			// PrivacyWebActivity is opened with 1 for the user-agreement link and with 0 for the
			// privacy link below.
			PrivacyWebActivity.start(loginActivity, 1);
        } else if (v.getId() == ResourcesUtils.getId(loginActivity, "privateAgreeTv")) {
            PrivacyWebActivity.start(loginActivity, 0);
        }

    }

    /**
     * 第三方登录回调
     */
    private IThirdLoginCallBack thirdLoginCall = new IThirdLoginCallBack() {

        // Only the JiGuang login type reacts here, by showing the phone panel again.
        @Override
        public void onclick(String loginType) {
            if (loginType.equals(JiGuangManager.LOGIN_TYPE_JIGUANG)) {
                phonell.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void loginResult(boolean result, String thirdUserId, final String token, final String loginType) {
            LogUtil.d(TAG + "login finish," + "result is " + result + ",thirdUserId is " + thirdUserId);
            if (result) {
                // Any earlier waiting dialog is closed first, so waitDialog only ever refers to
                // the dialog currently showing.
                DialogView.cancelDialog(waitDialog);
                waitDialog = DialogView.showWaitingDialog(loginActivity);
                String reqStr = RequestJasonFactory.getInstance(loginActivity).getJiGuangLoginRequestJSON(token).toString();

                HttpUtils.post(loginActivity, UrlConst.getJiGuangLoginUrl(),
                        reqStr, new Callback() {

                            @Override
                            public void onFailure(Request request, Exception e) {
                                LogUtil.d(TAG + "sdk login error");
                                DialogView.cancelDialog(waitDialog);
                                ToastUtil.showShortT(loginActivity, ResourcesUtils.getStringFromRes(loginActivity, "dorratia_login_fail"));
                                phonell.setVisibility(View.VISIBLE);
                                closeRl.setVisibility(View.GONE);
                            }

                            @Override
                            public void onResponse(Response response) {
                                // If the body cannot be parsed, rep is null and the else branch
                                // shows the generic failure text.
                                final LoginRep rep = JsonUtil.parseJSonObjectNotShortName(
                                        LoginRep.class, response.responseContent.toString());
                                LogUtil.d(TAG + "sdk login response,responseContent is " + response.responseContent);
                                DialogView.cancelDialog(waitDialog);
                                // resultCode 0 is the only value treated as success.
                                if (rep != null && rep.resultCode == 0) {
                                    final LoginInfo loginInfo = new LoginInfo();
                                    loginInfo.setPlayerId(rep.getPlayerId());
                                    loginInfo.setTimestamp(rep.getTimestamp());
                                    loginInfo.setSign(rep.getSign());
                                    loginInfo.setAge(rep.getAge());

                                    // Unlike the phone path, this path saves no account name and
                                    // no last-login type; the account entry uses the server's
                                    // account value instead.
                                    SPHelper.getInstance(loginActivity).put("dorratia_open_id", rep.getPlayerId());
                                    SPHelper.getInstance(loginActivity).put("dorratia_token", rep.getToken());
                                    SPHelper.getInstance(loginActivity).put("dorratia_refresh_token", rep.getRefreshToken());
                                    // The timestamp is unboxed with intValue(), so a response
                                    // without one throws here.
                                    AccountHelper.updateAccount(loginActivity, rep.getPlayerId(),rep.getAccount(),"",0,rep.getToken(),rep.getRefreshToken(), rep.getAge(), rep.getSign(), rep.getTimestamp().intValue());

                                    DorratiaAnalyticsSDK.getInstance().setUserUniqueID(loginInfo.getPlayerId());

                                    // When age is 0 or less and realNameSwitchs is not -1, the
                                    // login is not reported as successful yet. A switch of 0 shows
                                    // ToRealNameTipView; any other value, such as 1, shows
                                    // RealNameView. clearStackPop puts the chosen view on the
                                    // stack in place of the current views.
                                    if (rep.getAge()<=0&&rep.getRealNameSwitchs() != -1) {

                                        if (rep.getRealNameSwitchs() == 0) {
                                            ToRealNameTipView toRealNameTipView = new ToRealNameTipView(loginActivity, loginInfo);
                                            loginActivity.clearStackPop(toRealNameTipView);
                                        } else {
                                            RealNameView realNameView = new RealNameView(loginActivity, loginInfo, true);
                                            loginActivity.clearStackPop(realNameView);
                                        }
                                    } else {
                                        // Only when indulgeSwitchs is 1 is the age check applied.
                                        // Any other value reports success at once.
                                        if (rep.getIndulgeSwitchs() == 1) {//首次防沉迷开关开启

                                            // Example: realNameSwitchs 1, age 15 and indulgeCd 300
                                            // report success, show the tip after
                                            // Global.REAL_DELAYED_TIME, and start the countdown
                                            // with 300. With indulgeCd 0, loginSuccess is never
                                            // called and only starTime(0, msg) runs.
                                            if (rep.getRealNameSwitchs()==1&&rep.getAge()>0&&rep.getAge()<18){//实名认证开关开启为1，并且未成年

                                                if (rep.getIndulgeCd()>0){
                                                    loginActivity.loginSuccess(loginInfo);
                                                    MainHandler.getInstance().postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // The tip is shown on whatever activity
                                                            // MyActivityManager reports as current when the
                                                            // delay ends, not on loginActivity.
                                                            TipDialog.getInstance().setContent(rep.getIndulgeMsg()).showDialog(MyActivityManager.getInstance().getCurrentActivity());
                                                        }
                                                    }, Global.REAL_DELAYED_TIME);
                                                }

                                                // This runs for every value of indulgeCd, including
                                                // 0 or negative ones.
                                                CountdownRealUtils.starTime(rep.getIndulgeCd(), rep.getIndulgeMsg());
                                            }
                                                else {
                                                loginActivity.loginSuccess(loginInfo);
                                            }

                                        } else {//防沉迷开关关闭，不弹出防沉迷提示框
                                            loginActivity.loginSuccess(loginInfo);
                                        }
                                    }
                                } else {
                                    // The server's msg is shown when a response was parsed;
                                    // otherwise the local failure string is used.
                                    ToastUtil.showShortT(loginActivity, rep != null ? rep.msg :
                                            ResourcesUtils.getStringFromRes(loginActivity, "htsd_login_fail"));
                                    // The phone panel is shown and the close row hidden, the same
                                    // as in the network-failure callback.
                                    phonell.setVisibility(View.VISIBLE);
                                    closeRl.setVisibility(View.GONE);
                                }
                            }
                        });
            } else if (loginType.equals(JiGuangManager.LOGIN_TYPE_JIGUANG)) {
                phonell.setVisibility(View.VISIBLE);
                closeRl.setVisibility(View.GONE);
            } else {
                ToastUtil.showShortT(loginActivity,
                        ResourcesUtils.getStringFromRes(loginActivity, "htsd_login_fail"));
            }
        }
    };

    /**
     * 获取图形验证码
     */
    private void getCaptchaImage() {
        // The captcha request posts an empty body. Both failure paths put the load-failure
        // drawable on the view's background rather than its image.
        HttpUtils.post(loginActivity, UrlConst.getCaptchaImageUrl(),
                "", new Callback() {

                    @Override
                    public void onFailure(Request request, Exception e) {
                        LogUtil.d(TAG + "sdk get img code error");
                        captchaIv.setBackgroundResource(ResourcesUtils.getDrawableId(loginActivity,"htsd_load_fail"));
                    }

                    @Override
                    public void onResponse(Response response) {
                        CaptchaImageRep rep = JsonUtil.parseJSonObjectNotShortName(
                                CaptchaImageRep.class, response.responseContent.toString());
                        if (rep != null && rep.resultCode == 0) {
                            LogUtil.d(TAG + "sdk get img code success");
                            // The uuid is stored before the image is decoded, so the next SMS
                            // request is tied to the captcha fetched last.
                            uuid = rep.getUuid();
                            // The image comes as Base64 without line breaks. BitmapFactory returns
                            // null for bytes it cannot decode, and a null bitmap clears the image.
                            byte[] dat = Base64.decode(rep.getImg(),Base64.NO_WRAP);
                            Bitmap bitmap = BitmapFactory.decodeByteArray(dat, 0, dat.length);
                            captchaIv.setImageBitmap(bitmap);
                        }else {
                            LogUtil.d(TAG + "sdk get img code fail");
                            captchaIv.setBackgroundResource(ResourcesUtils.getDrawableId(loginActivity,"htsd_load_fail"));
                        }
                    }
                });
    }

    /**
     * 获取手机验证码
     */
    private void getPhoneCode(String phone, String img_code, String uuid) {
        // This uuid parameter hides the field and holds the value read when the button was
        // clicked.
        String reqStr = RequestJasonFactory.getInstance(loginActivity)
                .getPhoneCodeRequestJSON(phone, img_code, uuid).toString();

        HttpUtils.post(loginActivity, UrlConst.getPhoneCodeUrl(),
                reqStr, new Callback() {

                    @Override
                    public void onFailure(Request request, Exception e) {
                        LogUtil.d(TAG + "sdk get phone code error");
                        ToastUtil.showShortT(loginActivity, ResourcesUtils.getStringFromRes(loginActivity, "htsd_get_phonecode_fail"));
                        // On network failure the countdown is cancelled and the button label and
                        // clickability are restored at once, instead of waiting for the 60 seconds
                        // to run out.
                        time.cancel();
                        getverifyBt.setText(ResourcesUtils.getStringFromRes(loginActivity, "htsd_get_phonecode"));
                        getverifyBt.setClickable(true);
                    }

                    @Override
                    public void onResponse(Response response) {
                        Result rep = JsonUtil.parseJSonObjectNotShortName(
                                Result.class, response.responseContent.toString());
                        // On success only a log line is written, and the countdown keeps running.
                        if (rep != null && rep.resultCode == 0) {
                            LogUtil.d(TAG + "sdk get phone code success");
                        } else {
                            LogUtil.d(TAG + "sdk get phone code fail");
                            getverifyBt.setText(ResourcesUtils.getStringFromRes(loginActivity, "htsd_get_phonecode"));
                            time.cancel();
                            // On rejection a new captcha is loaded and the typed captcha is
                            // cleared, so the user has to read the new image before asking again.
                            getCaptchaImage();
                            imgcodeEt.setText("");
                            getverifyBt.setClickable(true);
                            ToastUtil.showShortT(loginActivity, ResourcesUtils.getStringFromRes(loginActivity, "htsd_get_phonecode_fail"));
                        }
                    }
                });
    }

    /**
     * 手机登陆
     */
    private void loginByPhone(final String phone, final String code) {
        // The waiting dialog is created after the post call returns, and both callbacks close it
        // through the shared waitDialog field.
        String reqStr = RequestJasonFactory.getInstance(loginActivity)
                .getPhoneLoginRequestJSON(phone, code).toString();

        HttpUtils.post(loginActivity, UrlConst.getPhoneLoginUrl(),
                reqStr, new Callback() {

                    @Override
                    public void onFailure(Request request, Exception e) {
                        LogUtil.d(TAG + "sdk phone login error");
                        DialogView.cancelDialog(waitDialog);
                        ToastUtil.showShortT(loginActivity, ResourcesUtils.getStringFromRes(loginActivity, "htsd_login_fail"));
                    }

                    @Override
                    public void onResponse(Response response) {
                        // The dialog is closed before parsing, so it goes away on every response,
                        // good or bad.
                        DialogView.cancelDialog(waitDialog);
                        LoginRep rep = JsonUtil.parseJSonObjectNotShortName(
                                LoginRep.class, response.responseContent.toString());
                        if (rep != null && rep.resultCode == 0) {
                            final LoginInfo loginInfo = new LoginInfo();
                            loginInfo.setPlayerId(rep.getPlayerId());
                            loginInfo.setTimestamp(rep.getTimestamp());
                            loginInfo.setSign(rep.getSign());
                            loginInfo.setAge(rep.getAge());

                            // Besides the tokens, the phone path saves the phone as account name
                            // and 1 as the last-login type.
                            SPHelper.getInstance(loginActivity).put("dorratia_account_name", phone);
                            SPHelper.getInstance(loginActivity).put("dorratia_open_id", rep.getPlayerId());
                            SPHelper.getInstance(loginActivity).put("htsd_gl_last_login_type", 1);
                            SPHelper.getInstance(loginActivity).put("dorratia_token", rep.getToken());
                            SPHelper.getInstance(loginActivity).put("dorratia_refresh_token", rep.getRefreshToken());
                            AccountHelper.updateAccount(loginActivity, rep.getPlayerId(), phone, "", 0, rep.getToken(), rep.getRefreshToken(), rep.getAge(), rep.getSign(), rep.getTimestamp().intValue());

                            // An isRegister value of 1 sends a register event before the login
                            // event; every successful login sends the login event.
                            if (rep.getIsRegister() == 1) {
                                DorratiaAnalyticsSDK.getInstance().onRegister(loginActivity, loginInfo.getPlayerId());
                            }
                            DorratiaAnalyticsSDK.getInstance().onLogin(loginActivity);
                            // The real-name rules match the third-party path, with two
                            // differences. There is no indulgeSwitchs check, and no delayed tip
                            // dialog.
                            if (rep.getAge()<=0&&rep.getRealNameSwitchs() != -1) {
                                if (rep.getRealNameSwitchs() == 0) {
                                    ToRealNameTipView toRealNameTipView = new ToRealNameTipView(loginActivity, loginInfo);
                                    loginActivity.clearStackPop(toRealNameTipView);
                                } else {
                                    RealNameView realNameView = new RealNameView(loginActivity, loginInfo, true);
                                    loginActivity.clearStackPop(realNameView);
                                }
                            } else {
                                // Example: age 16 with realNameSwitchs 1 and indulgeCd 0 never
                                // calls loginSuccess and only runs starTime(0, msg). With
                                // indulgeCd 120, success is reported first and the countdown then
                                // starts with 120.
                                if (rep.getRealNameSwitchs()==1&&rep.getAge()>0&&rep.getAge()<18) {
                                    if (rep.getIndulgeCd() > 0) {
                                        loginActivity.loginSuccess(loginInfo);
                                    }
                                    CountdownRealUtils.starTime(rep.getIndulgeCd(), rep.getIndulgeMsg());
                                }else {
                                    loginActivity.loginSuccess(loginInfo);
                                }
                            }
                        } else {
                            // Failures here only show a toast; the panel layout is left unchanged.
                            LogUtil.d(TAG + "sdk phone login fail");
                            ToastUtil.showShortT(loginActivity, rep != null ? rep.msg :
                                    ResourcesUtils.getStringFromRes(loginActivity, "htsd_login_fail"));
                        }
                    }
                });
        // waitDialog holds this dialog for the callbacks above to close.
        waitDialog = DialogView.showWaitingDialog(loginActivity);
    }

    /**
     * 倒计时
     */
    private TimeCount time;

    /**
     * An inner, non-static timer that drives the SMS button's label. A new instance is made on
     * each request, and the time field holds the latest one so the failure callbacks can cancel
     * it.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // The button is set unclickable again on every tick. Only onFinish and the failure
            // callbacks make it clickable.
            getverifyBt.setClickable(false);
            getverifyBt.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // When the countdown ends, the original label comes back and the button accepts clicks
            // again.
            getverifyBt.setText(ResourcesUtils.getStringFromRes(loginActivity, "htsd_get_phonecode"));
            getverifyBt.setClickable(true);
        }
    }

}
