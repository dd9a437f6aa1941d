/*
 * Bridges the game's AbstractSDK calls to the HtsdOpenSDK singleton for setup, login, payment,
 * data reports and Activity lifecycle events. The calls depend on order. applicationImplement
 * stores gameId, init stores the Activity and result callback, and login or an account switch
 * stores the player id. toPay later reads gameId and the player id, so a payment made before any
 * login has no player id. Outcomes become fixed codes: init 0 or -1; pay -996 success, -998
 * failure, -994 cancel, -995 no order data; login failures -999.
 */
package com.dorratia;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.bytedance.hume.readapk.HumeSDK;
import com.dorratia.cdk.AbstractSDK;
import com.dorratia.cdk.DorratiaCallback;
import com.dorratia.cdk.PayOrder;
import com.dorratia.cdk.RoleInfo;
import com.caltetro.sdk.HtsdOpenSDK;
import com.caltetro.sdk.HtsdPayParams;
import com.caltetro.sdk.IInitCallback;
import com.caltetro.sdk.ILoginCallback;
import com.caltetro.sdk.IPayCallback;
import com.caltetro.sdk.LoginInfo;

import org.json.JSONObject;

/**
 * Adapts HtsdOpenSDK to AbstractSDK; every result goes to dorratiaCallback and is dropped when that
 * callback is null.
 */
public class Channel extends AbstractSDK {
    /**
     * Stored by init and used only by the overload of onRequestPermissionsResult that takes no
     * Activity, so it is null until init runs.
     */
    Activity activity;
    /**
     * Static, so every instance shares it. It is overwritten on each login or account switch that
     * reaches loginPt.
     */
    private static String playerID;
    /**
     * Stays 0 when params is null at application setup, and toPay then sends 0.
     */
    private static int gameId;

    @Override
    protected void applicationImplement(Application application) {
        if (params != null) {
            // The value is cast to String and parsed, so a non-String value throws
            // ClassCastException and a non-numeric one NumberFormatException, and neither is
            // caught here.
            gameId = Integer.parseInt((String) params.get("gameId"));
            HtsdOpenSDK.getInstance().onApplication(application, gameId);
        }
    }

    /**
     * Builds the channel order from the JSON fields plus the stored player and game ids. A null
     * json reports -995 without calling the channel SDK.
     */
    protected void toPay(Activity activity, JSONObject json, PayOrder order) {
        if (null == json) {
            if (dorratiaCallback != null) {
                Log.e("[DorratiaOpenSDK]", "支付失败");
                dorratiaCallback.onPayResult(-995, "支付失败");
            }
        } else {
            HtsdPayParams htsdPayParams = new HtsdPayParams();
            // Null when no login has reached loginPt yet.
            htsdPayParams.setPlayerId(playerID);
            htsdPayParams.setGameId(gameId);
            htsdPayParams.setRoleLevel(json.optInt("roleLevel",0));
            htsdPayParams.setRoleName(json.optString("roleName",""));
            htsdPayParams.setRoleId(json.optString("roleId",""));
            htsdPayParams.setProductId(json.optString("productId",""));
            htsdPayParams.setProductName(json.optString("productName",""));
            // A missing amount falls back to 100: {"amount":600} sends 600, while {} sends 100.
            htsdPayParams.setAmount(json.optInt("amount",100));
            htsdPayParams.setExt(json.optString("ext",""));
            // optInt with no default gives 0 when time is absent or not numeric. A numeric string
            // such as "42" is coerced to 42.
            htsdPayParams.setTime(json.optInt("time"));
            htsdPayParams.setGameOrderNo(json.optString("gameOrderNo",""));
            htsdPayParams.setSign(json.optString("sign",""));
            //发起支付
            HtsdOpenSDK.getInstance().pay(activity, htsdPayParams, new IPayCallback() {
                public void onSuccess(String msg) {
                    if (dorratiaCallback != null) {
                        dorratiaCallback.onPayResult(-996, "支付成功");
                    }
                }

                public void onFail(String msg) {
                    if (dorratiaCallback != null) {
                        dorratiaCallback.onPayResult(-998, "支付失败");
                    }
                }

                public void onPayCancel(String msg) {
                    if (dorratiaCallback != null) {
                        dorratiaCallback.onPayResult(-994, "支付取消");
                    }
                }
            });
        }
    }

    @Override
    public void setEnvironmentRelease(boolean isRelease) {
        super.setEnvironmentRelease(isRelease);
        // Runs after super, so the base class records the flag before the channel SDK switches its
        // server address.
        HtsdOpenSDK.getInstance().setReleaseUrl(isRelease);
    }

