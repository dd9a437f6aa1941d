package com.caltetro.sdk.pay.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.caltetro.adlib.common.utils.LogUtil;
import com.caltetro.sdk.analytics.DorratiaAnalyticsSDK;
import com.caltetro.sdk.analytics.EventPurchaseOrder;
import com.caltetro.sdk.common.config.UrlConst;
import com.caltetro.sdk.common.dao.Result;
import com.caltetro.sdk.common.utils.RefreshTokenCallback;
import com.caltetro.sdk.common.utils.RefreshTokenUtil;
import com.caltetro.sdk.http.HttpClient;
import com.caltetro.sdk.http.Request;
import com.caltetro.sdk.http.Response;
import com.caltetro.sdk.login.utils.AccountHelper;
import com.caltetro.sdk.utils.JsonUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Asks the server for the order state after the player comes back from the pay app. The pay
 * notice may reach the server late, so it polls up to MAX_TIMES, INTERVAL apart. When the server
 * answers code 0 (order paid) the purchase is handed to the analytics trackers once and polling
 * stops. An expired token (110) is renewed once through RefreshTokenUtil.
 */
public class PayQueryThread extends Thread {
    private static final String TAG = "PayQueryThread_";
    private static final int MAX_TIMES = 5;
    private static final long INTERVAL = 3000;
    private final Activity activity;
    private final Context appContext;
    private final String content;
    private String token;
    private final String refreshToken;
    private final EventPurchaseOrder order;

    public PayQueryThread(Activity activity, String content, String token, String refreshToken, EventPurchaseOrder order) {
        this.activity = activity;
        this.appContext = activity.getApplicationContext();
        this.content = content;
        this.token = token;
        this.refreshToken = refreshToken;
        this.order = order;
    }

    @Override
    public void run() {
        boolean refreshed = false;
        for (int i = 0; i < MAX_TIMES; i++) {
            try {
                Thread.sleep(INTERVAL);
                Result result = query();
                if (result == null) {
                    continue;
                }
                if (result.resultCode == 0) {
                    LogUtil.d(TAG + "order paid, report purchase");
                    DorratiaAnalyticsSDK.getInstance().onPurchase(appContext, order);
                    return;
                }
                if (result.resultCode == 110) {
                    // Without a refresh token, or when renewing fails, the order cannot be queried.
                    if (refreshed || TextUtils.isEmpty(refreshToken) || !renewToken()) {
                        LogUtil.d(TAG + "token invalid, stop query");
                        return;
                    }
                    refreshed = true;
                    i--;
                }
            } catch (InterruptedException e) {
                return;
            } catch (Exception e) {
                LogUtil.d(TAG + "pay query error: " + e.getMessage());
            }
        }
        LogUtil.d(TAG + "order not paid after " + MAX_TIMES + " queries");
    }

    private Result query() throws Exception {
        Map<String, String> header = new HashMap<>();
        header.put("token", token);
        Response response = HttpClient.post(new Request(UrlConst.getPayQueryUrl(), header), content);
        if (response.responseCode != 200) {
            return null;
        }
        return JsonUtil.parseJSonObjectNotShortName(Result.class, response.responseContent);
    }

    /**
     * Waits for RefreshTokenUtil (which answers on the UI thread) and takes the new cached token.
     */
    private boolean renewToken() throws InterruptedException {
        final CountDownLatch latch = new CountDownLatch(1);
        final boolean[] ok = new boolean[1];
        RefreshTokenUtil.refreshToken(activity, new RefreshTokenCallback() {
            @Override
            public void onSuccess() {
                ok[0] = true;
                latch.countDown();
            }

            @Override
            public void onFailure() {
                latch.countDown();
            }
        });
        latch.await(30, TimeUnit.SECONDS);
        if (ok[0]) {
            token = AccountHelper.getTokenFormCache(appContext);
        }
        return ok[0];
    }
}
