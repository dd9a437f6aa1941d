/*
 * Bridges an Egret native game runtime and two SDKs, one for the platform account and payments and
 * one for ads. `init` stores the activity, sets release mode from `isNormal`, and registers one
 * platform callback. That callback wraps the results for login, pay, account switch, logout and
 * the charge switch into JSON and pushes them to the game through `sendToGame`.
 * `nativeListenerEvent` registers the channels that run from the game to native code. Messages on
 * the main channel are split into a key and optional data, and `receiveGameMsgHandler` routes them
 * to login, pay, reports, cache, hot update, ads or group join. All state lives in shared static
 * fields, so no reply reaches the game until `nativeListenerEvent` has stored the runtime.
 */
package com.talvirix.tt;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.dorratia.cdk.DorratiaCallback;
import com.dorratia.cdk.DorratiaOpenSDK;
import com.dorratia.cdk.LoginParams;
import com.dorratia.cdk.PayOrder;
import com.dorratia.cdk.RoleInfo;
import com.caltetro.adlib.HTSDK;
import com.caltetro.adlib.common.AdError;
import com.caltetro.adlib.common.HtAdInfo;
import com.caltetro.adlib.common.inter.HtAdListener;
import com.caltetro.adlib.common.inter.RewardVideoListener;

import java.net.URLDecoder;
import java.util.Date;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Android处理游戏交互业务的工具
 *
 */
class GameSdkUtils {
    /**
     * Set by `init` and passed to every SDK call and UI step below.
     */
    public static MainActivity mainActivity; // 主页面对象
    private static String TAG = "[GameSdkUtils]"; // 当前类log tag
    private static String SEND_TAG = "[NativeToGame]"; // 发送给游戏的log tag
    private static String RECEIVE_TAG = "[GameToNative]"; // 接受游戏传过来的log tag

    public static String SEND_TO_NATIVE = "sendToNative";   // 接受web端数据key (web=>java)
    public static String SEND_TO_SAVE = "sendToSave";   // 游戏端请求java端缓存数据key (web=>java)
    public static String SEND_TO_JS = "sendToJS";   // 反馈给web端数据key (java=>web)
    /**
     * Stays null until `nativeListenerEvent` runs; while it is null, `sendToGame` drops every
     * outgoing message with only a log.
     */
    public static EgretNativeAndroid egretNative; // egret监听事件类对象

    /**
     * Set when the game asks to log in before the platform reports a successful init; the init
     * callback then starts that login. Only this class sets it, and it only ever sets it to true.
     */
    public static Boolean reqLogin = false; // 在平台未初始化完成前，拦截登录请求
    /**
     * Becomes true only on init result code 0; before that, login requests from the game are held
     * through `reqLogin` instead of being sent.
     */
    public static Boolean htOpenSDK_Inited = false;
    /**
     * Read by `init` for both SDKs' release mode and overwritten by `nativeListenerEvent`, so it
     * only affects the SDKs if it is set before `init` runs.
     */
    public static Boolean isNormal = true;  // 发布状态

    /**
     * Kept from the last successful login; `gamePay` and `gameReport` take the open ids from it.
     * Account switch and logout do not clear it.
     */
    private static LoginParams loginDatas;

    // 游戏内存相关
    public static boolean isSentMemory = false;  // 是否第一次向游戏发送内存
    /**
     * Holds the last login JSON sent to the game; cleared on account switch.
     */
    private static JSONObject sendLoginData = null;  // 登录数据缓存

