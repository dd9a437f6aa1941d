/*
 * Shows the payment page in a WebView and hands the WeChat or Alipay app link off to that app.
 * start checks the URL, fills in a default referer and launches this activity; onCreate reads the
 * extras, and initView loads WeChat pages directly with a Referer header and other content through
 * a bundled asset page. Once a payment link is opened, isPay is set, and the next onResume reports
 * success, starts a PayQueryThread with the order query and a purchase event, and finishes. Like
 * PayActivity, it reads the static payOrderParams and payCallback, which the launcher sets first.
 */
package com.caltetro.sdk.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltetro.sdk.HtsdPayParams;
import com.caltetro.sdk.HtsdSdkManager;
import com.caltetro.sdk.IPayCallback;
import com.caltetro.sdk.analytics.EventPurchaseOrder;
import com.caltetro.sdk.common.utils.DevUtil;
import com.caltetro.sdk.common.utils.RequestJasonFactory;
import com.caltetro.sdk.common.utils.ToastUtil;
import com.caltetro.sdk.common.views.DialogView;
import com.caltetro.sdk.login.utils.AccountHelper;
import com.caltetro.sdk.pay.utils.PayQueryThread;
import com.caltetro.sdk.utils.AppInfoUtils;
import com.caltetro.adlib.common.utils.LogUtil;
import com.caltetro.sdk.utils.ResourcesUtils;
import com.caltetro.adlib.common.utils.SPHelper;
import com.caltetro.sdk.utils.StringUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class PayWebActivity extends Activity implements View.OnClickListener {
    private static String URL = "url";
    private static String REFERER_URL = "referer_url";
    /**
     * Static and overwritten from the intent on every onCreate, so it holds the referer of the
     * latest launch.
     */
    private static String WX_REFERER_URL = "";
    public static HtsdPayParams payOrderParams;
    public static IPayCallback payCallback;
    WebView webView;
    private static String TAG = "PayWebActivity_";
    private Dialog waitDialog;
    /**
     * Set only when a payment link is handed to an external app. onResume uses it to tell a return
     * from that app apart from the first resume after onCreate.
     */
    private boolean isPay = false;
    String payurl;
    private ImageView closeIv;
    private TextView titleTv;
    /**
     * Channel name, "weixin" or "alipay", chosen in initView and sent with the purchase event.
     */
    private String payType = "";
    private static String ORDER_ID = "order_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourcesUtils.getLayoutId(this, "htsd_pay_web_activity"));
        webView = findViewById(ResourcesUtils.getId(this, "htsd_pay_wv"));
        Intent intent = getIntent();
        payurl = intent.getStringExtra(URL);
        WX_REFERER_URL = intent.getStringExtra(REFERER_URL);
        isPay = false;
        initView();
    }

    private void initView() {
        closeIv = findViewById(ResourcesUtils.getId(this, "htsd_pay_close"));
        closeIv.setOnClickListener(this);
        // With no cache and no web database, each payment page is fetched fresh. JavaScript and
        // DOM storage stay on for the payment pages, while file URLs get no cross-origin access.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setDatabaseEnabled(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling the handler stops the load on any certificate error.
                handler.cancel();
                LogUtil.d(TAG + "onReceivedSslError");
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                LogUtil.d(TAG + "onReceivedError,pay fail");
                payCallback.onFail(ResourcesUtils.getStringFromRes(PayWebActivity.this, "htsd_pay_fail"));
                PayWebActivity.this.finish();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Closes the waiting dialog shown in initView once a page finishes.
                DialogView.cancelDialog(waitDialog);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Hand the payment scheme over to the WeChat or Alipay app
                if (url.startsWith("weixin://wap/pay?") || url.startsWith("alipays://platformapi/startApp")) {
                    // Returning true in both outcomes keeps the WebView from loading the app
                    // scheme itself. startActivity throws when no installed app handles the
                    // scheme, and that is reported as a failed payment.
                    isPay = true;
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(url);
                        intent.setData(uri);
                        startActivity(intent);
                        return true;
                    } catch (Exception e) {
                        LogUtil.d(TAG + "usi pay exception,pay fail");
                        ToastUtil.showShortT(PayWebActivity.this, ResourcesUtils.getStringFromRes(PayWebActivity.this, "htsd_pay_tip"));
                        payCallback.onFail(ResourcesUtils.getStringFromRes(PayWebActivity.this, "htsd_pay_fail"));
                        DialogView.cancelDialog(waitDialog);
                        PayWebActivity.this.finish();
                        return true;
                    }
                } else {
                    // Other URLs stay in the WebView under default handling.
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
        });
        waitDialog = DialogView.showWaitingDialog(this);
        // A payurl containing the WeChat Pay host is loaded directly with the Referer header.
        // Anything else is treated as Alipay content: it is URL-encoded, partly decoded again by
        // jsEncode and passed as the query string of the bundled alipay.html page.
        if (payurl.contains("wx.tenpay.com")) {
            payType = "weixin";
            Map<String, String> extraHeaders = new HashMap<String, String>();
            extraHeaders.put("Referer", WX_REFERER_URL);
            webView.loadUrl(payurl, extraHeaders);
        } else {
            payType = "alipay";
            try {
                String content = jsEncode(URLEncoder.encode(payurl));
                webView.loadUrl("file:///android_asset/web/alipay.html?" + content);
            } catch (Exception e) {
                payCallback.onFail(ResourcesUtils.getStringFromRes(this, "htsd_pay_fail"));
                DialogView.cancelDialog(waitDialog);
                finish();
            }
        }
    }

    /**
     * Reports a cancel when a callback is set; the close icon also goes through here.
     */
    @Override
    public void onBackPressed() {
        if (payCallback != null) {
            payCallback.onPayCancel(ResourcesUtils.getStringFromRes(this, "htsd_pay_cancel"));
        }
        finish();
    }

    /**
     * An empty payurl reports failure to payCallback, if one is set, and launches nothing. An
     * empty referer is replaced by a fixed default host. NEW_TASK lets callers pass a non-Activity
     * context.
     */
    public static void start(Context context, String payurl, String wx_referer_url) {
        if (StringUtils.isEmpty(payurl)) {
            LogUtil.d(TAG + "payurl is null");
            if (payCallback != null) {
                payCallback.onFail("支付失败");
            }
            return;
        }
        String wx_Referer = StringUtils.isEmpty(wx_referer_url) ? "https://h5.game-host.example" : wx_referer_url;
        Intent intent = new Intent();
        intent.putExtra(URL, payurl);
        intent.putExtra(REFERER_URL, wx_Referer);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, PayWebActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourcesUtils.getId(this, "htsd_pay_close")) {
            PayWebActivity.this.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DialogView.cancelDialog(waitDialog);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Acts only after a payment link was opened. Success is reported to payCallback before the
     * query starts; then a PayQueryThread gets the order-query JSON for the game order number,
     * both cached tokens and the purchase event. Any exception while building these is only
     * logged, and the activity finishes either way.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isPay) {
            if (payCallback != null) {
                LogUtil.d(TAG + "onResume,pay success");
                payCallback.onSuccess(ResourcesUtils.getStringFromRes(this, "htsd_pay_success"));
            }
            try {
                final String s = RequestJasonFactory.getInstance(this).getPayQueryRequestJSON(payOrderParams.getGameOrderNo()).toString();
                String token = AccountHelper.getTokenFormCache(this);
                String refreshToken = AccountHelper.getRefreshTokenFormCache(this);
                EventPurchaseOrder eventPurchaseOrder = new EventPurchaseOrder();
                eventPurchaseOrder.setPayChannel(payType);
                eventPurchaseOrder.setProductId(payOrderParams.getProductId());
                eventPurchaseOrder.setProductName(payOrderParams.getProductName());
                eventPurchaseOrder.setAmount(payOrderParams.getAmount());
                eventPurchaseOrder.setProductType("");
                eventPurchaseOrder.setGameOrderNo(payOrderParams.getGameOrderNo());
                eventPurchaseOrder.setRoleId(payOrderParams.getRoleId());
                eventPurchaseOrder.setGameId(HtsdSdkManager.mGameId + "");
                eventPurchaseOrder.setToutiaoAppId(AppInfoUtils.getMetaDataInt(this, "HTSD_TOUTIAO_APP_ID") + "");
                eventPurchaseOrder.setOaid(DevUtil.getOaid(this));
                eventPurchaseOrder.setPlayId((String) SPHelper.getInstance(this).getSp("dorratia_open_id", ""));
                new PayQueryThread(this, s, token, refreshToken, eventPurchaseOrder).start();
            } catch (Exception e) {
                LogUtil.d(TAG + "onResume,pay query fail");
            }
            PayWebActivity.this.finish();
        }
    }

    /**
     * Undoes URLEncoder's escaping for the listed URL characters and turns "+" into "%20". The "+"
     * replacement must come first, or the "+" restored from "%2B" would also become "%20".
     * Example: "a b+c=d" encodes to "a+b%2Bc%3Dd", then becomes "a%20b%2Bc%3Dd", then
     * "a%20b%2Bc=d", and finally "a%20b+c=d".
     */
    public String jsEncode(String jsStr) {
        jsStr = jsStr.replace("+", "%20");
        jsStr = jsStr.replace("%3D", "=");
        jsStr = jsStr.replace("%3A", ":");
        jsStr = jsStr.replace("%2F", "/");
        jsStr = jsStr.replace("%3F", "?");
        jsStr = jsStr.replace("%2B", "+");
        jsStr = jsStr.replace("%3B", ";");
        jsStr = jsStr.replace("%2C", ",");
        jsStr = jsStr.replace("%21", "!");
        jsStr = jsStr.replace("%26", "&");
        jsStr = jsStr.replace("%27", "'");
        jsStr = jsStr.replace("%28", "(");
        jsStr = jsStr.replace("%29", ")");
        jsStr = jsStr.replace("%7E", "~");
        return jsStr;
    }
}
