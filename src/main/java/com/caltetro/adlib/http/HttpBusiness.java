/*
 * Builds a JSON body with gameCode, tag and userId and posts it asynchronously to
 * HttpUrl.GET_AD_URL, passing the response to the caller's callback.
 */
package com.caltetro.adlib.http;

import org.json.JSONObject;

public class HttpBusiness {

    public static void getNetAdConfig(String gameCode, String appTagCode, String dorratiaOpenid, OkHttpUtils.ICallBack callback) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("gameCode", gameCode);
            jsonObject.put("tag", appTagCode);
            jsonObject.put("userId", dorratiaOpenid);
            OkHttpUtils.builder().url(HttpUrl.GET_AD_URL).addJson(jsonObject).post().async(callback);
        } catch (Exception e) {
            // Failures are only printed, and the callback is not called from here.
            e.printStackTrace();
        }
    }
}
