/*
 * Builds one JSON POST per helper instance and sends it asynchronously through a shared
 * OkHttpClient, then routes the reply to exactly one of the two ICallBack methods. The calls must
 * run in order: url, then addJson if needed, then post, then async. post reads url and json at the
 * moment it runs, so setting them afterwards changes nothing, and async sends only what post
 * built.
 */
package com.caltetro.adlib.http;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Small chained request helper: builder().url(..).addJson(..).post().async(callback).
 * The server answers {"code":0,"data":{..},"msg":".."}; code 0 goes to onSuccessful with the
 * "data" object (null when absent), anything else to onFailure. Callbacks run on an OkHttp
 * worker thread.
 */
public class OkHttpUtils {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * One static client serves every instance, so all requests share its connection pool and
     * dispatcher threads instead of each building its own.
     */
    private static final OkHttpClient client = new OkHttpClient();

    private String url;
    private JSONObject json = new JSONObject();
    private Request.Builder request;

    public static OkHttpUtils builder() {
        return new OkHttpUtils();
    }

    public OkHttpUtils url(String url) {
        this.url = url;
        return this;
    }

    /**
     * The object becomes the request body; null keeps the empty body "{}".
     */
    public OkHttpUtils addJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            json = jsonObject;
        }
        return this;
    }

    public OkHttpUtils post() {
        // The body string is fixed here, so changes made later to the JSONObject passed to addJson
        // are not sent.
        request = new Request.Builder().url(url).post(RequestBody.create(JSON, json.toString()));
        return this;
    }

    public void async(final ICallBack callBack) {
        client.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callBack.onFailure(call, "网络请求失败：" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A non-2xx status fails before the body is read; for example, a 500 reply
                    // yields a message ending in "HTTP 500".
                    if (!response.isSuccessful()) {
                        callBack.onFailure(call, "网络请求失败：HTTP " + response.code());
                        return;
                    }
                    JSONObject result = new JSONObject(response.body().string());
                    // A reply without "code" reads as -1 and goes to onFailure. When "msg" is also
                    // missing, the fallback message carries that code, e.g. "请求失败 code:-1".
                    if (result.optInt("code", -1) == 0) {
                        callBack.onSuccessful(call, result.optJSONObject("data"));
                    } else {
                        callBack.onFailure(call, result.optString("msg", "请求失败 code:" + result.optInt("code", -1)));
                    }
                } catch (IOException | JSONException e) {
                    callBack.onFailure(call, "数据解析失败：" + e.getMessage());
                } finally {
                    // Closing in finally releases the connection on every path, including the
                    // early return for a bad status and the parse failures.
                    response.close();
                }
            }
        });
    }

    public interface ICallBack {
        void onSuccessful(Call call, JSONObject data);

        void onFailure(Call call, String errorMsg);
    }
}
