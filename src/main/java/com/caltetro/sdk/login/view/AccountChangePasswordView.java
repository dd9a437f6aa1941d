/*
 * Lets a signed-in user change the account password. On confirm, onClick checks the fields through
 * Checker and requires the new password to match its confirmation, then calls
 * accountChangePassword. That method posts the old and new passwords as JSON with the stored token
 * in a "token" header while a waiting dialog is shown. On success the locally saved account gets
 * the new password and the hosting activity finishes, while result code 110 refreshes the token
 * and resends the same request.
 */
package com.caltetro.sdk.login.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.caltetro.sdk.common.config.UrlConst;
import com.caltetro.sdk.common.dao.Result;
import com.caltetro.sdk.common.utils.RefreshTokenCallback;
import com.caltetro.sdk.common.utils.RefreshTokenUtil;
import com.caltetro.sdk.common.utils.RequestJasonFactory;
import com.caltetro.sdk.common.utils.ToastUtil;
import com.caltetro.sdk.common.views.BaseView;
import com.caltetro.sdk.common.views.DialogView;
import com.caltetro.sdk.http.Callback;
import com.caltetro.sdk.http.HttpUtils;
import com.caltetro.sdk.http.Request;
import com.caltetro.sdk.http.Response;
import com.caltetro.sdk.login.FloatMangerActivity;
import com.caltetro.sdk.login.dao.LoginRep;
import com.caltetro.sdk.login.dao.SdkAccount;
import com.caltetro.sdk.login.utils.AccountHelper;
import com.caltetro.sdk.login.utils.Checker;
import com.caltetro.sdk.utils.JsonUtil;
import com.caltetro.adlib.common.utils.LogUtil;
import com.caltetro.sdk.utils.ResourcesUtils;
import com.caltetro.adlib.common.utils.SPHelper;

import java.util.HashMap;
import java.util.Map;

public class AccountChangePasswordView extends BaseView {

    private static String TAG = "AccountRegisterView_";
    private FloatMangerActivity floatMangerActivity;
    private Button confirmBtn;
    private ImageView deleteIv;
    private EditText oldpasswordEt;
    private EditText loginpasswordEt;
    private EditText loginpasswordconfirmEt;
    /**
     * Dialog shown while the change request is in flight; both request callbacks close it.
     */
    private Dialog waitDialog;

    /**
     * floatMangerActivity is assigned first because initView resolves every view ID through it.
     */
    public AccountChangePasswordView(FloatMangerActivity activity) {
        super(activity, ResourcesUtils.getLayoutId(activity, "htsd_account_changepassword_view"));
        this.floatMangerActivity = activity;
        initView(activity);
    }

    @Override
    protected void initView(Context context) {
        confirmBtn = findViewById(ResourcesUtils.getId(floatMangerActivity, "confirmBtn"));
        confirmBtn.setOnClickListener(this);
        deleteIv = findViewById(ResourcesUtils.getId(floatMangerActivity, "deleteIv"));
        deleteIv.setOnClickListener(this);
        // The three password fields have no listeners and are only read when confirm is pressed.
        oldpasswordEt = findViewById(ResourcesUtils.getId(floatMangerActivity, "oldpasswordEt"));
        loginpasswordEt = findViewById(ResourcesUtils.getId(floatMangerActivity, "loginpasswordEt"));

        loginpasswordconfirmEt = findViewById(ResourcesUtils.getId(floatMangerActivity, "loginpasswordconfirmEt"));

    }

    @Override
    public void onBack() {

    }

    @Override
    public void onClick(View v) {
        // IDs are compared against name lookups made on every click, so the branches are plain
        // if-tests.
        int id = v.getId();
        if (id == ResourcesUtils.getId(floatMangerActivity, "confirmBtn")) {
            // Passwords are taken exactly as typed, without trimming, so leading or trailing
            // spaces become part of them.
            String oldpsw = oldpasswordEt.getText().toString();
            String psw = loginpasswordEt.getText().toString();
            String pswConfim = loginpasswordconfirmEt.getText().toString();
            String oldPasswordState = Checker.checkPassword(oldpsw, floatMangerActivity);
            String passwordState = Checker.checkPassword(psw, floatMangerActivity);
            String passwordConfirmState = Checker.checkPassword(pswConfim, floatMangerActivity);

            // An old password that fails the check gets a fixed message, while the new password's
            // failure below shows the text that Checker returns.
            if (oldPasswordState != Checker.IS_OK) {
                oldpasswordEt.requestFocus();
                ToastUtil.showShortT(floatMangerActivity,
                        ResourcesUtils.getStringFromRes(floatMangerActivity, "htsd_oldpassword_reg_error"));
                return;
            }

            if (passwordState != Checker.IS_OK) {
                loginpasswordEt.requestFocus();
                ToastUtil.showShortT(floatMangerActivity, passwordState);
                return;
            }

            // A mismatch such as "abc123" against "abc124" stops here and moves focus to the
            // confirmation field.
            if (!psw.equals(pswConfim)) {
                loginpasswordconfirmEt.requestFocus();
                ToastUtil.showShortT(floatMangerActivity,
                        ResourcesUtils.getStringFromRes(floatMangerActivity, "htsd_passwordconfim_reg_error"));
                return;
            }
            accountChangePassword(oldpsw, psw);
        } else if (id == ResourcesUtils.getId(floatMangerActivity, "deleteIv")) {
            floatMangerActivity.popViewFromStackWithUpdatedContent();
        } else if (id == ResourcesUtils.getId(floatMangerActivity, "isShowPasswordCb")) {
        }
    }

