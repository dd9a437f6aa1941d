/*
 * Lets a signed-in user attach a phone number to the account in two steps: request an SMS
 * verification code, then submit the phone with that code. onClick checks the input and then calls
 * getPhoneCode or bindPhone, each of which posts JSON with the stored token in a "token" header. A
 * 60-second TimeCount locks the code button and shows the seconds left, and a failed code request
 * unlocks it early. A successful bind marks the locally saved account as phone-bound and finishes
 * the hosting activity, while result code 110 refreshes the token and retries.
 */
package com.caltetro.sdk.login.view;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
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
import com.caltetro.sdk.utils.JsonUtil;
import com.caltetro.adlib.common.utils.LogUtil;
import com.caltetro.sdk.utils.ResourcesUtils;
import com.caltetro.adlib.common.utils.SPHelper;
import com.caltetro.sdk.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class AccountBindPhoneView extends BaseView {

    private static String TAG = "AccountBindPhoneView_";

    private FloatMangerActivity floatMangerActivity;
    private Button confirmBtn;
    private ImageView deleteIv;
    private EditText phoneEt;
    private EditText codeEt;
    private Button getverifyBt;
    /**
     * Waiting dialog for a bind request; both bind callbacks cancel it, and each retry shows a new
     * one.
     */
    private Dialog waitDialog;

    /**
     * Countdown for the code button, replaced on every code request; the failure paths in
     * getPhoneCode cancel it, so it is started before the request goes out.
     */
    private TimeCount time;

    /**
     * floatMangerActivity must be set before initView runs, because initView resolves every view
     * ID through it.
     */
    public AccountBindPhoneView(FloatMangerActivity activity) {
        super(activity, ResourcesUtils.getLayoutId(activity, "htsd_account_bindphone_view"));
        this.floatMangerActivity = activity;
        initView(activity);
    }

    @Override
    protected void initView(Context context) {
        // IDs are looked up by resource name at runtime; only the three clickable views register
        // this view as their listener, and the two text fields are read on click.
        confirmBtn = findViewById(ResourcesUtils.getId(floatMangerActivity, "confirmBtn"));
        confirmBtn.setOnClickListener(this);
        deleteIv = findViewById(ResourcesUtils.getId(floatMangerActivity, "deleteIv"));
        deleteIv.setOnClickListener(this);
        phoneEt = findViewById(ResourcesUtils.getId(floatMangerActivity, "phoneEt"));
        codeEt = findViewById(ResourcesUtils.getId(floatMangerActivity, "codeEt"));
        getverifyBt = findViewById(ResourcesUtils.getId(floatMangerActivity, "getverifyBt"));
        getverifyBt.setOnClickListener(this);
    }

    /**
     * Back presses do nothing here; the view is closed through deleteIv instead.
     */
    @Override
    public void onBack() {

    }

    @Override
    public void onClick(View v) {
        // Resource IDs come from name lookups rather than constants, so an if-chain is used
        // instead of a switch.
        int id = v.getId();
        if (id == ResourcesUtils.getId(floatMangerActivity, "getverifyBt")) {
            String phone = phoneEt.getText().toString().trim();
            if (!StringUtils.isPhone(phone)) {
                ToastUtil.showShortT(floatMangerActivity, ResourcesUtils.getStringFromRes(floatMangerActivity, "htsd_phone_tip"));
                return;
            }
            // Starting the countdown before sending the request locks the button at once; 60000 ms
            // in 1000 ms steps gives about sixty ticks.
            time = new TimeCount(60000, 1000);
            time.start();
            getPhoneCode(phone);
        } else if (id == ResourcesUtils.getId(floatMangerActivity, "deleteIv")) {
            // Pops this view and returns to the previous one in the activity's view stack.
            floatMangerActivity.popViewFromStackWithUpdatedContent();
        } else if (id == ResourcesUtils.getId(floatMangerActivity, "confirmBtn")) {
            String phone = phoneEt.getText().toString().trim();
            String code = codeEt.getText().toString().trim();
            if (!StringUtils.isPhone(phone)) {
                ToastUtil.showShortT(floatMangerActivity, ResourcesUtils.getStringFromRes(floatMangerActivity,
                        "htsd_phone_tip"));
                return;
            }
            // Only the phone format and a non-empty code are checked here; the server judges
            // whether the code is correct.
            if (StringUtils.isEmpty(code)) {
                ToastUtil.showShortT(floatMangerActivity, ResourcesUtils.getStringFromRes(floatMangerActivity,
                        "htsd_phone_code_input"));
                return;
            }
            bindPhone(phone, code);
        }
    }

    private void getPhoneCode(String phone) {
        // An empty string is the default, so a missing token is sent as an empty header value.
        String htsdToken = (String) SPHelper.getInstance(floatMangerActivity).getSp(
                "dorratia_token", "");
        Map<String, String> headMap = new HashMap<String, String>();
        headMap.put("token", htsdToken);

        String jsondata = RequestJasonFactory.getInstance(floatMangerActivity).getBindPhoneCodeRequestJSON(phone).toString();
        String url = UrlConst.getGetBindCodePhoneAddressUrl();
        HttpUtils.post(floatMangerActivity, url, headMap, jsondata, new Callback() {

            @Override
            public void onFailure(Request request, Exception e) {
                LogUtil.d(TAG + "sdk get phone code error");
                ToastUtil.showShortT(
                        floatMangerActivity,
                        ResourcesUtils.getStringFromRes(floatMangerActivity,
                                "htsd_get_phonecode_fail"));
                // Cancelling a CountDownTimer does not call onFinish, so the button label and
                // clickability are restored by hand here.
                time.cancel();
                getverifyBt.setText(ResourcesUtils.getStringFromRes(floatMangerActivity,
                        "htsd_get_phonecode"));
                getverifyBt.setClickable(true);
            }

            @Override
            public void onResponse(Response response) {
                Result res = JsonUtil.parseJSonObjectNotShortName(
                        Result.class, response.responseContent.toString());
                // Only resultCode 0 counts as success; a body that fails to parse gives null and
                // takes the failure branch.
                if (res != null && res.resultCode == 0) {
                    LogUtil.d(TAG + "sdk get phone code success");
                } else {
                    LogUtil.d(TAG + "sdk get phone code fail");
                    getverifyBt.setText(ResourcesUtils.getStringFromRes(floatMangerActivity,
                            "htsd_get_phonecode"));
                    time.cancel();
                    getverifyBt.setClickable(true);
                    ToastUtil.showShortT(
                            floatMangerActivity,
                            ResourcesUtils.getStringFromRes(floatMangerActivity,
                                    "htsd_get_phonecode_fail"));
                }
            }

        });
    }

    /**
     * The parameters are final so that the refresh callback can resend the same phone and code.
     */
    private void bindPhone(final String phone, final String code) {
        String htsdToken = (String) SPHelper.getInstance(floatMangerActivity).getSp(
                "dorratia_token", "");
        Map<String, String> headMap = new HashMap<String, String>();
        headMap.put("token", htsdToken);

        String jsondata = RequestJasonFactory.getInstance(floatMangerActivity).getBindPhoneRequestJSON(phone, code)
                .toString();
        String url = UrlConst.getGetBindPhoneAddressUrl();
        HttpUtils.post(floatMangerActivity, url, headMap, jsondata, new Callback() {

            @Override
            public void onFailure(Request request, Exception e) {
                LogUtil.d(TAG + "sdk account bind phone error");
                DialogView.cancelDialog(waitDialog);
                ToastUtil.showShortT(
                        floatMangerActivity,
                        ResourcesUtils.getStringFromRes(floatMangerActivity,
                                "htsd_account_bindphone_fail"));
            }

            @Override
            public void onResponse(Response response) {
                // The dialog is closed before the result is checked, so every outcome starts
                // without it, including the retry, which opens its own.
                DialogView.cancelDialog(waitDialog);
                // The body is parsed as LoginRep but held as Result, since only resultCode and msg
                // are read.
                Result res = JsonUtil.parseJSonObjectNotShortName(
                        LoginRep.class, response.responseContent.toString());
                LogUtil.d(TAG + "sdk bind phone response,responseContent is "
                        + response.responseContent);
                if (res != null && res.resultCode == 0) {
                    LogUtil.d(TAG + "sdk account bind phone success");
                    //更新本地绑定的手机号码
                    String openId = (String) SPHelper.getInstance(floatMangerActivity).getSp(
                            "dorratia_open_id", "");
                    SdkAccount currentAccount = AccountHelper.getAccountByOpenID(floatMangerActivity, openId);
                    currentAccount.setIsBindPhone(1);
                    AccountHelper.updateAccount(floatMangerActivity, currentAccount);

                    ToastUtil.showShortT(
                            floatMangerActivity,
                            res != null ? res.msg
                                    : ResourcesUtils.getStringFromRes(
                                    floatMangerActivity,
                                    "htsd_account_bindphone_success"));
                    // Finishes the whole hosting activity rather than popping back to the previous
                    // view.
                    floatMangerActivity.finish();
                } else if (res != null && res.resultCode == 110) {
                    LogUtil.d(TAG + "login token invalid,refresh token");
                    // After a successful refresh, bindPhone runs again and reads the stored token
                    // anew instead of reusing the one just sent.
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
                            bindPhone(phone, code);
                        }
                    });
                } else {
                    LogUtil.d(TAG + "sdk account bind phone fail");
                    ToastUtil.showShortT(
                            floatMangerActivity,
                            res != null ? res.msg
                                    : ResourcesUtils.getStringFromRes(
                                    floatMangerActivity,
                                    "htsd_account_bindphone_fail"));
                }
            }

        });

        // The dialog is shown after the post is issued, and waitDialog keeps it so the callbacks
        // can close it.
        waitDialog = DialogView.showWaitingDialog(floatMangerActivity);
    }

    /**
     * Inner class so that each tick can update getverifyBt directly.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            getverifyBt.setText(ResourcesUtils.getStringFromRes(floatMangerActivity,
                    "htsd_get_phonecode"));
            getverifyBt.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            getverifyBt.setClickable(false);
            // Integer division truncates: 59400 ms left gives 59 and shows "59s".
            getverifyBt.setText(millisUntilFinished / 1000 + "s");
        }

    }
}
