/*
 * Registers a new account from a username, a password and its confirmation, then moves the user on
 * to real-name screens or to login success depending on the server reply. The constructor inflates
 * the layout and wires the views, and every click lands in onClick. onClick validates the input in
 * a fixed order and only then calls accountRegister. accountRegister posts the request, shows a
 * waiting dialog and, on success, saves the returned identity and tokens, reports to analytics and
 * picks the next screen. The waitDialog field is shared between the request code and its
 * callbacks, and passwordShown tracks how both password fields are displayed.
 */
package com.caltetro.sdk.login.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltetro.sdk.LoginInfo;
import com.caltetro.sdk.analytics.DorratiaAnalyticsSDK;
import com.caltetro.sdk.common.config.Global;
import com.caltetro.sdk.common.config.UrlConst;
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
import com.caltetro.sdk.login.dao.LoginRep;
import com.caltetro.sdk.login.utils.AccountHelper;
import com.caltetro.sdk.login.utils.Checker;
import com.caltetro.sdk.login.utils.CountdownRealUtils;
import com.caltetro.sdk.login.utils.MainHandler;
import com.caltetro.sdk.utils.JsonUtil;
import com.caltetro.adlib.common.utils.LogUtil;
import com.caltetro.sdk.utils.ResourcesUtils;
import com.caltetro.adlib.common.utils.SPHelper;

/**
 * This screen is hosted by LoginActivity and leaves through that activity's view stack, either by
 * popping back or by having a later screen placed with clearStackPop.
 */
public class AccountRegisterView extends BaseView {

    private LoginActivity loginActivity;
    private static String TAG = "AccountRegisterView_";
    private Button registerBtn ;
    private ImageView deleteIv,isshowpwdIv;
    private EditText loginusernameEt,loginpasswordEt,loginpasswordconfirmEt;
    private CheckBox regCb;
    private TextView userAgreeTv,privateAgreeTv;
    private Dialog waitDialog;
    /**
     * Starts as true so that the toggle call in initView flips it to false, which masks both
     * password fields when the screen first appears.
     */
    private boolean passwordShown = true;

    public AccountRegisterView(LoginActivity loginActivity){
        // The layout and every view id are looked up by resource name through ResourcesUtils, so
        // the names here must match the resource files exactly.
        super(loginActivity, ResourcesUtils.getLayoutId(loginActivity,"htsd_account_register_view"));
        this.loginActivity = loginActivity ;
        // initView runs only after loginActivity is assigned, because every lookup inside it
        // passes that field.
        initView(loginActivity);
    }

