/*
 * Refreshes the login token. It reads the cached refresh token and posts it to the refresh URL. On
 * a good reply it stores the new token in SharedPreferences and in the database row of the cached
 * open id. onFailure runs when no refresh token is cached, on a network error, on a non-zero code,
 * or when the reply has no token. onSuccess runs only after saveTokens has written.
 */
package com.caltetro.sdk.common.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.caltetro.adlib.common.utils.LogUtil;
import com.caltetro.adlib.common.utils.SPHelper;
import com.caltetro.sdk.common.config.UrlConst;
import com.caltetro.sdk.common.dao.Result;
import com.caltetro.sdk.http.Callback;
import com.caltetro.sdk.http.HttpUtils;
import com.caltetro.sdk.http.Request;
import com.caltetro.sdk.http.Response;
import com.caltetro.sdk.login.utils.AccountHelper;
import com.caltetro.sdk.login.utils.DBHelper;
import com.caltetro.sdk.login.utils.SPField;
import com.caltetro.sdk.utils.JsonUtil;

import org.json.JSONObject;

/**
 * Gets a new token when the server answers 110 (token expired). The cached refresh token is
 * sent; the new token and refresh token from the reply's "data" replace the cached ones and those
 * of the stored account, so a retried request (or AccountHelper.getLastAccount) picks them up.
 */
public class RefreshTokenUtil {
    private static final String TAG = "RefreshTokenUtil_";

    public static void refreshToken(final Activity activity, final RefreshTokenCallback callback) {
        String refreshToken = AccountHelper.getRefreshTokenFormCache(activity);
        // Without a refresh token no request is made, and onFailure runs at once on the calling
        // thread.
        if (TextUtils.isEmpty(refreshToken)) {
            callback.onFailure();
            return;
        }
        String body = RequestJasonFactory.getInstance(activity).getRefreshTokenRequestJSON(refreshToken).toString();
        HttpUtils.post(activity, UrlConst.getRefreshTokenUrl(), body, new Callback() {
            @Override
            public void onFailure(Request request, Exception e) {
                LogUtil.d(TAG + "refresh token error: " + e.getMessage());
                callback.onFailure();
            }

            @Override
            public void onResponse(Response response) {
                // Result reads only code and msg from the top level; the token sits one level
                // down, under the key returned by getShortName, which is "data".
                Result result = JsonUtil.parseJSonObjectNotShortName(Result.class, response.responseContent);
                JSONObject data = null;
                if (result != null && result.resultCode == 0) {
                    try {
                        // The reply is parsed a second time because Result keeps no copy of the
                        // data object.
                        data = new JSONObject(response.responseContent).optJSONObject(result.getShortName());
                    } catch (Exception e) {
                        LogUtil.d(TAG + "bad refresh token reply");
                    }
                }
                // A missing data object, a non-zero code and an empty token all lead to onFailure,
                // so even {"code":0,"data":{}} counts as a failure.
                String token = data == null ? "" : data.optString("token", "");
                if (TextUtils.isEmpty(token)) {
                    LogUtil.d(TAG + "refresh token fail: " + (result == null ? "" : result.msg));
                    callback.onFailure();
                    return;
                }
                // The reply may leave out refreshToken; saveTokens then keeps the refresh token
                // already stored.
                String newRefreshToken = data.optString("refreshToken", "");
                saveTokens(activity, token, newRefreshToken);
                callback.onSuccess();
            }
        });
    }

    private static void saveTokens(Activity activity, String token, String refreshToken) {
        // The token is always overwritten, while an empty refresh token leaves both stored copies
        // of the old one unchanged.
        SPHelper.getInstance(activity).put(SPField.DORRATIA_TOKEN, token);
        if (!TextUtils.isEmpty(refreshToken)) {
            SPHelper.getInstance(activity).put(SPField.DORRATIA_REFRESH_TOKEN, refreshToken);
        }
        DBHelper helper = DBHelper.getDatabaseInstance(activity);
        // The row is found by the cached open id; when no account matches, only SharedPreferences
        // gets the new values.
        DBHelper.Account account = helper.getAccountByOpenId(AccountHelper.getOpenIdFormCache(activity));
        if (account != null) {
            account.token = token;
            if (!TextUtils.isEmpty(refreshToken)) {
                account.refresh_token = refreshToken;
            }
            helper.updateAccount(account);
        }
    }
}
