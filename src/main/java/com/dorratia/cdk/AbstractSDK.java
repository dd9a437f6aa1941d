/*
 * Keeps one channel configuration (game, zone, channel and ts keys, plus the ids learned at login)
 * in static fields, and uses it to send JSON POSTs for channel parameters, login checks, order
 * creation, device info and a pay switch. The host calls onApplication first to set the keys, then
 * forwards Activity lifecycle calls; onCreate loads or requests the OAID that addDeviceInfo sends
 * later. Subclasses fill in applicationImplement, toPay and the empty action and lifecycle hooks,
 * while pay and loginSuccess do the server step and pass results to toPay or to the static
 * dorratiaCallback. Every request is queued through OkHttp, so results arrive on a worker thread,
 * and only pay moves back to the UI thread before it calls toPay.
 */
package com.dorratia.cdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;

import com.dorratia.cdk.util.IMEIUtil;
import com.dorratia.cdk.util.MacUtils;
import com.caltetro.adlib.common.utils.SPHelper;
import com.caltetro.oaid.OaidManager;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for channel SDKs. Every configuration field is static, so all instances, including the one
 * from DorratiaOpenSDK.getInstance, share one state; the setters and onApplication write the same
 * values.
 */
public class AbstractSDK {
    protected static final String TAG = "[DorratiaOpenSDK]";

    /**
     * Static, so a write through any instance or setter changes the value for every instance; a
     * null key is left out of request URLs instead of being written as text.
     */
    protected static Integer appId;
    protected static Integer gameId;
    protected static String snKey;
    protected static String zoneKey;
    protected static String tsKey;
    protected static String openId;
    protected static String snOpenId;
    /**
     * Gets login, switch-account, pay and pay-switch results; each use checks it for null first,
     * so with none set those results are dropped.
     */
    protected static DorratiaCallback dorratiaCallback;
    protected static Map params;
    /**
     * An instance field, unlike the configuration: onCreate and addDeviceInfo read it, so
     * onApplication, onCreate and the later login must all go to the same object.
     */
    private Application application;
    /**
     * Stays empty until getOaid reads it from preferences or the OAID listener fills it;
     * addDeviceInfo sends whatever it holds at that moment.
     */
    private String OAID = "";

    /**
     * Both base URLs read the same system property, so when it is set both environments use the
     * same host; otherwise each falls back to its own default.
     */
    private static String MAIN_URL = System.getProperty("tt.aggregator.url", "https://api.vendor.example");
    private static String MAIN_URL_TEST = System.getProperty("tt.aggregator.url", "https://api-dev.vendor.example");
    private static final String DEVICE_INFO_URL = "/issueExt/addDeviceInfo";
    private static final String PARAMS_URL = "/login/params";
    private static final String LOGIN_URL = "/login/index";
    private static final String ORDER_URL = "/pay/create";
    private static final String IS_GAMEPAY_URL = "/ext/getIsGamePay";
    /**
     * Selects MAIN_URL when true; it starts false, so requests go to MAIN_URL_TEST until
     * setEnvironmentRelease(true) runs.
     */
    public static boolean isNormal;

    private String getMainUrl() {
        return isNormal ? MAIN_URL : MAIN_URL_TEST;
    }

    /**
     * Adds each non-null key as its own path segment in the order game, sn, zone, ts; a null key
     * is skipped and later keys move up. Example: gameId 12, snKey "a", zoneKey null, tsKey "t"
     * gives the base plus "/issueExt/addDeviceInfo/12/a/t". Only the part before the keys is
     * logged.
     */
    private String getDeviceInfoUrl() {
        String url = getMainUrl() + DEVICE_INFO_URL;
        Log.d(TAG, url);
        return url + (gameId == null ? "" : "/" + gameId)
                + (snKey == null ? "" : "/" + snKey)
                + (zoneKey == null ? "" : "/" + zoneKey)
                + (tsKey == null ? "" : "/" + tsKey);
    }

