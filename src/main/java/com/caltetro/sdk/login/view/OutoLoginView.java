/*
 * Signs the player back in with the last saved account after a one-second pause, during which a
 * button lets them switch accounts instead. An account stored with age 18 or more is reported as
 * logged in straight from local data. A younger stored age makes the view post the saved token to
 * the server. The server reply then routes to a real-name step, an age-limit countdown, a token
 * refresh followed by another attempt, or a fallback login screen. The isCancelLogin flag is
 * shared between the button, the timer path and the network callbacks, so a switch during the
 * pause suppresses the automatic result.
 */
package com.caltetro.sdk.login.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.caltetro.sdk.LoginInfo;
import com.caltetro.sdk.analytics.DorratiaAnalyticsSDK;
import com.caltetro.sdk.announcement.AnnouncementUtil;
import com.caltetro.sdk.common.config.Global;
import com.caltetro.sdk.common.config.UrlConst;
import com.caltetro.sdk.common.utils.MyActivityManager;
import com.caltetro.sdk.common.utils.RefreshTokenCallback;
import com.caltetro.sdk.common.utils.RefreshTokenUtil;
import com.caltetro.sdk.common.utils.ToastUtil;
import com.caltetro.sdk.common.views.BaseView;
import com.caltetro.sdk.dialog.TipDialog;
import com.caltetro.sdk.http.Callback;
import com.caltetro.sdk.http.HttpUtils;
import com.caltetro.sdk.http.Request;
import com.caltetro.sdk.http.Response;
import com.caltetro.sdk.login.LoginActivity;
import com.caltetro.sdk.login.dao.LoginRep;
import com.caltetro.sdk.login.dao.SdkAccount;
import com.caltetro.sdk.login.utils.AccountHelper;
import com.caltetro.sdk.login.utils.CountdownRealUtils;
import com.caltetro.sdk.login.utils.MainHandler;
import com.caltetro.sdk.utils.JsonUtil;
import com.caltetro.adlib.common.utils.LogUtil;
import com.caltetro.sdk.utils.ResourcesUtils;
import com.caltetro.adlib.common.utils.SPHelper;

import java.util.HashMap;
import java.util.Map;

//自动登录页面
public class OutoLoginView extends BaseView {
    /**
     * Prefix for this view's log messages.
     */
    private static String TAG = "OutoLoginView_";

    private LoginActivity loginActivity;
    private Button changeAccountBtn;
    private SdkAccount lastAccount;
    private TextView accountTv;
    /**
     * Set to true only by the switch-account button. Once set, login() and the network callbacks
     * drop their results.
     */
    private boolean isCancelLogin=false;

    /**
     * lastAccount must be loaded before initView, because initView shows its account name.
     */
    public OutoLoginView(LoginActivity loginActivity) {
        super(loginActivity, ResourcesUtils.getLayoutId(loginActivity,"htsd_auto_login_view"));
        this.loginActivity = loginActivity;
        lastAccount = AccountHelper.getLastAccount(loginActivity);
        initView(loginActivity);
    }

    @Override
    protected void initView(Context context) {
        changeAccountBtn = findViewById(ResourcesUtils.getId(loginActivity, "changeAccountBtn"));
        changeAccountBtn.setOnClickListener(this);
        accountTv = findViewById(ResourcesUtils.getId(loginActivity, "accountTv"));
        accountTv.setText(lastAccount.getAccount_name());

        // A single one-second timer; its onFinish triggers login(). That pause gives the player
        // time to tap the switch-account button first.
        TimeCount count = new TimeCount(1000, 1000);
        count.start();
    }