    @Override
    protected void initView(Context context) {
        registerBtn = findViewById(ResourcesUtils.getId(loginActivity,"registerBtn"));
        registerBtn.setOnClickListener(this);
        deleteIv = findViewById(ResourcesUtils.getId(loginActivity,"deleteIv"));
        deleteIv.setOnClickListener(this);
        isshowpwdIv = findViewById(ResourcesUtils.getId(loginActivity, "isshowpwdIv"));
        isshowpwdIv.setOnClickListener(this);
        loginusernameEt = findViewById(ResourcesUtils.getId(loginActivity,"loginusernameEt"));
        loginpasswordEt = findViewById(ResourcesUtils.getId(loginActivity,"loginpasswordEt"));
        loginpasswordconfirmEt = findViewById(ResourcesUtils.getId(loginActivity,"loginpasswordconfirmEt"));
        // This has to come after isshowpwdIv and both password fields are found, because the
        // toggle changes all three of them. Since passwordShown starts as true, this call sets the
        // hide icon and masks the passwords.
        togglePasswordVisibility();
        regCb = findViewById(ResourcesUtils.getId(loginActivity,"regCb"));
        userAgreeTv = findViewById(ResourcesUtils.getId(loginActivity,"userAgreeTv"));
        privateAgreeTv = findViewById(ResourcesUtils.getId(loginActivity,"privateAgreeTv"));
        // 点击事件
        userAgreeTv.setOnClickListener(this);
        privateAgreeTv.setOnClickListener(this);
        // 下划线
        userAgreeTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        privateAgreeTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    @Override
    public void onBack() {

    }

    /**
     * Each click is dispatched by comparing the clicked view's id against ids that are resolved by
     * name on every call.
     */
    @Override
    public void onClick(View v) {
        // The checks run in order: username, password, confirmation, then whether the two
        // passwords match, then the agreement checkbox. The first failure focuses its field (the
        // checkbox case focuses nothing) and shows a toast, and the request is sent only when all
        // of them pass. Example: with a valid username and password and a confirmation that
        // differs by one character, both password checks pass and the input stops at the equality
        // test with htsd_passwordconfim_reg_error.
        if(v.getId() == ResourcesUtils.getId(loginActivity,"registerBtn")){
            String account = loginusernameEt.getText().toString();
            String psw = loginpasswordEt.getText().toString();
            String psw_confim = loginpasswordconfirmEt.getText().toString();
            String userNameMsg = Checker.checkUsername(account,loginActivity);
            String passWordMsg = Checker.checkPassword(psw,loginActivity);
            String passWordConfimMsg = Checker.checkPassword(psw_confim,loginActivity);
            if(userNameMsg != Checker.IS_OK){
                loginusernameEt.requestFocus();
                ToastUtil.showShortT(loginActivity,userNameMsg);
            }else if(passWordMsg != Checker.IS_OK){
                loginpasswordEt.requestFocus();
                ToastUtil.showShortT(loginActivity,passWordMsg);
            }else if(passWordConfimMsg != Checker.IS_OK){
                loginpasswordconfirmEt.requestFocus();
                ToastUtil.showShortT(loginActivity,passWordConfimMsg);
            }else if(!psw.equals(psw_confim)){
                loginpasswordconfirmEt.requestFocus();
                ToastUtil.showShortT(loginActivity,
                        ResourcesUtils.getStringFromRes(loginActivity,"htsd_passwordconfim_reg_error"));

            }else if(!regCb.isChecked()){
                ToastUtil.showShortT(loginActivity,
                        ResourcesUtils.getStringFromRes(loginActivity,"htsd_privacy_error"));

            }else{
                accountRegister(account,psw);
            }

        }else if(v.getId() == ResourcesUtils.getId(loginActivity,"deleteIv")){
            // The close icon pops this screen off the activity's view stack.
            loginActivity.popViewFromStackWithUpdatedContent();
        }else if (v.getId() == ResourcesUtils.getId(loginActivity, "isshowpwdIv")) {
            // The eye icon switches both password fields between masked and plain text together.
            togglePasswordVisibility();
        }else if(v.getId() == ResourcesUtils.getId(loginActivity,"userAgreeTv")){
            // Argument 1 opens the user agreement and 0 opens the privacy policy, the same pair
            // that FloatMangerView uses.
            PrivacyWebActivity.start(loginActivity,1);
        }else if(v.getId() == ResourcesUtils.getId(loginActivity,"privateAgreeTv")){
            PrivacyWebActivity.start(loginActivity,0);
        }
    }

    /**
     * Sends the registration request and handles its outcome. The waiting dialog is created after
     * the post call is issued and kept in waitDialog, and both callbacks dismiss it.
     */
    private void accountRegister(final String account,final String psw) {

        // The request body is JSON built by RequestJasonFactory from the account and password,
        // then sent as a string.
        String sdkRequest = RequestJasonFactory.getInstance(loginActivity)
                .getAccountRegisterRequestJSON(account,psw).toString();

        HttpUtils.post(loginActivity, UrlConst.getCreateAccountAddressUrl() , sdkRequest, new Callback() {
            @Override
            public void onFailure(Request request, Exception e) {
                // On a transport failure the dialog closes and a generic failure toast appears,
                // leaving the user on this screen so they can retry.
                LogUtil.d(TAG + "sdk account register error");
                DialogView.cancelDialog(waitDialog);
                ToastUtil.showShortT(loginActivity,
                        ResourcesUtils.getStringFromRes(loginActivity,"htsd_account_register_fail"));
            }

            @Override
            public void onResponse(Response response) {
                DialogView.cancelDialog(waitDialog);
                // The reply is parsed into LoginRep. If the body cannot be parsed, loginRep is
                // null and the failure branch below shows the generic failure string instead of a
                // server message.
                final LoginRep loginRep = JsonUtil.parseJSonObjectNotShortName(LoginRep.class,
                        response.responseContent.toString());
                LogUtil.d(TAG + "sdk register response,responseContent is " + response.responseContent);

                // A resultCode of 0 is the only success value. Any other code shows the server's
                // msg as a toast.
                if (loginRep != null && loginRep.resultCode == 0) {
                    // 将用户信息保存
                    LoginInfo loginInfo = new LoginInfo();
                    loginInfo.setPlayerId(loginRep.getPlayerId());
                    loginInfo.setTimestamp(loginRep.getTimestamp());
                    loginInfo.setSign(loginRep.getSign());
                    loginInfo.setAge(loginRep.getAge());
                    // Saves the account name, the player id as the open id, last login type 1, the
                    // token and the refresh token. FloatServiceView later reads
                    // dorratia_account_name and dorratia_token, and FloatMangerView looks up the
                    // account by dorratia_open_id.
                    SPHelper.getInstance(loginActivity).put("dorratia_account_name", account);
                    SPHelper.getInstance(loginActivity).put("dorratia_open_id", loginRep.getPlayerId());
                    SPHelper.getInstance(loginActivity).put("htsd_gl_last_login_type", 1);
                    SPHelper.getInstance(loginActivity).put("dorratia_token", loginRep.getToken());
                    SPHelper.getInstance(loginActivity).put("dorratia_refresh_token",
                            loginRep.getRefreshToken());
                    // 将用户数据保存到数据库中
                    AccountHelper.updateAccount(loginActivity, loginRep.getPlayerId(), account, psw,
                            1, loginRep.getToken(), loginRep.getRefreshToken(),loginRep.getAge() ,
                            loginRep.getSign(),loginRep.getTimestamp().intValue());
                    // Analytics receives both a register event and a login event, because a
                    // successful registration also signs the user in.
                    DorratiaAnalyticsSDK.getInstance().onRegister(loginActivity,loginInfo.getPlayerId());
                    DorratiaAnalyticsSDK.getInstance().onLogin(loginActivity);
                    // An age of 0 or below with a real-name switch other than -1 leads to
                    // real-name handling. Switch 0 shows ToRealNameTipView and any other value
                    // shows RealNameView, with the new view handed to clearStackPop. Example: age
                    // 0 with switch -1 skips this and goes to the indulge checks.
                    if(loginRep.getAge() <= 0 && loginRep.getRealNameSwitchs() != -1){
                        if(loginRep.getRealNameSwitchs() == 0){
                            ToRealNameTipView toRealNameTipView = new ToRealNameTipView(loginActivity,loginInfo);
                            loginActivity.clearStackPop(toRealNameTipView);
                        }else{
                            RealNameView realNameView = new RealNameView(loginActivity,loginInfo,true);
                            loginActivity.clearStackPop(realNameView);
                        }
                    }else{
                        // The minor path needs indulge switch 1, real-name switch 1 and an age
                        // from 1 to 17. Any other combination, such as age 20 or indulge switch 0,
                        // calls loginSuccess directly.
                        if(loginRep.getIndulgeSwitchs() == 1){
                            if(loginRep.getRealNameSwitchs() == 1 && loginRep.getAge() > 0 && loginRep.getAge() < 18){
                                // Only when the remaining indulge cd is above 0 does this code
                                // call loginSuccess and post the indulge message, shown on the
                                // current activity after Global.REAL_DELAYED_TIME. At 0 or below,
                                // loginSuccess is not called here.
                                if(loginRep.getIndulgeCd() > 0){
                                    loginActivity.loginSuccess(loginInfo);
                                    MainHandler.getInstance().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            TipDialog
                                                    .getInstance()
                                                    .setContent(loginRep.getIndulgeMsg())
                                                    .showDialog(MyActivityManager.getInstance().getCurrentActivity());
                                        }
                                    }, Global.REAL_DELAYED_TIME);
                                }
                                // The countdown starts with the indulge cd and message whatever
                                // that cd's value is.
                                CountdownRealUtils.starTime(loginRep.getIndulgeCd(),loginRep.getIndulgeMsg());//倒计时
                            }else{
                                loginActivity.loginSuccess(loginInfo);
                            }
                        }else{
                            loginActivity.loginSuccess(loginInfo);
                        }
                    }
                } else {
                    LogUtil.d(TAG + "sdk account register fail");
                    // Shows the server's msg when a reply was parsed, and the generic
                    // register-failure string when loginRep is null.
                    ToastUtil.showShortT(loginActivity, loginRep != null ? loginRep.msg :
                            ResourcesUtils.getStringFromRes(loginActivity,"htsd_account_register_fail"));
                }
            }
        });
        waitDialog = DialogView.showWaitingDialog(loginActivity);
    }

    /**
     * Flips the eye icon and both password fields together. The show state uses
     * HideReturnsTransformationMethod for plain text, and the hide state uses
     * PasswordTransformationMethod for masked characters.
     */
    private void togglePasswordVisibility() {
        if (!passwordShown) {
            isshowpwdIv.setImageResource(ResourcesUtils.getDrawableId(loginActivity,"htsd_passwod_show"));
            HideReturnsTransformationMethod hideReturnsTransformationMethod = HideReturnsTransformationMethod.getInstance();
            loginpasswordEt.setTransformationMethod(hideReturnsTransformationMethod);
            loginpasswordconfirmEt.setTransformationMethod(hideReturnsTransformationMethod);
            passwordShown = true;

        } else {
            isshowpwdIv.setImageResource(ResourcesUtils.getDrawableId(loginActivity,"htsd_passwod_hide"));
            PasswordTransformationMethod passwordTransformationMethod = PasswordTransformationMethod.getInstance();
            loginpasswordEt.setTransformationMethod(passwordTransformationMethod);
            loginpasswordconfirmEt.setTransformationMethod(passwordTransformationMethod);
            passwordShown = false;
        }

    }
}