    /**
     * 初始化瀚天云SDK
     *
     */
    public static void init(MainActivity mainAct) {
        mainActivity = mainAct;

        // The flag is read at this moment only; changing `isNormal` afterwards does not reach
        // these two calls again.
        DorratiaOpenSDK.getInstance().setEnvironmentRelease(isNormal);
        HTSDK.setRelease(isNormal);
        // Registers the reward-video listener before the platform init, so closing a reward video
        // reports success to the game.
        initAdCall();

        DorratiaOpenSDK.getInstance().init(mainActivity, new DorratiaCallback() {
            @Override
            public void onInitResult(int code, String msg) {
                // 处理平台初始化结果回调
                if (code == 0) {
                    // Set before the progress bar, so a login request that arrives while the bar
                    // is showing goes straight to `loginHandler` instead of being held.
                    htOpenSDK_Inited = true;
                    mainActivity.showProressBar(new MainActivity.Call() {
                        @Override
                        public void finished() {
                            // 请求服务器版本信息
                            mainActivity.requestServerVersion();
                            // Replays a held login. Example: the game sends key `login` at
                            // startup, `reqLogin` becomes true, and the login runs here after the
                            // server version request.
                            if (reqLogin) {
                                DorratiaOpenSDK.getInstance().login(mainActivity);
                            }
                        }
                    });
                } else {
                    Log.d(TAG, "平台初始化回调失败！" + msg);
                }
            }

            @Override
            public void onLoginResult(int code, LoginParams loginParams) {
                // 处理登录结果回调，-997 为登录成功
                if (code == -997) {
                    mainActivity.hideLoadingView();
                    loginDatas = loginParams;
                    JSONObject loginObj = null;
                    // 组装登录信息
                    try {
                        loginObj = new JSONObject();
                        loginObj.put("openId", loginParams.getOpenId());
                        loginObj.put("snKey", DorratiaOpenSDK.getInstance().getSnKey());
                        loginObj.put("zoneKey", DorratiaOpenSDK.getInstance().getZoneKey());
                        loginObj.put("snOpenId", loginParams.getSnOpenId());
                        loginObj.put("timestamp", loginParams.getTimestamp());
                        loginObj.put("sign", loginParams.getSign());
                        String userInfoJson = loginParams.getSnUserInfoJson();
                        // The field is left out when null, so the game sees it as missing rather
                        // than as JSON null.
                        if(userInfoJson != null)
                            loginObj.put("snUserInfoJson", userInfoJson);
                    } catch (JSONException je) {
                        Log.d(TAG, "登录数据错误！");
                        je.printStackTrace();
                        // A null `loginObj` skips both the device fields and the send, so the game
                        // gets no login message at all.
                        loginObj = null;
                    }
                    if(loginObj != null) {
                        // Errors here are ignored, so any fields already added stay in and the
                        // login message is still sent.
                        try {
                            loginObj.put("is_native", "1");
                            loginObj.put("nat_device", "android");
                            loginObj.put("dev_model", DeviceUtils.getDeviceModel());
                            loginObj.put("dev_sdk", DeviceUtils.getDeviceSDK());
                            loginObj.put("dev_version", DeviceUtils.getDeviceAndroidVersion());
                            loginObj.put("dev_firm", DeviceUtils.getDeviceManufacturer());
                        } catch (JSONException je) {}
                    }
                    if (loginObj != null) {
                        sendLoginData = loginObj;
                        // 返回数据给游戏
                        sendToGame(SendKey.login, loginObj);
                    }
                } else {
                    Log.d(TAG, "平台登录失败！code:" + code);
                }
            }

            @Override
            public void onSwitchAccount(LoginParams loginParams) {
                // 处理平台切号回调
                sendLoginData = null;
                Log.d(TAG, "onSwitchAccount，平台切换账号回调!");
                // The game receives key `switchAccount` with no data field; a later `login` or
                // `switchAccount` message from the game starts the login again.
                mainActivity.showLoadingView();
                sendToGame(SendKey.switchAccount, null);
            }

            @Override
            public void onLogout() {
                // 处理游戏登出回调
                Log.d(TAG, "onLogout，游戏登出回调!");
                mainActivity.showLoadingView();
                // Logout sends the same key as an account switch, so the game cannot tell the two
                // apart by key.
                sendToGame(SendKey.switchAccount, null);
            }

            @Override
            public void onPayResult(int code, String msg) {
                // 平台支付结果回调，-996 为支付成功
                JSONObject data = null;

                try {
                    data = new JSONObject();
                    // Example: code -996 gives `{"resCode":1}`, and any other code, such as 0,
                    // gives `{"resCode":0}`.
                    data.put("resCode", code == -996 ? 1 : 0);
                } catch (JSONException je) {
                    data = null;
                    je.printStackTrace();
                }
                if(data != null) {
                    sendToGame(SendKey.pay, data);
                }
            }

            @Override
            public void onExit() {
                // 平台发出退出游戏通知
                Log.d(TAG, "onExit，退出回调!");
                mainActivity.exitGame();
            }

            @Override
            public void onGamePay(Boolean isGamePay) {
                // 获取支付状态
                Log.d(TAG, "平台充值开关状态：" + isGamePay);
                JSONObject data = null;
                try {
                    data = new JSONObject();
                    // Sent as 1 or 0 under key `chargeopen`, answering the game's `chargeopen`
                    // request.
                    data.put("isGamePay", isGamePay ? 1 : 0);
                } catch (JSONException je) {
                    Log.d(TAG, je.getMessage());
                }
                if(data != null){
                    sendToGame(SendKey.chargeopen, data);
                }
            }
        });

        HTSDK.setAdListener(new HtAdListener() {
            @Override
            public void onSuccess() {

            }
            @Override
            public void onError(String msg) {
                // A general ad error reaches the game as `ad_show` with `isSucc` false.
                adFinishHandler(false);
            }
        });
    }

