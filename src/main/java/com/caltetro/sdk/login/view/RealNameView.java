/*
 * Shows the real-name verification form during login, checks the entered name and ID card number,
 * and posts them to the real-name endpoint with the stored token. A successful reply copies the
 * returned age into the login result and the cached account. It then either completes login or,
 * for minors in forced mode with the anti-addiction switch on, also schedules a tip and starts a
 * countdown. A reply with code 110 refreshes the token and resends the same data. The forced flag,
 * set at construction, decides which header icons show and whether the minor rules apply.
 */
package com.caltetro.sdk.login.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.caltetro.sdk.LoginInfo;
import com.caltetro.sdk.common.config.Global;
import com.caltetro.sdk.common.config.UrlConst;
import com.caltetro.sdk.common.utils.MyActivityManager;
import com.caltetro.sdk.common.utils.RefreshTokenCallback;
import com.caltetro.sdk.common.utils.RefreshTokenUtil;
import com.caltetro.sdk.common.utils.RequestJasonFactory;
import com.caltetro.sdk.common.utils.ToastUtil;
import com.caltetro.sdk.common.views.BaseView;
import com.caltetro.sdk.common.views.DialogView;
import com.caltetro.sdk.dialog.TipDialog;
import com.caltetro.sdk.http.Callback;
import com.caltetro.sdk.http.HttpUtils;
import com.caltetro.sdk.http.Request;
import com.caltetro.sdk.http.Response;
import com.caltetro.sdk.login.LoginActivity;
import com.caltetro.sdk.login.dao.RealNameRep;
import com.caltetro.sdk.login.dao.SdkAccount;
import com.caltetro.sdk.login.utils.AccountHelper;
import com.caltetro.sdk.login.utils.Checker;
import com.caltetro.sdk.login.utils.CountdownRealUtils;
import com.caltetro.sdk.login.utils.MainHandler;
import com.caltetro.sdk.utils.JsonUtil;
import com.caltetro.adlib.common.utils.LogUtil;
import com.caltetro.sdk.utils.ResourcesUtils;
import com.caltetro.adlib.common.utils.SPHelper;

import java.util.HashMap;
import java.util.Map;

public class RealNameView extends BaseView {
    private static String TAG = "RealNameView_";
    private LoginActivity loginActivity;
    private LoginInfo loginResult;
    private EditText nameEt, cardEt;
    private Button confirmBt;
    /**
     * When true, the delete icon is hidden so the user cannot skip verification here, and the
     * minor handling in doreal applies; set only by the constructor.
     */
    private boolean isForceReal = false;
    private ImageView deleteIv;
    private ImageView questionIv;
    private Button nextBt, toRealBt;
    /**
     * Holds the waiting dialog currently on screen so the request callbacks can dismiss it;
     * replaced on each confirm.
     */
    private Dialog waitingDialog;

    public RealNameView(LoginActivity activity, LoginInfo loginResult, boolean isForceReal) {
        super(activity, ResourcesUtils.getLayoutId(activity, "htsd_realname_view"));
        // loginActivity must be assigned before initView runs, because initView resolves some view
        // ids through it.
        this.loginActivity = activity;
        this.loginResult = loginResult;
        this.isForceReal = isForceReal;
        initView(activity);

    }