    /**
     * Same segment rules as getDeviceInfoUrl, under the params path.
     */
    private String getParamsUrl() {
        String url = getMainUrl() + PARAMS_URL;
        Log.d(TAG, url);
        return url + (gameId == null ? "" : "/" + gameId)
                + (snKey == null ? "" : "/" + snKey)
                + (zoneKey == null ? "" : "/" + zoneKey)
                + (tsKey == null ? "" : "/" + tsKey);
    }

    /**
     * Same segment rules as getDeviceInfoUrl, under the login path.
     */
    private String getLoginUrl() {
        String url = getMainUrl() + LOGIN_URL;
        Log.d(TAG, url);
        return url + (gameId == null ? "" : "/" + gameId)
                + (snKey == null ? "" : "/" + snKey)
                + (zoneKey == null ? "" : "/" + zoneKey)
                + (tsKey == null ? "" : "/" + tsKey);
    }

    /**
     * Same segment rules as getDeviceInfoUrl, under the order path.
     */
    private String getOrderUrl() {
        String url = getMainUrl() + ORDER_URL;
        Log.d(TAG, url);
        return url + (gameId == null ? "" : "/" + gameId)
                + (snKey == null ? "" : "/" + snKey)
                + (zoneKey == null ? "" : "/" + zoneKey)
                + (tsKey == null ? "" : "/" + tsKey);
    }

    /**
     * Unlike the other URL builders, this puts snKey and zoneKey before gameId: gameId 12, snKey
     * "a", zoneKey "z" and no tsKey give a path ending in "/ext/getIsGamePay/a/z/12".
     */
    private String getIsGamepayUrlUrl() {
        String url = getMainUrl() + IS_GAMEPAY_URL;
        Log.d(TAG, url);
        return url + (snKey == null ? "" : "/" + snKey)
                + (zoneKey == null ? "" : "/" + zoneKey)
                + (gameId == null ? "" : "/" + gameId)
                + (tsKey == null ? "" : "/" + tsKey);
    }

    /*------------------------------------------------------------------------------
     * public
     ------------------------------------------------------------------------------*/
    public Integer getGameId() {
        return gameId;
    }

    public void setGameId(Integer gameId) {
        // Writes the shared static, so every later URL and request body from any instance uses the
        // new value.
        AbstractSDK.gameId = gameId;
    }

    public String getZoneKey() {
        return zoneKey;
    }

    public void setZoneKey(String zoneKey) {
        AbstractSDK.zoneKey = zoneKey;
    }

    public String getSnKey() {
        return snKey;
    }

    public void setSnKey(String snKey) {
        AbstractSDK.snKey = snKey;
    }

    public String getTsKey() {
        return tsKey;
    }

    public void setTsKey(String tsKey) {
        AbstractSDK.tsKey = tsKey;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        AbstractSDK.openId = openId;
    }

    public String getSnOpenId() {
        return snOpenId;
    }

    public void setSnOpenId(String snOpenId) {
        AbstractSDK.snOpenId = snOpenId;
    }

    public Map getParams() {
        return params;
    }

    public void setParams(Map params) {
        AbstractSDK.params = params;
    }

    /**
     * @param application Application
     * @param gameId      游戏id
     * @param zoneKey     区key
     * @param snKey       渠道key
     */
    public void onApplication(Application application, Integer gameId, String zoneKey, String snKey) {
        // Each shorter overload ends in the seven-argument form and passes null for whatever it
        // leaves out.
        onApplication(application, gameId, zoneKey, snKey, null, null);
    }

    /**
     * @param application Application
     * @param gameId      游戏id
     * @param zoneKey     区key
     * @param snKey       渠道key
     * @param params      透传参数
     */
    public void onApplication(Application application, Integer gameId, String zoneKey, String snKey, Map<String, Object> params) {
        onApplication(application, gameId, zoneKey, snKey, null, params);
    }

