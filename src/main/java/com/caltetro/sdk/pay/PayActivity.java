/*
 * Runs a payment chooser. onCreate shows a waiting dialog and asks the server which payment types
 * are enabled; only on success does it set the layout and show the WeChat and Alipay entries the
 * switch allows. Tapping an entry stores the type, runs a pay check with the player's stored age
 * and the amount, then requests an order from that type's URL and hands the returned page to
 * PayWebActivity before finishing. The caller must set the static payOrderParams and payCallback
 * before starting, since both are read without null checks. A resultCode of 110 on the type or
 * order request refreshes the token and repeats that request.
 */
package com.caltetro.sdk.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltetro.sdk.HtsdPayParams;
import com.caltetro.sdk.HtsdSdkManager;
import com.caltetro.sdk.IPayCallback;
import com.caltetro.sdk.common.config.UrlConst;
import com.caltetro.sdk.common.dao.Result;
import com.caltetro.sdk.common.utils.RefreshTokenCallback;
import com.caltetro.sdk.common.utils.RefreshTokenUtil;
import com.caltetro.sdk.common.utils.RequestJasonFactory;
import com.caltetro.sdk.common.utils.ToastUtil;
import com.caltetro.sdk.common.views.DialogView;
import com.caltetro.sdk.http.Callback;
import com.caltetro.sdk.http.HttpUtils;
import com.caltetro.sdk.http.Request;
import com.caltetro.sdk.http.Response;
import com.caltetro.sdk.login.utils.AccountHelper;
import com.caltetro.sdk.pay.dao.PayOrderRep;
import com.caltetro.sdk.pay.dao.PaySwitchRep;
import com.caltetro.sdk.utils.JsonUtil;
import com.caltetro.adlib.common.utils.LogUtil;
import com.caltetro.sdk.utils.ResourcesUtils;
import com.caltetro.adlib.common.utils.SPHelper;

import java.util.HashMap;
import java.util.Map;

public class PayActivity extends Activity implements View.OnClickListener {
    /**
     * Set by the caller before launch and passed on to PayWebActivity in payByWeb.
     */
    public static HtsdPayParams payOrderParams;
    public static IPayCallback payCallback;
    /**
     * Filled by getPayType from the server reply and read by initView to decide which entries
     * become visible.
     */
    public static PaySwitchRep paySwitch;
    public LinearLayout alipayPlayLl;
    public LinearLayout weiXinPalLl;
    public TextView productNameTv;
    public TextView amountTv;
    private ImageView deleteIv;
    private static String TAG = "PayActivity_";
    private static String PAY_TYPE_ZFB = "alipay";
    private static String PAY_TYPE_WX = "wxpay";
    private Dialog waitDialog;
    /**
     * payType is set by onClick and read again in getOrder's reply to pick the order field;
     * wx_referer is filled only from a WeChat order reply and forwarded to PayWebActivity.
     */
    private String payType, wx_referer;
    private String sdkOrderId;

    protected void initData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added; setContentView only happens
        // later, once getPayType succeeds.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setFinishOnTouchOutside(false);
        super.onCreate(savedInstanceState);
        // The dialog shown next stays up until a getPayType callback cancels it, and those
        // callbacks call cancel() on it directly.
        DialogView.cancelDialog(waitDialog);
        waitDialog = DialogView.showWaitingDialog(this);
        getPayType();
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