    protected void initView(Context activity) {
        nameEt = findViewById(ResourcesUtils.getId(activity, "htsd_edt_name"));
        cardEt = findViewById(ResourcesUtils.getId(activity, "htsd_edt_card"));
        confirmBt = findViewById(ResourcesUtils.getId(activity, "htsd_btn_real"));
        confirmBt.setOnClickListener(this);
        deleteIv = findViewById(ResourcesUtils.getId(loginActivity, "deleteIv"));
        deleteIv.setOnClickListener(this);
        questionIv = findViewById(ResourcesUtils.getId(loginActivity, "questionIv"));
        questionIv.setOnClickListener(this);
        // The help icon is hidden by default; only forced mode shows it.
        questionIv.setVisibility(View.GONE);
        if (isForceReal) {//强制实名
            // Hiding the delete icon removes the skip path, since tapping it completes login
            // without verification.
            deleteIv.setVisibility(View.GONE);
            questionIv.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public void onClick(View view) {
        // Both fields are read on every click, including the icon clicks that ignore them.
        String name = nameEt.getText().toString().trim();
        String card = cardEt.getText().toString().trim();
        if (view == deleteIv) {
            // Skips verification: login completes with loginResult as it came in, with no age set
            // by this view.
            loginActivity.loginSuccess(loginResult);
        } else if (view == confirmBt) {
            // The name is checked before the card, and only the first failing check's message is
            // toasted.
            String result = Checker.checkRealname(name, loginActivity);
            if (result != Checker.IS_OK) {
                ToastUtil.showShort(loginActivity, result);
                return;
            }
            result = Checker.checkCard(card, loginActivity);
            if (result != Checker.IS_OK) {
                ToastUtil.showShort(loginActivity, result);
                return;
            }
            // Any earlier waiting dialog is dismissed first, so only one is tracked in
            // waitingDialog.
            DialogView.cancelDialog(waitingDialog);
            waitingDialog = DialogView.showWaitingDialog(loginActivity);
            doreal(name, card);

        } else if (view == questionIv) {
            // Shows a fixed HTML notice about play-time and spending limits for minors.
            TipDialog.getInstance().setContent("<p>根据国家相关法规规定，为了倡导监控游戏习惯，坚决防止未成年人沉迷网络游戏,切实保护未成年人身心健康,未成年玩家登录游戏将会受到一下限制: <br>\n" +
                    "一、<b>时间限制</b><br>1、未成年玩家仅可在周五、周六、周日和法定节假日每日20时至21时登录游戏。 <br>" +
                    "二、<b>消费限制</b> <br>1、8周岁以下（不含）无法进行手机充值。<br>2、8周岁至16周岁（含8周岁，不含16周岁）手机充值单次不超过50元，每月累计不超过200元。 <br>3、16周岁至18周岁(含16周岁,不含18周岁）手机充值单次不超过100元,每月累计不起过400元。</p>").
                    showDialog(loginActivity);
        }
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    public void callBack() {
        loginActivity.finish();
    }

    public void doreal(final String name, final String card) {
        // The token comes from shared preferences and is an empty string when absent; it is sent
        // as the token header.
        String token = (String) SPHelper.getInstance(loginActivity).getSp("dorratia_token", "");
        Map<String, String> headers = new HashMap<>();
        headers.put("token", token);
        String msg = RequestJasonFactory.getInstance(loginActivity)
                .getRealNameRequestJSON(name, card).toString();
        HttpUtils.post(loginActivity, UrlConst.getRealNameUrl(), headers, msg, new Callback() {
            @Override
            public void onFailure(Request request, Exception e) {
                DialogView.cancelDialog(waitingDialog);
                LogUtil.d(TAG + "real error");
                ToastUtil.showShortT(loginActivity, ResourcesUtils.getStringFromRes(loginActivity, "htsd_reanlname_fail"));
            }

            @Override
            public void onResponse(Response response) {
                // A null parse result falls through to the final else, which toasts the fallback
                // failure text.
                final RealNameRep realNameRep = JsonUtil.parseJSonObjectNotShortName
                        (RealNameRep.class, response.responseContent.toString());
                if (realNameRep != null && realNameRep.resultCode == 0) {
                    DialogView.cancelDialog(waitingDialog);
                    LogUtil.d(TAG + "realname success");
                    loginResult.setAge(realNameRep.getAge());
                    // The stored account is updated only if one exists for the cached open id;
                    // otherwise only loginResult gets the age.
                    String openId = AccountHelper.getOpenIdFormCache(loginActivity);
                    SdkAccount sdkAccount = AccountHelper.getAccountByOpenID(loginActivity, openId);
                    if (sdkAccount != null) {
                        sdkAccount.age = realNameRep.getAge();
                        AccountHelper.updateAccount(loginActivity, sdkAccount);
                    }
                    if (realNameRep.getIndulgeSwitchs() == 1) {//开启注沉迷开关：0=关，1=开
                        // Only ages 1 to 17 count as minors here; an age of 0, or 18 and above,
                        // logs in directly. For example, age 15 with indulgeCd 3600 calls
                        // loginSuccess, posts the tip after REAL_DELAYED_TIME and starts the
                        // countdown from 3600.
                        if (isForceReal && realNameRep.getAge() > 0 && realNameRep.getAge() < 18) {
                            if (realNameRep.getIndulgeCd() > 0) {//还剩余时间
                                loginActivity.loginSuccess(loginResult);
                                // The tip is shown on whichever activity is current when the
                                // delayed task runs, not necessarily loginActivity.
                                MainHandler.getInstance().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        TipDialog.getInstance().setContent(realNameRep.getIndulgeMsg())
                                                .showDialog(MyActivityManager.getInstance().getCurrentActivity());
                                    }
                                }, Global.REAL_DELAYED_TIME);


                            }
                            // Runs for every forced-mode minor, including an indulgeCd of 0 or
                            // less; in that case this branch never calls loginSuccess and the user
                            // stays on this view.
                            CountdownRealUtils.starTime(realNameRep.getIndulgeCd(), realNameRep.getIndulgeMsg());
                        } else {
                            loginActivity.loginSuccess(loginResult);
                        }

                    } else {
                        loginActivity.loginSuccess(loginResult);
                    }
                } else if (realNameRep != null && realNameRep.resultCode == 110) {
                    LogUtil.d(TAG + "token invalid,refresh token");
                    // The waiting dialog stays up through the refresh and retry; only a refresh
                    // failure dismisses it here.
                    RefreshTokenUtil.refreshToken(loginActivity, new RefreshTokenCallback() {
                        @Override
                        public void onFailure() {
                            DialogView.cancelDialog(waitingDialog);
                            LogUtil.d(TAG + "realname fail");
                            ToastUtil.showShortT(loginActivity, ResourcesUtils.getStringFromRes(loginActivity, "htsd_login_tip"));
                        }

                        @Override
                        public void onSuccess() {
                            // Resends the same name and card, and doreal reads the token from
                            // preferences again.
                            doreal(name, card);
                        }
                    });

                } else {
                    LogUtil.d(TAG + "realname fail");
                    DialogView.cancelDialog(waitingDialog);
                    // The server message is shown by preference; the resource text is used only
                    // when the reply could not be parsed.
                    ToastUtil.showShortT(loginActivity, realNameRep != null ?
                            realNameRep.msg : ResourcesUtils.getStringFromRes(loginActivity, "htsd_reanlname_fail"));
                }
            }
        });

    }

    @Override
    public void onBack() {
        loginActivity.onBackPressed();
    }
}