    private static void playAd(JSONObject data) {
      String tag = "";
      String uid = "";
      try {
          tag = data.getString("tag");
          uid = data.getString("uid");
      }catch (JSONException je) {
          // Resetting here means a present tag with a missing uid also stops, because `getString`
          // throws for a missing key; both fields are required.
          tag = "";
      }
      if("".equals(tag)) {
        return;
      }
      HTSDK.showAd(mainActivity, tag, uid);
    }

    private static void initAdCall() {
      // Only the closed event answers the game, with `isSucc` true; every other reward-video event
      // is ignored here.
      HTSDK.setAdListener(new RewardVideoListener() {
          @Override
          public void onRewardedVideoAdLoaded() {}
          @Override
          public void onReward(HtAdInfo adInfo) {}
          @Override
          public void onRewardedVideoAdPlayStart(HtAdInfo adInfo) {}
          @Override
          public void onRewardedVideoAdPlayFailed(AdError adError, HtAdInfo adInfo) {}
          @Override
          public void onRewardedVideoAdPlayEnd(HtAdInfo adInfo) {}
          @Override
          public void onRewardedVideoAdPlayClicked(HtAdInfo adInfo) {}
          @Override
          public void onRewardedVideoAdFailed(AdError adError) {}
          @Override
          public void onRewardedVideoAdClosed(HtAdInfo adInfo) {
              adFinishHandler(true);
          }
      });
    }

    private static void adFinishHandler(Boolean hasFinished) {
        JSONObject data = new JSONObject();
        try {
            // Stored as a JSON boolean, so the game receives
            // `{"key":"ad_show","data":{"isSucc":true}}` or the false form.
            data.put("isSucc", hasFinished);
        } catch (JSONException e){}
        sendToGame(SendKey.ad_show, data);
    }

    /**
     * Reads `key` from data and appends it to a fixed deep-link prefix. Returns false when the key
     * is missing or starting the activity throws, for example when no installed app handles the
     * link. The caller ignores the result.
     */
    private static boolean joinQQGroup(JSONObject data) {
        String groupKey;
        try {
            groupKey = data.getString("key");
        } catch (JSONException je) {
            Log.d(TAG, "qq群key解析失败");
            return false;
        }
        String url = "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + groupKey;
        Intent intent = new Intent();
        intent.setData(Uri.parse(url));
        try {
            mainActivity.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 设置游戏监听事件
     * @param egret 监听设置的对象
     * @param normal 发布状态
     *
     */
    public static void nativeListenerEvent(EgretNativeAndroid egret, Boolean normal){

        // Stored before the null check, so passing null also clears the reference and stops
        // `sendToGame`.
        egretNative = egret;    // 保存监听设置的对象
        isNormal = normal;
        if(egretNative == null){
            Log.d(TAG, "egretNative为空，监听事件错误！");
            return;
        }

        // 监听游戏返回的信息
        egretNative.setExternalInterface(SEND_TO_NATIVE, new INativePlayer.INativeInterface(){
            public void callback(String message){
                try {
                    // Messages look like `{"key":"pay","data":{...}}`. Non-JSON text or a missing
                    // key is logged and dropped.
                    JSONObject params = new JSONObject(message);
                    String key = params.getString("key");
                    JSONObject data = null;
                    if(params.has("data")) {
                        // `getJSONObject` throws when data is present but is not an object, which
                        // drops the whole message.
                        data = params.getJSONObject("data");
                    }
                    // 分类处理游戏返回的信息
                    receiveGameMsgHandler(key, data);
                } catch (JSONException je) {
                    Log.d(RECEIVE_TAG, "接收游戏信息数据格式错误！" + message);
                }
            }
        });

        // 监听游戏返回的缓存数据
        egretNative.setExternalInterface(SEND_TO_SAVE, new INativePlayer.INativeInterface(){
            public void callback(final String message){
                if(message != null) {
                    // Each message gets its own thread, so saves run off the calling thread and
                    // may finish in any order.
                    new Thread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    UpdateProxy.saveCacheData(message);
                                }
                            }
                    ).start();
                }
            }
        });