    @Override
    public void onBack() {
    }
    class TimeCount extends CountDownTimer {
        private String gotogametip;
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);

        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            login();
        }

    }
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Sets the cancel flag before navigating, so the pending timer or request will not also
        // complete a login.
        if (viewId == ResourcesUtils.getId(loginActivity, "changeAccountBtn")) {
            isCancelLogin =true;
            // When Global.CUT_PC is 1, the stack is cleared and the phone login view is shown.
            // Otherwise the main login view is pushed, leaving this view beneath it.
            if(Global.CUT_PC==1) {
                PhoneLoginView phoneLoginView = new PhoneLoginView(loginActivity);
                loginActivity.clearStackPop(phoneLoginView);
            }
            else{
                LoginMainView mainView=new LoginMainView((loginActivity));
                loginActivity.pushViewToStack(mainView);
            }


        }
    }


    /**
     * Logs in with lastAccount. It runs when the timer finishes, and again after a successful
     * token refresh with the reloaded account.
     */
    private void login() {
        // Example: a stored age of 20 takes this local path with no request. A stored age of 0 or
        // 16 goes to the server.
        if(lastAccount.age >= 18) {
            // In this branch the cancel flag is checked before anything is done. The server branch
            // checks it only inside the callbacks.
            if (isCancelLogin) return;
            LoginInfo loginInfo = new LoginInfo();
            loginInfo.setPlayerId(lastAccount.getOpen_id());
            loginInfo.setTimestamp(lastAccount.getTimestamp());
            loginInfo.setSign(lastAccount.getSign());
            loginInfo.setAge(lastAccount.getAge());
            AccountHelper.saveAccountToCache(loginActivity, lastAccount);
            // Success is reported and the activity finished only when a static login callback is
            // registered; otherwise the view stays as it is.
            if (LoginActivity.loginCallback != null) {
                LoginActivity.loginCallback.onLoginSuccess(loginInfo);
                loginActivity.finish();
                AnnouncementUtil.getNotice();
            }
        }else{
            // The account is cached before the request, so it is cached whatever the result.
            AccountHelper.saveAccountToCache(loginActivity, lastAccount);
            Map<String, String> headers = new HashMap<>();
            // The request is authenticated only by the saved token in a header, with an empty
            // body.
            headers.put("token", lastAccount.getToken());
            HttpUtils.post(loginActivity, UrlConst.getOutoLoginUrl(), headers, "", new Callback() {
                @Override
                public void onFailure(Request request, Exception e) {
                    // A failed request falls back to the phone login view with a toast, unless the
                    // player has already switched accounts.
                    if (isCancelLogin){
                        return;
                    }
                    LogUtil.d(TAG + "sdk login error");
                    ToastUtil.showShortT(loginActivity, ResourcesUtils.getStringFromRes(loginActivity,
                            "htsd_login_fail"));
                    PhoneLoginView phoneLoginView = new PhoneLoginView(loginActivity);
                    loginActivity.clearStackPop(phoneLoginView);
                }

                @Override
                public void onResponse(Response response) {
                    if (isCancelLogin) return;
                    // A reply that cannot be parsed yields null and is handled by the final else
                    // branch.
                    final LoginRep loginRep = JsonUtil.parseJSonObjectNotShortName(LoginRep.class, response.responseContent.toString());
                    if (loginRep != null && loginRep.resultCode == 0) {
                        LogUtil.d(TAG + "auto sdk login success");
                        final LoginInfo loginInfo = new LoginInfo();
                        // The ids, sign and timestamp come from the stored account, but the age
                        // comes from the server reply. The stored account is then updated with
                        // that age.
                        loginInfo.setPlayerId(lastAccount.getOpen_id());
                        loginInfo.setTimestamp(lastAccount.getTimestamp());
                        loginInfo.setSign(lastAccount.getSign());
                        loginInfo.setAge(loginRep.getAge());
                        // Records this as login type 0. The one-key registration view records type
                        // 1.
                        SPHelper.getInstance(loginActivity).put("htsd_gl_last_login_type", 0);
                        AccountHelper.saveAccountToCache(loginActivity, lastAccount);
                        AccountHelper.updateAccount(loginActivity, lastAccount.open_id,
                                lastAccount.account_name, lastAccount.account_password,
                                lastAccount.getAccount_type(), lastAccount.getToken(),
                                lastAccount.getRefreshToken(),
                                loginRep.getAge(), lastAccount.getSign(), lastAccount.getTimestamp());
                        DorratiaAnalyticsSDK.getInstance().setUserUniqueID(loginInfo.getPlayerId());
                        // Same routing as after one-key registration. Age 0 with real-name switch
                        // 0 opens the tip view, age 0 with switch 1 opens RealNameView, and switch
                        // -1 skips the real-name step.
                        if (loginRep.getAge() <= 0 && loginRep.getRealNameSwitchs() != -1) {
                            if (loginRep.getRealNameSwitchs() == 0) {
                                ToRealNameTipView view = new ToRealNameTipView(loginActivity, loginInfo);
                                loginActivity.clearStackPop(view);
                            } else {
                                RealNameView view = new RealNameView(loginActivity, loginInfo, true);
                                loginActivity.clearStackPop(view);
                            }
                        } else {
                            if (loginRep.getIndulgeSwitchs() == 1) {
                                // The minor-age countdown applies only when the indulge switch and
                                // the real-name switch are both 1 and the age is from 1 to 17. It
                                // starts even when the cooldown is 0 or below.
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
                                    CountdownRealUtils.starTime(loginRep.getIndulgeCd(), loginRep.getIndulgeMsg());
                                } else {
                                    loginActivity.loginSuccess(loginInfo);
                                }
                            } else {
                                loginActivity.loginSuccess(loginInfo);
                            }
                        }
                    } else if (loginRep != null && loginRep.resultCode == 110) {
                        LogUtil.d(TAG + "login token invalid,refresh token");
                        RefreshTokenUtil.refreshToken(loginActivity, new RefreshTokenCallback() {
                            @Override
                            public void onSuccess() {
                                // The account is reloaded to pick up the refreshed token. login()
                                // then runs again from the age check, using the reloaded account's
                                // stored age.
                                lastAccount = AccountHelper.getLastAccount(loginActivity);
                                login();
                            }

                            @Override
                            public void onFailure() {
                                // A failed refresh goes to the main login view, unlike the other
                                // failures, which go to phone login.
                                ToastUtil.showShortT(loginActivity, ResourcesUtils.getStringFromRes(loginActivity,
                                        "htsd_login_fail"));
                                LoginMainView loginMainView = new LoginMainView(loginActivity);
                                loginActivity.clearStackPop(loginMainView);
                            }

                        });
                    } else {
                        // Any other result code, or a reply that could not be parsed, shows the
                        // server's message when there is one, or else the default failure text,
                        // and returns to phone login.
                        LogUtil.d(TAG + "auto sdk login fail");
                        ToastUtil.showShortT(loginActivity, loginRep != null ? loginRep.msg : ResourcesUtils.getStringFromRes(loginActivity,
                                "htsd_login_fail"));
                        PhoneLoginView phoneLoginView = new PhoneLoginView(loginActivity);
                        loginActivity.clearStackPop(phoneLoginView);
                    }
                }
            });
        }
    }
}