    /**
     * Ids are resolved by name on each click. The close icon only finishes, without the cancel
     * report that onBackPressed sends.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourcesUtils.getId(this, "deleteIv")) {
            finish();
        } else if (id == ResourcesUtils.getId(this, "weiXinPalLl")) {
            payType = PAY_TYPE_WX;
            checkPay(payType);
        } else if (id == ResourcesUtils.getId(this, "alipayPlayLl")) {
            payType = PAY_TYPE_ZFB;
            checkPay(payType);
        }
    }

    /**
     * Posts the player id, stored age and amount to the pay-check URL; the age is read from shared
     * preferences with -1 when none is stored. Only resultCode 0 moves on to getOrder with the URL
     * for the chosen type. Any other code passes the server message to payCallback and leaves this
     * screen open, while a network failure reports a fixed failure text and finishes.
     */
    public void checkPay(final String payType) {
        DialogView.cancelDialog(waitDialog);
        waitDialog = DialogView.showWaitingDialog(this);
        int age = (Integer) SPHelper.getInstance(HtsdSdkManager.getInstance().getApplication()).getSp("dorratia_age", -1);
        String s = RequestJasonFactory.getInstance(this).getPayCheckRequestJSON(payOrderParams.getPlayerId(), String.valueOf(age), payOrderParams.getAmount() + "").toString();
        HttpUtils.post(this, UrlConst.getPayCheckUrl(), s, new Callback() {
            @Override
            public void onFailure(Request request, Exception e) {
                LogUtil.d(TAG + "get pay check url error");
                DialogView.cancelDialog(waitDialog);
                payCallback.onFail(ResourcesUtils.getStringFromRes(PayActivity.this, "htsd_pay_paycheck_fail"));
                PayActivity.this.finish();
            }

            @Override
            public void onResponse(Response response) {
                DialogView.cancelDialog(waitDialog);
                Result result = (Result) JsonUtil.parseJSonObjectNotShortName(Result.class, response.responseContent.toString());
                LogUtil.d(TAG + "get oder response,responseContent is " + response.responseContent);
                if (result == null) {
                    payCallback.onFail(ResourcesUtils.getStringFromRes(PayActivity.this, "htsd_pay_paycheck_fail"));
                    return;
                }
                // Here payType is the final parameter, not the field, though onClick sets both to
                // the same value; a type matching neither constant requests nothing.
                if (result.resultCode == 0) {
                    if (payType.equals(PAY_TYPE_WX)) {
                        waitDialog = DialogView.showWaitingDialog(PayActivity.this);
                        getOrder(UrlConst.getPayWxUrl());
                    } else if (payType.equals(PAY_TYPE_ZFB)) {
                        waitDialog = DialogView.showWaitingDialog(PayActivity.this);
                        getOrder(UrlConst.getPayAlipayUrl());
                    }
                } else {
                    payCallback.onFail(result.msg);
                }
            }
        });
    }

    /**
     * Must run after setContentView, since every view here is looked up in that layout. The amount
     * is divided by 100 before display. Both entries get listeners, but each is only made visible
     * when its switch flag is true.
     */
    protected void initView() {
        deleteIv = findViewById(ResourcesUtils.getId(this, "deleteIv"));
        deleteIv.setOnClickListener(this);
        productNameTv = findViewById(ResourcesUtils.getId(this, "productNameTv"));
        productNameTv.setText(payOrderParams.getProductName());

        amountTv = findViewById(ResourcesUtils.getId(this, "amountTv"));
        amountTv.setText("¥ "+payOrderParams.getAmount()/100);

        alipayPlayLl = findViewById(ResourcesUtils.getId(this, "alipayPlayLl"));
        weiXinPalLl = findViewById(ResourcesUtils.getId(this, "weiXinPalLl"));
        if (paySwitch.isWxH5Pay()) {
            weiXinPalLl.setVisibility(View.VISIBLE);
        }
        if (paySwitch.isAlipayH5Pay()) {
            alipayPlayLl.setVisibility(View.VISIBLE);
        }
        weiXinPalLl.setOnClickListener(this);
        alipayPlayLl.setOnClickListener(this);
    }

    /**
     * Posts the order JSON built from payOrderParams to the given URL, with the cached token in a
     * "token" header.
     */
    private void getOrder(final String url) {
        String token = AccountHelper.getTokenFormCache(this);
        Map<String, String> header = new HashMap<>();
        header.put("token", token);
        HttpUtils.post(this, url, header, RequestJasonFactory.getInstance(this).getPayOderJSON(payOrderParams).toString(), new Callback() {
            @Override
            public void onFailure(Request request, Exception e) {
                LogUtil.d(TAG + "get order error");
                DialogView.cancelDialog(waitDialog);
                payCallback.onFail(ResourcesUtils.getStringFromRes(PayActivity.this, "htsd_pay_getorder_fail"));
                PayActivity.this.finish();
            }

            @Override
            public void onResponse(Response response) {
                final PayOrderRep payOrderRep = JsonUtil.parseJSonObjectNotShortName(PayOrderRep.class, response.responseContent.toString());
                LogUtil.d(TAG + "get oder response,responseContent is " + response.responseContent);
                // For WeChat the page address is mweb_url, and the referer is kept for
                // PayWebActivity; for Alipay the order body itself is handed on as the page
                // content.
                if (payOrderRep != null && payOrderRep.resultCode == 0) {
                    DialogView.cancelDialog(waitDialog);
                    if (payType.equals(PAY_TYPE_WX)) {
                        wx_referer = payOrderRep.getReferer();
                        payByWeb(payOrderRep.getMweb_url());
                    } else {
                        payByWeb(payOrderRep.getBody());
                    }
                } else if (payOrderRep != null && payOrderRep.resultCode == 110) {
                    LogUtil.d(TAG + "token invalid,refresh token");
                    RefreshTokenUtil.refreshToken(PayActivity.this, new RefreshTokenCallback() {
                        @Override
                        public void onFailure() {
                            LogUtil.d(TAG + "refresh token fail");
                            DialogView.cancelDialog(waitDialog);
                            ToastUtil.showShortT(PayActivity.this, ResourcesUtils.getStringFromRes(PayActivity.this, "htsd_login_tip"));
                            payCallback.onFail(ResourcesUtils.getStringFromRes(PayActivity.this, "htsd_pay_fail"));
                            PayActivity.this.finish();
                        }

                        @Override
                        public void onSuccess() {
                            getOrder(url);
                        }
                    });
                } else {
                    DialogView.cancelDialog(waitDialog);
                    payCallback.onFail(ResourcesUtils.getStringFromRes(PayActivity.this, "htsd_pay_getorder_fail"));
                    PayActivity.this.finish();
                }
            }
        });
    }

