/*
 * Adapts the Tracking library to IAnalytics. init succeeds whenever HTSD_REYUN_APP_KEY is
 * non-empty, with no check that the library class exists, and starts Tracking on the Application
 * with debug mode on, channel _default_ and a null oaid. Registration, role login and purchase are
 * forwarded once isInitSuccess is set. A role login also stamps gameStartTime, which exit turns
 * into a session length before calling exitSdk, and the other event methods only log or do
 * nothing.
 */
package com.caltetro.sdk.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.caltetro.sdk.utils.AppInfoUtils;
import com.caltetro.adlib.common.utils.LogUtil;
import com.caltetro.sdk.utils.StringUtils;
import com.reyun.tracking.sdk.InitParameters;
import com.reyun.tracking.sdk.Tracking;

public class ReyunAnalytics implements IAnalytics {

    private static String TAG = "[ReyunAnalytics]";
    private static ReyunAnalytics instance;
    /**
     * Static epoch-millisecond time of the latest role login. 0 means no role login yet, and each
     * new role login overwrites it.
     */
    private static long gameStartTime = 0;
    /**
     * Instance flag on the singleton, false until init finds a non-empty key.
     */
    private boolean isInitSuccess = false;

    private ReyunAnalytics() {

    }

    /**
     * synchronized lazy creation, so all callers share one instance.
     */
    public static synchronized ReyunAnalytics getInstance() {
        if (instance == null) {
            instance = new ReyunAnalytics();
        }
        return instance;
    }

    @Override
    public void initAppliction(Application application) {
        //reyun no impl initAppliction method
    }

    @Override
    public void init(Activity activity) {
        LogUtil.d(TAG + "init");
        String reyunAppKey = AppInfoUtils.getMetaDataInApp(activity, "HTSD_REYUN_APP_KEY") + "";

        // Proceeds only if the app key is non-empty.
        if (StringUtils.isEmpty(reyunAppKey)) {
            isInitSuccess = false;
            LogUtil.d(TAG + "ReyunAnalytics init fail,reyun class not find or reyunappkey is null");
            return;
        }
        isInitSuccess = true;
        Tracking.setDebugMode(true);
        InitParameters initParameters = new InitParameters();
        initParameters.appKey = reyunAppKey;
        initParameters.channelId = "_default_";
        initParameters.oaid = null;
        Tracking.initWithKeyAndChannelId(activity.getApplication(), initParameters);
    }

    @Override
    public void setUserUniqueID(String accountId) {

    }

    @Override
    public void onRegister(Context activity, String accountId) {
        if (!isInitSuccess) {
            return;
        }
        LogUtil.d(TAG + "onRegister");
        // The account id becomes the Tracking register account.
        Tracking.setRegisterWithAccountID(accountId);
    }

    @Override
    public void onLogin(Context activity) {

    }

    @Override
    public void onRoleLogin(Context activity, String roleId) {
        if (!isInitSuccess) {
            return;
        }
        LogUtil.d(TAG + "onRoleLogin");
        // roleId is reported as the logged-in business id, and the session clock restarts here.
        Tracking.setLoginSuccessBusiness(roleId);
        gameStartTime = System.currentTimeMillis();
    }

    @Override
    public void onPurchase(Context activity, EventPurchaseOrder order) {
        if (order == null) {
            return;
        }
        if (!isInitSuccess) {
            return;
        }
        LogUtil.d(TAG + "onPurchase");
        // Sends the game order number, the pay channel, currency CNY and the amount divided by
        // 100.
        Tracking.setPayment(order.getGameOrderNo(), order.getPayChannel(), "CNY", order.getAmount() / 100);
    }

    @Override
    public void exit() {
        if (!isInitSuccess) {
            return;
        }
        LogUtil.d(TAG + "exit");
        // Milliseconds since the last role login, sent before exitSdk and only once a role has
        // logged in. For example, login at 1 000 000 and exit at 1 090 000 reports 90 000.
        if (gameStartTime != 0) {
            Tracking.setAppDuration(System.currentTimeMillis() - gameStartTime);
        }
        Tracking.exitSdk();
    }

    @Override
    public void onResume(Activity activity) {
        if (!isInitSuccess) {
            return;
        }
        LogUtil.d(TAG + "onResume");
    }

    @Override
    public void onPause(Activity activity) {
        if (!isInitSuccess) {
            return;
        }
    }

    @Override
    public void onCreateRole(Context activity, String roleId) {
        if (!isInitSuccess) {
            return;
        }
    }

    @Override
    public String getPlatform() {
        if (!isInitSuccess) {
            return "";
        }
        return "ocean";
    }

    @Override
    public void onCreateRoleValid(Context activity) {
        if (!isInitSuccess) {
            return;
        }
        LogUtil.d(TAG + "onEventCreateGameRole");
    }

}
