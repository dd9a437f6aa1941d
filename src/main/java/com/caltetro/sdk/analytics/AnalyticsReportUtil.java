/*
 * Sends analytics events to the address given by UrlConst.getAnalyticsReportAddressUrl. An event
 * goes either as a GET whose query is built from individual values or as a POST whose body is a
 * prepared string. Each request goes to HttpUtils with a callback that only writes a debug log
 * line, so callers get no result and nothing is retried. The lazily created singleton holds no
 * state between calls.
 */
package com.caltetro.sdk.analytics;

import com.caltetro.sdk.common.config.UrlConst;
import com.caltetro.sdk.http.Callback;
import com.caltetro.sdk.http.HttpUtils;
import com.caltetro.sdk.http.Request;
import com.caltetro.sdk.http.Response;
import com.caltetro.adlib.common.utils.LogUtil;

public class AnalyticsReportUtil {

    private static String TAG = "[AnalyticsReportUtil]";
    private static AnalyticsReportUtil instance;

    private AnalyticsReportUtil() {
    }

    /**
     * synchronized, so threads racing on the first call still end up sharing one instance.
     */
    public synchronized static AnalyticsReportUtil getInstance() {
        if (instance == null) {
            instance = new AnalyticsReportUtil();
        }
        return instance;
    }

    /**
     * Values are appended without URL encoding, in the order shown. A null argument becomes the
     * literal text null: a null imei gives ?type=onCreateRole&oaid=...&imei=null&....
     */
    public void report(String type, String oaid, String imei, String gameId, String toutiaoId, String playId) {
        String url = UrlConst.getAnalyticsReportAddressUrl();
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(url)
                .append("?type=" + type)
                .append("&oaid=" + oaid)
                .append("&imei=" + imei)
                .append("&gameId=" + gameId)
                .append("&toutiaoId=" + toutiaoId)
                .append("&playId=" + playId);
        HttpUtils.get(stringBuffer.toString(), new Callback() {
            @Override
            public void onFailure(Request request, Exception e) {
                LogUtil.d(TAG + "analytics report fail");
            }

            @Override
            public void onResponse(Response response) {
                LogUtil.d(TAG + "analytics report success");
            }
        });
    }

    /**
     * Uses the same query layout as report, with amount and roleId in place of oaid and imei, all
     * read from order. order must be non-null because its getters are called directly.
     */
    public void reportPurchase(String type, EventPurchaseOrder order) {
        String url = UrlConst.getAnalyticsReportAddressUrl();
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(url)
                .append("?type=" + type)
                .append("&amount=" + order.getAmount())
                .append("&roleId=" + order.getRoleId())
                .append("&gameId=" + order.getGameId())
                .append("&toutiaoId=" + order.getToutiaoAppId())
                .append("&playId=" + order.getPlayId());
        HttpUtils.get(stringBuffer.toString(), new Callback() {
            @Override
            public void onFailure(Request request, Exception e) {
                LogUtil.d(TAG + "analytics report fail");
            }

            @Override
            public void onResponse(Response response) {
                LogUtil.d(TAG + "analytics report success");
            }
        });
    }

    /**
     * Posts jsonStr unchanged as the body. DorratiaAnalyticsSDK passes either
     * buildJson().toString() or the key=value text from AnalyticsReport.toString.
     */
    public void report(String jsonStr) {
        String url = UrlConst.getAnalyticsReportAddressUrl();
        HttpUtils.post(url, jsonStr, new Callback() {
            @Override
            public void onFailure(Request request, Exception e) {
                LogUtil.d(TAG + "analytics report fail");
            }

            @Override
            public void onResponse(Response response) {
                LogUtil.d(TAG + "analytics report success");
            }
        });
    }
}
