/*
 * Reports game analytics to the ByteDance AppLog SDK through a lazily built singleton. The
 * constructor enables the instance only when the AppLog class can be loaded. init then checks for
 * an app id in the manifest meta-data and configures and starts AppLog, or disables the instance.
 * Every reporting method checks the same flag and does nothing when it is false, so a missing SDK
 * or app id turns all calls into no-ops.
 */
package com.caltetro.sdk.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.IOaidObserver;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;
import com.bytedance.hume.readapk.HumeSDK;
import com.caltetro.sdk.utils.AppInfoUtils;
import com.caltetro.adlib.common.utils.LogUtil;
import com.caltetro.sdk.utils.StringUtils;

/**
 * 头条统计
 */
public class ToutiaoAnalytics implements IAnalytics {
    private static String TAG = "[ToutiaoAnalytics]";
    private static ToutiaoAnalytics instance;
    /**
     * Starts true whenever the AppLog class is present, so it does not by itself show that init
     * has run; init sets it false on any failed check, and it is never set back to true
     * afterwards.
     */
    private boolean isInitSuccess = false;

    /**
     * Synchronized so that concurrent first calls cannot build two instances, each of which would
     * run the class check again.
     */
    public static synchronized ToutiaoAnalytics getInstance() {
        if (instance == null) {
            instance = new ToutiaoAnalytics();
        }
        return instance;
    }

    private ToutiaoAnalytics() {
        if (isContainTTPack()) isInitSuccess = true;
        LogUtil.d(TAG + "isInitSuccess:" + isInitSuccess);
    }

    @Override
    public void initAppliction(Application application) {
    }

    @Override
    public void init(Activity activity) {
        LogUtil.d(TAG + "toutiao init");
        String ttAppID = AppInfoUtils.getMetaDataInApp(activity, "HTSD_TOUTIAO_APP_ID");
        // Any of these cases disables every later call: the class is missing, the meta-data is
        // absent or empty, or the app id is the literal "-1".
        if (!isInitSuccess || StringUtils.isEmpty(ttAppID) || ttAppID.equals("-1") || !isContainTTPack()) {
            isInitSuccess = false;
            LogUtil.d(TAG + "ToutiaoAnalytics init fail,toutiao class not find or htsdtoutiaoappid is null");
            return;
        }

        // The channel from HumeSDK is only logged here; InitConfig below is given the fixed "1" as
        // its second argument.
        String channel = getChannel(activity);
        LogUtil.d(TAG + "toutiao init start,channel:" + channel);
        InitConfig config = new InitConfig(ttAppID, "1");
        config.setUriConfig(0);
        config.setImeiEnable(false); // 不获取IMEI

        config.setAutoTrackEnabled(true); // 开启埋点开关
        config.setLogEnable(true); // 开启SDK的日志输出
        // Turns off encryption and compression of AppLog's uploads; it is set on AppLog itself
        // rather than on the config.
        AppLog.setEncryptAndCompress(false);
        config.setLogger(new ILogger() {
            @Override
            public void log(String s, Throwable throwable) {
                Log.d("toutiao日志", s);
            }
        });
        config.setEnablePlay(true);
        AppLog.setOaidObserver(new IOaidObserver() {
            @Override
            public void onOaidLoaded(Oaid oaidBean) {
                Log.d("toutiao_OAID", oaidBean.id);

            }
        });
        // The activity is passed both as the context and as the last argument.
        AppLog.init(activity, config, activity);
    }

    @Override
    public void setUserUniqueID(String openId) {
        if (!isInitSuccess) return;
        LogUtil.d(TAG + "setUserUniqueID");
        AppLog.setUserUniqueID(openId);
    }

    @Override
    public void onRegister(Context context, String accountId) {
        if (!isInitSuccess) return;
        LogUtil.d(TAG + "onRegister");
        // Registration is always reported with the fixed method "phone" and success true, followed
        // by a role-creation event that uses the account id as the role id.
        GameReportHelper.onEventRegister("phone", true);

        GameReportHelper.onEventCreateGameRole(accountId);
    }

    @Override
    public void onLogin(Context context) {
    }

    @Override
    public void onPurchase(Context context, EventPurchaseOrder order) {
        if (order == null || !isInitSuccess) return;
        LogUtil.d(TAG + "onPurchase");
        // The amount is truncated by integer division, so 1999 becomes 19. The quantity is fixed
        // at 1, the currency at "¥" and success at true.
        GameReportHelper.onEventPurchase(order.getProductType(), order.getProductName(), order.getProductId(), 1, order.getPayChannel(), "¥", true, order.getAmount().intValue() / 100);
    }

    @Override
    public void exit() {
        if (!isInitSuccess) return;
        LogUtil.d(TAG + "exit");
        // Passing null clears the user id that setUserUniqueID set.
        AppLog.setUserUniqueID(null);
    }

    @Override
    public void onResume(Activity activity) {
        if (!isInitSuccess) return;
    }

    @Override
    public void onPause(Activity activity) {
        if (!isInitSuccess) return;
    }

    @Override
    public void onCreateRole(Context context, String roleId) {
        if (!isInitSuccess) return;
    }

    @Override
    public void onCreateRoleValid(Context context) {
        if (!isInitSuccess) return;
        LogUtil.d(TAG + "onEventCreateGameRole");

    }

    @Override
    public void onRoleLogin(Context context, String roleId) {
        if (!isInitSuccess) return;
    }

    @Override
    public String getPlatform() {
        // Returns "ocean" only while the instance is enabled, and "" otherwise.
        if (!isInitSuccess)
            return "";
        else return "ocean";
    }

    public String getChannel(Context context) {
        // Returns "" when disabled without calling HumeSDK.
        if (!isInitSuccess) return "";
        return HumeSDK.getChannel(context);
    }

    /**
     * Checks for the class by loading it by name, so the app does not fail with a linkage error
     * when the SDK is not bundled.
     */
    public boolean isContainTTPack() {
        try {
            Class.forName("com.bytedance.applog.AppLog");
            return true;
        } catch (ClassNotFoundException e) {
            LogUtil.d("not found class com.bytedance.applog.AppLog");
            return false;
        }
    }


}