    /**
     * Checks payCallback for null before reporting the cancel, then closes.
     */
    @Override
    public void onBackPressed() {
        if (payCallback != null) {
            payCallback.onPayCancel(ResourcesUtils.getStringFromRes(this, "htsd_pay_cancel"));
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Posts an empty body with the cached token to the pay-type URL.
     */
    private void getPayType() {
        String token = AccountHelper.getTokenFormCache(this);
        Map<String, String> header = new HashMap<>();
        header.put("token", token);
        HttpUtils.post(this, UrlConst.getPayTypeUrl(), header, "", new Callback() {
            @Override
            public void onFailure(Request request, Exception e) {
                waitDialog.cancel();
                LogUtil.d(TAG + "get pay type switch error");
                payCallback.onFail(ResourcesUtils.getStringFromRes(PayActivity.this, "htsd_pay_fail"));
                PayActivity.this.finish();
            }

            @Override
            public void onResponse(Response response) {
                waitDialog.cancel();
                PaySwitchRep paySwitch = JsonUtil.parseJSonObjectNotShortName(PaySwitchRep.class, response.responseContent.toString());
                if (paySwitch != null && paySwitch.resultCode == 0) {
                    waitDialog.cancel();
                    // A switch whose count is 0 offers no payment type, so the payment fails at
                    // once instead of showing an empty chooser.
                    if (paySwitch.getCount() == 0) {
                        payCallback.onFail(ResourcesUtils.getStringFromRes(PayActivity.this, "htsd_pay_fail"));
                        PayActivity.this.finish();
                        return;
                    }
                    LogUtil.d(TAG + "get pay type switch success");
                    // The layout is only set here, so before a successful switch reply the
                    // activity shows nothing but the waiting dialog.
                    PayActivity.paySwitch = paySwitch;
                    setContentView(ResourcesUtils.getLayoutId(PayActivity.this, "htsd_pay_activity"));
                    initView();
                } else if (paySwitch != null && paySwitch.resultCode == 110) {
                    LogUtil.d(TAG + "token invalid,refresh token");
                    RefreshTokenUtil.refreshToken(PayActivity.this, new RefreshTokenCallback() {
                        @Override
                        public void onFailure() {
                            LogUtil.d(TAG + "refresh token fail");
                            waitDialog.cancel();
                            ToastUtil.showShortT(PayActivity.this, ResourcesUtils.getStringFromRes(PayActivity.this, "htsd_login_tip"));
                            payCallback.onFail(ResourcesUtils.getStringFromRes(PayActivity.this, "htsd_pay_fail"));
                            PayActivity.this.finish();
                        }

                        @Override
                        public void onSuccess() {
                            getPayType();
                        }
                    });
                } else {
                    waitDialog.cancel();
                    payCallback.onFail(ResourcesUtils.getStringFromRes(PayActivity.this, "htsd_pay_fail"));
                    PayActivity.this.finish();
                }
            }
        });
    }

    /**
     * Copies the static callback and params into PayWebActivity's own static fields before
     * starting it. This activity then finishes and leaves the web screen to report the result.
     */
    public void payByWeb(String url) {
        LogUtil.d(TAG + "pay by web");
        PayWebActivity.payCallback = payCallback;
        PayWebActivity.payOrderParams = payOrderParams;
        PayWebActivity.start(this, url, wx_referer);
        finish();
    }
}