    /**
     * Final parameters let the token-refresh callback resend the same old and new passwords.
     */
    private void accountChangePassword(final String oldpsw, final String psw) {
        String htsdToken = (String) SPHelper.getInstance(floatMangerActivity).getSp(
                "dorratia_token", "");
        Map<String, String> headMap = new HashMap<String, String>();
        headMap.put("token", htsdToken);

        String jsondata = RequestJasonFactory.getInstance(floatMangerActivity).getChangePswRequestJSON(oldpsw, psw)
                .toString();
        String url = UrlConst.getUserChangePswAddressUrl();
        HttpUtils.post(floatMangerActivity, url, headMap, jsondata, new Callback() {

            @Override
            public void onFailure(Request request, Exception e) {
                LogUtil.d(TAG + "sdk account change psw error");
                DialogView.cancelDialog(waitDialog);
                ToastUtil.showShortT(
                        floatMangerActivity,
                        ResourcesUtils.getStringFromRes(floatMangerActivity,
                                "htsd_account_changepassword_fail"));
            }

            @Override
            public void onResponse(Response response) {
                // The dialog is closed before the result is checked; a retry after refresh opens
                // its own.
                DialogView.cancelDialog(waitDialog);
                // Parsed as LoginRep but held as Result, because only resultCode and msg are used.
                Result res = JsonUtil.parseJSonObjectNotShortName(
                        LoginRep.class, response.responseContent.toString());
                LogUtil.d(TAG + "sdk change psw response,responseContent is "
                        + response.responseContent);
                if (res != null && res.resultCode == 0) {
                    LogUtil.d(TAG + "sdk account change psw success");
                    //更新本地密码
                    String openId = (String) SPHelper.getInstance(floatMangerActivity).getSp(
                            "dorratia_open_id", "");
                    // The saved account is found by the open ID in preferences and its stored
                    // password replaced, so later local logins use the new one.
                    SdkAccount currentAccount = AccountHelper.getAccountByOpenID(floatMangerActivity, openId);
                    currentAccount.setAccount_password(psw);
                    AccountHelper.updateAccount(floatMangerActivity, currentAccount);
                    // Finishes the hosting activity instead of popping back to the previous view.
                    floatMangerActivity.finish();
                } else if (res != null && res.resultCode == 110) {
                    LogUtil.d(TAG + "login token invalid,refresh token");
                    // The retry on success calls accountChangePassword again, which re-reads the
                    // stored token rather than reusing the one just sent.
                    RefreshTokenUtil.refreshToken(floatMangerActivity, new RefreshTokenCallback() {
                        @Override
                        public void onFailure() {
                            DialogView.cancelDialog(waitDialog);
                            ToastUtil.showShortT(
                                    floatMangerActivity,
                                    ResourcesUtils.getStringFromRes(floatMangerActivity, "htsd_login_tip"));
                        }

                        @Override
                        public void onSuccess() {
                            accountChangePassword(oldpsw, psw);
                        }
                    });
                } else {
                    LogUtil.d(TAG + "sdk account change psw fail");
                    // When the server sends a message, it is shown in place of the generic failure
                    // text.
                    ToastUtil.showShortT(
                            floatMangerActivity,
                            res != null ? res.msg
                                    : ResourcesUtils.getStringFromRes(
                                    floatMangerActivity,
                                    "htsd_account_changepassword_fail"));
                }
            }

        });

        // Shown after the post is issued; waitDialog keeps the dialog for the callbacks to close.
        waitDialog = DialogView.showWaitingDialog(floatMangerActivity);
    }

}