    /**
     * 初始化
     */
    @Override
    public void init(final Activity activity, DorratiaCallback callback) {
        this.activity = activity;
        // Set before the SDK init so that listener events fired afterwards read this callback. The
        // listener reads the field each time, so a later init with another callback redirects
        // them.
        this.dorratiaCallback = callback;
        //调用初始化
        HtsdOpenSDK.getInstance().init(activity, new IInitCallback() {
            @Override
            public void onInitSuccess() {
                Log.i("[DorratiaOpenSDK]", "初始化成功");
                if (dorratiaCallback != null) {
                    dorratiaCallback.onInitResult(0, "初始化成功");
                }
            }

            @Override
            public void onInitFailed() {
                Log.e("[DorratiaOpenSDK]", "初始化失败");
                if (dorratiaCallback != null) {
                    dorratiaCallback.onInitResult(-1, "初始化失败");
                }
            }

            @Override
            public void logout() {
                Log.i("[DorratiaOpenSDK]", "logout success");
                if (dorratiaCallback != null) {
                    // A channel-side logout is reported as an account switch with null data.
                    dorratiaCallback.onSwitchAccount(null);
                }
            }

            @Override
            public void onSwitchAccount(final LoginInfo info) {
                Log.i("[DorratiaOpenSDK]", "switchAccount success");
                // An account switch takes the same path as a normal login, so it replaces the
                // stored player id and calls loginSuccess.
                loginPt(info, activity);

            }
        });
    }

    /**
     * 登录
     */
    @Override
    public void login(final Activity activity) {
        //渠道登录接口
        HtsdOpenSDK.getInstance().login(activity, new ILoginCallback() {

            //登录成功回调
            public void onLoginSuccess(LoginInfo info) {
               loginPt(info,activity);
            }

            public void onLoginCancel(String msg) {
                if (dorratiaCallback != null) {
                    // Cancel and failure send the same -999 code, so the caller cannot tell them
                    // apart.
                    dorratiaCallback.onLoginResult(-999, null);
                }
            }

            public void onLoginFailed(String msg) {
                if (dorratiaCallback != null) {
                    dorratiaCallback.onLoginResult(-999, null);
                }

            }
        });
    }

    /**
     * A null info reports -999. Otherwise the id is stored first and the login data is passed to
     * loginSuccess. An exception in building the JSON, reading the channel or loginSuccess also
     * reports -999, but the player id stays set.
     */
    private void loginPt(LoginInfo info, Activity context) {
        Log.d("[DorratiaOpenSDK]","htsd get token success");
        if (info != null) {
            Log.d("[DorratiaOpenSDK]","htsd playerId:"+info.getPlayerId());
            try {
                playerID = info.getPlayerId();
                JSONObject userInfo = new JSONObject();
                userInfo.put("playerId",info.getPlayerId());
                userInfo.put("timestamp",info.getTimestamp());
                userInfo.put("sign",info.getSign());
                userInfo.put("age",info.getAge());
                // Uses the Activity given to login or to init, whichever started this login.
                userInfo.put("launchCode", HumeSDK.getChannel(context));
                loginSuccess(userInfo);
            } catch (Exception e) {
                Log.d("[DorratiaOpenSDK]","登录异常");
                if (dorratiaCallback != null) {
                    dorratiaCallback.onLoginResult(-999, null);
                }
            }
        } else {
            Log.d("[DorratiaOpenSDK]","htsd login fail");
            if (dorratiaCallback != null) {
                dorratiaCallback.onLoginResult(-999, null);
            }
        }
    }

    /**
     * 数据上报，仅类型 2 上报给渠道
     */
    @Override
    public void report(Activity context, int type, RoleInfo roleInfo) {
        Log.i("[DorratiaOpenSDK]", type + "数据上报成功");
        // Only type 2 reaches the channel, as channel report type 1 with the role id. roleInfo
        // must then be non-null. Other types are only logged.
        if (type == 2) {
            HtsdOpenSDK.getInstance().report(context, 1, roleInfo.getRoleId());
        }

    }

    @Override
    public void gameEventReport(Activity context, String event, String paramDefine, String paramEnum) {
        // paramDefine must be non-null. The match ignores case, and the report goes out as channel
        // type 2 with no role id.
        if (paramDefine.equalsIgnoreCase("CreateRoleValid")) {
            Log.i("[DorratiaOpenSDK]", paramDefine + "有效创角数据上报成功");
            HtsdOpenSDK.getInstance().report(context, 2, null);
        }
    }

    /**
     * 登出
     */
    @Override
    public void logout(Activity activity) {
        // Nothing is reported to dorratiaCallback here; the init listener's logout() is the only
        // place a logout reaches it.
        HtsdOpenSDK.getInstance().logout(activity);
    }

    /**
     * 退出游戏
     */
    @Override
    public void exit(Activity context) {
        // onExit fires right after the exit request, without waiting for a channel result.
        HtsdOpenSDK.getInstance().exit(context);
        if (dorratiaCallback != null) {
            dorratiaCallback.onExit();
        }
    }

    @Override
    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onCreate(Activity context, Bundle savedInstanceState) {
        super.onCreate(context, savedInstanceState);
    }

    @Override
    public void onStart(Activity context) {
    }

    @Override
    public void onResume(Activity activity) {
        // Resume and pause are the only lifecycle events passed on to the channel SDK.
        HtsdOpenSDK.getInstance().onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        HtsdOpenSDK.getInstance().onPause(activity);
    }

    @Override
    public void onStop(Activity context) {
    }

    @Override
    public void onRestart(Activity context) {
    }

    @Override
    public void onDestroy(Activity context) {
    }


    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Uses the Activity stored by init, which is null if init has not run.
        HtsdOpenSDK.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Calls super first, then passes the given Activity rather than the stored one.
        super.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        HtsdOpenSDK.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }
}
