package com.caltetro.sdk.http;

import android.app.Activity;

import java.util.Map;

/**
 * Short forms over HttpClient. The forms taking an Activity deliver the callback on its UI
 * thread; the others call back on a worker thread.
 */
public class HttpUtils {

    public static void get(String url, Callback callback) {
        HttpClient.get(new Request(url), callback);
    }

    public static void post(String url, String content, Callback callback) {
        HttpClient.post(new Request(url), content, callback);
    }

    public static void post(Activity activity, String url, String content, Callback callback) {
        HttpClient.post(activity, new Request(url), content, callback);
    }

    public static void post(Activity activity, String url, Map<String, String> header, String content, Callback callback) {
        HttpClient.post(activity, new Request(url, header), content, callback);
    }
}