        // 监听游戏返回的onState
        egretNative.setExternalInterface("@onState", new INativePlayer.INativeInterface(){
            public void callback(String message){
                // These three channels are diagnostic only: they are logged and nothing is sent
                // back.
                Log.e(TAG, "Get @onState: " + message);
            }
        });
        // 监听游戏返回的onError
        egretNative.setExternalInterface("@onError", new INativePlayer.INativeInterface(){
            public void callback(String message){
                Log.e(TAG, "Get @onError: " + message);
            }
        });
        // 监听游戏返回的onJSError
        egretNative.setExternalInterface("@onJSError", new INativePlayer.INativeInterface(){
            public void callback(String message){
                Log.e(TAG, "Get @onJSError: " + message);
            }
        });
    }

    /**
     * 分类处理接受消息的key
     * @param key 消息标识key
     * @param data 消息数据内容
     *
     */
    private static void receiveGameMsgHandler(String key, JSONObject data) {
        // Rejects both null and empty keys before any comparison.
        if(key == null || (key.equals(""))) {
            Log.d(RECEIVE_TAG, "接收游戏信息key错误！");
            return;
        }
        // Keys are checked in this order; a key matching none of them is dropped without a log or
        // reply.
        if(key.equals(SendKey.login)) {
            if(htOpenSDK_Inited){
                loginHandler();
            } else {
                reqLogin = true;
            }
        } else if(key.equals(SendKey.pay)) {
            gamePay(data);
        } else if (key.equals(SendKey.chargeopen)) {
            // No reply is sent here; `onGamePay` above is what sends `chargeopen` to the game.
            DorratiaOpenSDK.getInstance().isGamePay();
        } else if(key.equals(SendKey.clean)) {
            cleanCache();
        } else if(key.equals(SendKey.switchAccount)) {
            // Unlike `login`, this key calls `login` directly without checking `htOpenSDK_Inited`.
            loginHandler();
        } else if (key.equals(SendKey.gamereport)) {
            gameReport(data);
        } else if(key.equals(SendKey.cache_setup)) {
            // 缓存模块初始化
            UpdateProxy.cacheSetup(data);
        } else if(key.equals(SendKey.res_update)) {
            // 开始资源热更新
            UpdateProxy.updateRes(data);
        } else if(key.equals(SendKey.eventreport)) {
            // 事件打点
            eventReport(data);
        } else if(key.equals(SendKey.ad_show)) {
          playAd(data);
        } else if(key.equals(SendKey.add_group)) {
          joinQQGroup(data);
        }
    }

    /**
     * 游戏账号登录处理
     */
    private static void loginHandler() {
        DorratiaOpenSDK.getInstance().login(mainActivity);
    }


    /**
     * 游戏支付处理
     * @param order 支付参数
     *
     */
    private static void gamePay(JSONObject order) {
        // A missing order or a pay before any login stops here with only a log; the game gets no
        // pay reply.
        if(order == null || loginDatas == null) {
            Log.d(TAG, "充值订单数据错误!");
            return;
        }

        PayOrder payOrder = null;
        try {
            payOrder = new PayOrder();
            // loginDatas is set only by a successful login, so a pay before it stops above, with no
            // pay reply.
            payOrder.setOpenId(loginDatas.getOpenId());
            payOrder.setSnOpenId(loginDatas.getSnOpenId());
            payOrder.setAreaId(order.getString("areaId"));  //区服数据
            payOrder.setAreaName(order.getString("areaName"));
            payOrder.setRoleId(order.getString("roleId"));   // 角色数据
            payOrder.setRoleName(order.getString("roleName"));
            payOrder.setRoleLevel(order.getInt("roleLevel"));
            // `vipGrade` must arrive as a string of digits, for example "3" becomes 3.
            // `roleLevel`, `amount` and `timestamp` go through `getInt`, which takes numbers or
            // numeric strings.
            payOrder.setVipGrade(Integer.valueOf(order.getString("vipGrade")));
            payOrder.setProductId(order.getString("productId"));   // 商品数据
            payOrder.setProductName(order.getString("productName"));
            payOrder.setProductDescribe(order.getString("productDescribe"));
            payOrder.setGameOrderNo(order.getString("gameOrderNo")); // 充值订单号
            payOrder.setAmount(order.getInt("amount"));  // 充值金额
            payOrder.setExtension(order.getString("extension"));
            payOrder.setTimestamp(order.getInt("timestamp"));
            payOrder.setSign(order.getString("sign"));
        } catch (JSONException je) {
            // Any missing or mistyped field cancels the whole pay with only a log, and no pay
            // result reaches the game.
            payOrder = null;
            Log.e(TAG, je.getMessage());
        }

        if(payOrder != null) {
            DorratiaOpenSDK.getInstance().pay(mainActivity, payOrder);
        }
    }


    /**
     * 游戏数据上报
     * @param info 上报所用的数据
     *
     */
    private static void gameReport(JSONObject info) {
        if(info == null){
            Log.d(TAG, "游戏上报数据错误!");
            return;
        }
        try {
            int reportType = info.getInt("type");
            // 类型6不上报
            if(reportType == 6) {
                return;
            }
            // The role fields sit under `paramData`, while `type` sits at the top level of the
            // message.
            JSONObject data = info.getJSONObject("paramData");
            RoleInfo roleInfo = new RoleInfo();
            // A report made before any login finds `loginDatas` null; the exception is caught
            // below and logged, and nothing is reported.
            roleInfo.setOpenId(loginDatas.getOpenId()); // 登录返回的玩家平台唯一标致
            roleInfo.setSnOpenId(loginDatas.getSnOpenId()); // 登录返回的渠道子用户彼此唯一标致
            roleInfo.setAreaId(data.getString("areaId"));  // 区服数据
            // The game sends the area name URL-encoded. For example, `Zone%201` and `Zone+1` both
            // decode to `Zone 1`.
            String areaName = URLDecoder.decode(data.getString("areaName"), "utf-8");
            roleInfo.setAreaName(areaName);
            roleInfo.setRoleId(data.getString("roleId"));   // 角色数据
            roleInfo.setRoleName(data.getString("roleName"));
            roleInfo.setRoleLevel(data.getInt("roleLevel"));
            roleInfo.setVipGrade(data.getInt("vipGrade"));
            roleInfo.setMoneyNum(data.getInt("moneyNum"));
            roleInfo.setRolePower(data.getInt("rolePower"));
            // Filled with the current time on every report rather than taken from the game data.
            roleInfo.setCreateTime(new Date(System.currentTimeMillis())); // 角色创建时间
            DorratiaOpenSDK.getInstance().report(mainActivity, reportType, roleInfo);

            Log.e(TAG, reportType + "数据上报,角色等级:" + roleInfo.getRoleLevel());
        } catch (Exception e) {
            Log.e(TAG, "数据上报异常：" + e.getMessage());
        }
    }

    /**
     * 事件打点操作
     * @param data 上报所用的数据
     *
     */
    public static void eventReport(JSONObject data) {
      if(data == null) {
        Log.d(TAG, "事件打点数据错误!");
        return;
      }
      try {
          // The event action comes from `type` and the event name from `key`; the extra parameter
          // is always null.
          String action = data.getString("type");
          String key = data.getString("key");
          DorratiaOpenSDK.getInstance().gameEventReport(mainActivity, action, key, null);
      } catch (Exception e) {
          Log.e(TAG, "事件打点异常：" + e.getMessage());
      }
    }


    /**
     * 清除缓存处理
     *
     */
    private static void cleanCache(){
        Log.d(TAG, "清除缓存!");

        // 清除相关文件夹内容
        FileUnit.deleteFile(UpdateProxy.rootPath);
        // 通知游戏缓存已清除
        JSONObject resultObj = new JSONObject();
        try {
            resultObj.put("clean", "OK!");
            sendToGame(SendKey.clean, resultObj);
        } catch (JSONException je) {
            je.printStackTrace();
        }
    }

    /**
     * 向游戏传输游戏使用的内存信息
     */
    public static void sendMemoryToGame(JSONObject resultObj){
        // Forwards the object unchanged under key `memoryToGame`.
        sendToGame(SendKey.memoryToGame, resultObj);
    }

    /**
     * 向游戏发送消息
     * @param key 发送消息标识key
     * @param data 发送的Json数据
     *
     */
    public static void sendToGame(String key, JSONObject data){
        // Both guards drop the message with only a log, so callers never learn that it was not
        // sent.
        if(egretNative == null){
            Log.d(SEND_TAG, "egretNative为空，发送信息失败！");
            return;
        }
        if((key == null) || (key.equals(""))) {
            Log.d(SEND_TAG, "发送数据key为空！");
            return;
        }

        String sendStr = null;
        try{
            JSONObject sendObj = new JSONObject();
            sendObj.put("key", key);
            if(data != null) {
                // Data is left out when null, so the game sees `{"key":"switchAccount"}` with no
                // data field.
                sendObj.put("data", data);

            }
            sendStr = sendObj.toString();
        }catch(Exception e){
            sendStr = null;
            Log.d(SEND_TAG, "json对象toString()错误！");
        }
        // A `toString` failure leaves `sendStr` null, which skips the call silently after the log.
        if(sendStr != null)
            egretNative.callExternalInterface(SEND_TO_JS, sendStr);
    }
}