    /**
     * @param application Application
     * @param gameId      游戏id
     * @param zoneKey     区key
     * @param snKey       渠道key
     */
    public void onApplication(Application application, Integer gameId, String zoneKey, String snKey, String tsKey) {
        onApplication(application, gameId, zoneKey, snKey, tsKey, null);
    }

    /**
     * @param application Application
     * @param gameId      游戏id
     * @param zoneKey     区key
     * @param snKey       渠道key
     * @param params      透传参数
     */
    public void onApplication(Application application, Integer gameId, String zoneKey, String snKey, String tsKey, Map<String, Object> params) {
        onApplication(application, gameId, zoneKey, snKey, tsKey, null, params);
    }

    /**
     * @param application Application
     * @param gameId      游戏id
     * @param zoneKey     区key
     * @param snKey       渠道key
     * @param params      透传参数
     */
    public void onApplication(Application application, Integer gameId, String zoneKey, String snKey, String tsKey, Integer appId, Map<String, Object> params) {
        // All fields except application are static, so calling this on a second instance replaces
        // the shared configuration, while application is stored only on this instance.
        this.application = application;
        this.gameId = gameId;
        this.zoneKey = zoneKey;
        this.snKey = snKey;
        this.tsKey = tsKey;
        this.appId = appId;
        this.params = params;
        try {
            // Runs after the fields are set, so a subclass can read them here; if it throws, the
            // error is logged and crash-report setup is skipped.
            applicationImplement(application);
            // Crash reporting starts only when isBugly finds the CrashReport class on the
            // classpath.
            if (isBugly()) {
                CrashReport.initCrashReport(application.getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
            }
        } catch (Exception e) {
            Log.e(TAG, "onApplication error------>" + e.getMessage());
        }
    }

    /**
     * 是否初始化Bugly
     *
     * @return
     */
    public boolean isBugly() {
        try {
            // Loads the class only to test that it exists; a ClassNotFoundException is logged and
            // gives false.
            Class.forName("com.tencent.bugly.crashreport.CrashReport");
            return true;
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "不初始化Bugly");
            return false;
        }
    }

    /**
     * 设置运行环境，默认是测试环境
     *
     * @param isNormal true:正式环境，false:测试环境
     */
    public void setEnvironmentRelease(boolean isNormal) {
        // Writes the static flag, so it affects all instances and every URL built afterward;
        // requests made before this call use the test base URL.
        this.isNormal = isNormal;
    }

    /*------------------------------------------------------------------------------
      * 公共方法
      ------------------------------------------------------------------------------*/
    /**
     * 初始化
     *
     * @param activity Activity
     * @param callback 回调
     */
    public void init(Activity activity, DorratiaCallback callback) {
    }

    /**
     * 登录
     *
     * @param activity Activity
     */
    public void login(Activity activity) {
        // The base login only logs which environment is set.
        Log.d(TAG, "环境：" + isNormal);
    }

    /**
     * 支付
     *
     * @param activity Activity
     * @param payOrder 订单
     */
    public void pay(final Activity activity, final PayOrder payOrder) {
        // The order body mixes the shared keys with PayOrder fields and is posted to the order
        // URL, whose path segments come from the same keys.
        JSONObject obj = new JSONObject();
        try {
            obj.put("gameId", gameId);
            obj.put("zoneKey", zoneKey);
            obj.put("snKey", snKey);
            obj.put("tsKey", tsKey);
            // An empty openId or snOpenId on the order falls back to the one stored after login.
            obj.put("openId", TextUtils.isEmpty(payOrder.getOpenId()) ? openId : payOrder.getOpenId());
            obj.put("snOpenId", TextUtils.isEmpty(payOrder.getSnOpenId()) ? snOpenId : payOrder.getSnOpenId());
            obj.put("areaId", payOrder.getAreaId());
            obj.put("areaName", payOrder.getAreaName());
            // familyId and familyName are sent only when non-empty, and rolePower only when
            // non-null; the other fields are put as given.
            if (payOrder.getFamilyId() != null && !"".equals(payOrder.getFamilyId()))
                obj.put("familyId", payOrder.getFamilyId());
            if (payOrder.getFamilyName() != null && !"".equals(payOrder.getFamilyName()))
                obj.put("familyName", payOrder.getFamilyName());
            obj.put("roleId", payOrder.getRoleId());
            obj.put("roleName", payOrder.getRoleName());
            obj.put("roleLevel", payOrder.getRoleLevel());
            obj.put("vipGrade", payOrder.getVipGrade());
            if (payOrder.getRolePower() != null) obj.put("rolePower", payOrder.getRolePower());
            obj.put("productId", payOrder.getProductId());
            obj.put("productName", payOrder.getProductName());
            obj.put("productDescribe", payOrder.getProductDescribe());
            obj.put("gameOrderNo", payOrder.getGameOrderNo());
            obj.put("amount", payOrder.getAmount());
            obj.put("extension", payOrder.getExtension());
            obj.put("timestamp", payOrder.getTimestamp());
            obj.put("sign", payOrder.getSign());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        OkHttpClient client = new OkHttpClient();
        RequestBody requestBody = RequestBody.create(JSON, String.valueOf(obj));
        Request request = new Request.Builder().url(getOrderUrl()).post(requestBody).build();
        Log.d(TAG, "支付请求URL：" + request.url().toString());
        // enqueue returns at once, and onFailure and onResponse later run on an OkHttp worker
        // thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "接口请求支付失败------>" + e.getMessage());
                if (dorratiaCallback != null) {
                    // This method reports every failure as -995: network error, non-zero code,
                    // missing fields or an unreadable body.
                    dorratiaCallback.onPayResult(-995, e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // string() consumes the body, so it can be read only once.
                    String s = response.body().string();
                    JSONObject jsonObject = new JSONObject(s);
                    // Only code 0 reaches toPay, and it is switched to the UI thread because this
                    // callback runs on a worker thread. A missing "data" or "msg" or a body that is
                    // not JSON throws, and the game gets -995 as for a non-zero code.
                    if (jsonObject.has("code") && jsonObject.getInt("code") == 0) {
                        final JSONObject data = jsonObject.getJSONObject("data");
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                toPay(activity, data, payOrder);
                            }
                        });
                    } else {
                        if (dorratiaCallback != null) {
                            dorratiaCallback.onPayResult(-995, jsonObject.getString("msg"));
                        }
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "pay onResponse JSONException------>" + e.getMessage());
                    e.printStackTrace();
                    if (dorratiaCallback != null)
                        dorratiaCallback.onPayResult(-995, e.getMessage());
                } catch (Exception e) {
                    Log.e(TAG, "pay onResponse Exception------>" + e.getMessage());
                    e.printStackTrace();
                    if (dorratiaCallback != null)
                        dorratiaCallback.onPayResult(-995, e.getMessage());
                }
            }
        });
    }

    public void exit(Activity activity) {
    }

    /**
     * 角色信息上传
     *
     * @param type
     * @param roleInfo
     */
    public void report(Activity activity, int type, RoleInfo roleInfo) {
    }


    public void logout(Activity activity) {

    }

    /*------------------------------------------------------------------------------
       * 生命周期
       ------------------------------------------------------------------------------*/
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // Starts the OAID lookup with the Application saved by onApplication, not with the
        // activity, so onApplication must already have run on this instance.
        getOaid(this.application);
    }

    /**
     * This hook and the ones below do nothing unless a subclass overrides them.
     */
    public void onPause(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onBackPressed(Activity activity) {
    }

    public void onNewIntent(Intent intent) {

    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onStart(Activity activity) {
    }

    public void dispatchTouchEvent(MotionEvent ev) {
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
    }

    public void onNewIntent(Activity activity, Intent intent) {

    }

    public void onConfigurationChanged(Configuration newConfig) {

    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {

    }

    protected void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {

    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    /*------------------------------------------------------------------------------
    * 事件上报
    ------------------------------------------------------------------------------*/

    /**
     * 当前游戏事件上报
     *
     * @param eType 事件类型
     * @param eCode 事件编码
     * @param eMsg  事件详情
     */
    public void gameEventReport(Activity activity, String eType, String eCode, String eMsg) {
    }


    /*------------------------------------------------------------------------------
      * 内部方法
      ------------------------------------------------------------------------------*/
    protected void applicationImplement(Application application) {

    }

    /**
     * 唤醒支付
     *
     * @param activity
     * @param jsonObject
     * @param payOrder
     */
    protected void toPay(Activity activity, JSONObject jsonObject, PayOrder payOrder) {

    }

    /**
     * 获取渠道参数
     *
     * @param callBack
     */
    protected void getParams(final IParamsCallback callBack) {
        // Sends the game, zone and channel keys with a device string; the callback gets data only
        // when code is 0 and data is present, and fail() in every other case, including an error
        // while building the request.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("gameId", gameId);
            jsonObject.put("zoneKey", zoneKey);
            jsonObject.put("snKey", snKey);
            // Joins brand, model and OS release with "|": brand "B", model "M" and release "13"
            // give "B|M|13".
            jsonObject.put("system", new StringBuffer().append(Build.BRAND)
                    .append("|").append(Build.MODEL)
                    .append("|").append(Build.VERSION.RELEASE).toString());
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            OkHttpClient client = new OkHttpClient();
            RequestBody requestBody = RequestBody.create(JSON, String.valueOf(jsonObject));
            Request request = new Request.Builder().url(getParamsUrl()).post(requestBody).build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e(TAG, "请求渠道参数失败------>" + e.getMessage());
                    // callBack is used without a null check, so callers must pass one; both
                    // success and fail run on the OkHttp worker thread.
                    callBack.fail();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    Log.i(TAG, "请求渠道参数完成");
                    String s = response.body().string();
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        // getInt throws when code is missing, which goes to the catch and calls
                        // fail().
                        if (jsonObject.getInt("code") == 0) {
                            Log.i(TAG, "请求渠道参数成功");
                            if (jsonObject.has("data")) {
                                callBack.success(jsonObject.getJSONObject("data"));
                                return;
                            }
                        }
                        callBack.fail();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callBack.fail();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            callBack.fail();
        }
    }

    /**
     * 上传用户手机设备信息（OAID、MAC、IMEI），登录验证成功后调用
     */
    protected void addDeviceInfo() {
        String mac = MacUtils.getMacAddress(application);
        String imeiOrMeid = IMEIUtil.getImeiOrMeid(application, 0);
        // When OAID, MAC and IMEI are all empty there is nothing to send, so no request is made.
        if (TextUtils.isEmpty(this.OAID) && TextUtils.isEmpty(mac) && TextUtils.isEmpty(imeiOrMeid))
            return;
        try {
            JSONObject jsonObject = new JSONObject();
            // openId comes from the shared field that loginSuccess sets just before it calls this
            // method.
            jsonObject.put("openId", getOpenId());
            jsonObject.put("gameId", gameId);
            jsonObject.put("zoneKey", zoneKey);
            jsonObject.put("snKey", snKey);
            jsonObject.put("tsKey", tsKey);
            jsonObject.put("oaid", this.OAID);
            jsonObject.put("mac", mac);
            jsonObject.put("imei", imeiOrMeid);
            jsonObject.put("system", new StringBuffer().append(Build.BRAND)
                    .append("|").append(Build.MODEL)
                    .append("|").append(Build.VERSION.RELEASE).toString());
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            OkHttpClient client = new OkHttpClient();
            RequestBody requestBody = RequestBody.create(JSON, String.valueOf(jsonObject));
            Request request = new Request.Builder().url(getDeviceInfoUrl()).post(requestBody).build();
            // Nothing is reported to the game: results are only logged, and the body is read so
            // the connection is released.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e(TAG, "上传参数失败------>" + e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    Log.i(TAG, "上传参数完成");
                    response.body().string();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 验证登录
     */
    protected void loginSuccess(JSONObject extension) {
        // Treated as a first login, so failures go to onLoginResult.
        loginSuccess(extension, false);
    }

    /**
     * 验证登录
     */
    protected void loginSuccess(JSONObject extension, final boolean isSwitchAccount) {
        // A null extension becomes an empty object; otherwise the keys are added to the caller's
        // object in place, and that object is the request body.
        if (extension == null) extension = new JSONObject();
        try {
            extension.put("gameId", gameId);
            extension.put("zoneKey", zoneKey);
            extension.put("snKey", snKey);
            extension.put("tsKey", tsKey);
            extension.put("system", new StringBuffer().append(Build.BRAND)
                    .append("|").append(Build.MODEL)
                    .append("|").append(Build.VERSION.RELEASE).toString());
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            OkHttpClient client = new OkHttpClient();
            RequestBody requestBody = RequestBody.create(JSON, String.valueOf(extension));
            Request request = new Request.Builder().url(getLoginUrl()).post(requestBody).build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e(TAG, "请求验证登录失败------>" + e.getMessage());
                    // During an account switch, failures are silent: no callback runs, and only
                    // success reaches onSwitchAccount.
                    if (dorratiaCallback != null && !isSwitchAccount)
                        dorratiaCallback.onLoginResult(-999, null);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    Log.i(TAG, "请求验证登录完成");
                    try {
                        String s = response.body().string();
                        JSONObject jsonObject = new JSONObject(s);
                        if (jsonObject.getInt("code") == 0) {
                            Log.i(TAG, "请求验证登录成功");
                            jsonObject.put("msg", "登录成功");
                            if (jsonObject.has("data")) {
                                // When present, openId and snOpenId are stored on the shared
                                // instance, so later pay and device-info calls use them.
                                if (jsonObject.getJSONObject("data").has("openId"))
                                    DorratiaOpenSDK.getInstance().setOpenId(jsonObject.getJSONObject("data").getString("openId"));
                                if (jsonObject.getJSONObject("data").has("snOpenId"))
                                    DorratiaOpenSDK.getInstance().setSnOpenId(jsonObject.getJSONObject("data").getString("snOpenId"));
                                // The game is told only when data exists and a callback is set.
                                // getString throws if openId or snOpenId is missing, which reports
                                // -999 for a first login, so a success body needs both ids.
                                if (dorratiaCallback != null) {
                                    LoginParams loginParams = new LoginParams();
                                    loginParams.setOpenId(jsonObject.getJSONObject("data").getString("openId"));
                                    loginParams.setSnOpenId(jsonObject.getJSONObject("data").getString("snOpenId"));
                                    // timestamp defaults to 0 and sign to an empty string when
                                    // absent.
                                    loginParams.setTimestamp(jsonObject.getJSONObject("data").optInt("timestamp", 0));
                                    loginParams.setSign(jsonObject.getJSONObject("data").optString("sign", ""));
                                    // When snUserInfoJson is a JSON object with a non-empty snKey,
                                    // that value replaces the shared snKey and changes the channel
                                    // segment of every later URL and body. For example,
                                    // {"snKey":"b"} makes later order URLs use "/b" in place of
                                    // the configured key; text that is not JSON leaves it
                                    // unchanged.
                                    String snUserInfoJson = jsonObject.getJSONObject("data").optString("snUserInfoJson", "");
                                    if (!TextUtils.isEmpty(snUserInfoJson)) {
                                        try {
                                            String userSnKey = new JSONObject(snUserInfoJson).optString("snKey", "");
                                            if (!TextUtils.isEmpty(userSnKey))
                                                snKey = userSnKey;
                                        } catch (Exception ignored) {
                                            // 渠道用户信息不是有效JSON时保留原snKey
                                        }
                                    }
                                    loginParams.setSnUserInfoJson(snUserInfoJson);

                                    // -997 goes with the login params for a first login; during a
                                    // switch the same params go to onSwitchAccount.
                                    if (!isSwitchAccount)
                                        dorratiaCallback.onLoginResult(-997, loginParams);
                                    else
                                        dorratiaCallback.onSwitchAccount(loginParams);
                                    // Device info is uploaded only after a callback has been told
                                    // of success, and the return skips the -999 report below.
                                    addDeviceInfo();
                                    return;
                                }
                            }
                        }
                        // Reached when code is non-zero or data is missing; -999 is reported only
                        // for a first login.
                        if (dorratiaCallback != null && !isSwitchAccount)
                            dorratiaCallback.onLoginResult(-999, null);
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                        if (dorratiaCallback != null && !isSwitchAccount)
                            dorratiaCallback.onLoginResult(-999, null);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (dorratiaCallback != null && !isSwitchAccount)
                dorratiaCallback.onLoginResult(-999, null);
        }
    }

    /**
     * 查询游戏是否需要进行支付开关控制
     */
    public void isGamePay() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("gameId", gameId);
            jsonObject.put("zoneKey", zoneKey);
            jsonObject.put("snKey", snKey);
            // system is the fixed string "android" here, not the brand|model|release string the
            // other requests send.
            jsonObject.put("system", "android");
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            OkHttpClient client = new OkHttpClient();
            RequestBody requestBody = RequestBody.create(JSON, String.valueOf(jsonObject));
            Request request = new Request.Builder().url(getIsGamepayUrlUrl()).post(requestBody).build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e(TAG, "请求支付开关失败------>" + e.getMessage());
                    // Network and parsing failures both call onGamePay(true), the same as a server
                    // answer without the flag.
                    if (dorratiaCallback != null)
                        dorratiaCallback.onGamePay(true);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    Log.i(TAG, "请求支付开关成功：" + response.toString());
                    String s = response.body().string();
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        // onGamePay(false) happens only when code is 0 and data.isGamePay is
                        // exactly 1, so the flag is passed on inverted; a value of 0 or 2, or a
                        // missing field, gives true.
                        if (jsonObject.getInt("code") == 0 && jsonObject.has("data") && jsonObject.getJSONObject("data").has("isGamePay") && jsonObject.getJSONObject("data").getInt("isGamePay") == 1) {
                            if (dorratiaCallback != null)
                                dorratiaCallback.onGamePay(false);
                        } else {
                            if (dorratiaCallback != null) {
                                dorratiaCallback.onGamePay(true);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (dorratiaCallback != null)
                            dorratiaCallback.onGamePay(true);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (dorratiaCallback != null)
                dorratiaCallback.onGamePay(true);
        }
    }

    private void getOaid(final Context mContext) {
        // A non-empty OAID cached in preferences is used directly and skips the lookup.
        this.OAID = SPHelper.getInstance(mContext).getSp(Constants.OAID_PARM, "").toString();
        if (!TextUtils.isEmpty(this.OAID))
            return;

        // Otherwise OaidManager is asked, and its answer is stored in the field and cached; an
        // empty answer is kept as "", so the field is not null, and because "" does not count as
        // cached, the next onCreate asks again.
        OaidManager.getInstance().getOaid("", mContext, new OaidManager.IIOaidrListener() {
            @Override
            public void onSuppleOaid(OaidManager.OaidEntry oaidEntry) {
                OAID = oaidEntry.getOaid();
                if (TextUtils.isEmpty(OAID))
                    OAID = "";
                SPHelper.getInstance(mContext).put(Constants.OAID_PARM, OAID);
            }
        });
    }
}
