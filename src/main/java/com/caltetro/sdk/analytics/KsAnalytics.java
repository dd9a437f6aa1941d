/*
 * Adapts the TurboAgent library to IAnalytics. init reads an app id and an app name from meta-data
 * and marks the platform inactive on an empty id, an id of -1, an empty name or a missing
 * TurboAgent class. Otherwise it sets isInitSuccess and, only in the main process, configures
 * TurboAgent with the Walle channel and starts it. Registration, purchase, resume and pause are
 * forwarded while the flag is set, and the remaining event methods are empty.
 */
package com.caltetro.sdk.analytics;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.caltetro.sdk.utils.AppInfoUtils;
import com.caltetro.adlib.common.utils.LogUtil;
import com.caltetro.sdk.utils.StringUtils;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;
import com.meituan.android.walle.WalleChannelReader;

public class KsAnalytics implements IAnalytics {

    private static String TAG = "[KsAnalytics]";
    /**
     * Set in init before the main-process check, so it records that the configuration and the
     * library were found, not that TurboAgent.init ran.
     */
    private boolean isInitSuccess = false;

    private KsAnalytics() {

    }

    private static class KsAnalyticsHolder {
        private static final KsAnalytics instance = new KsAnalytics();
    }

    /**
     * Holder idiom: the class loader creates the single instance on the first call.
     */
    public static KsAnalytics getInstance() {
        return KsAnalytics.KsAnalyticsHolder.instance;
    }

    @Override
    public void setUserUniqueID(String accountId) {

    }

    @Override
    public void initAppliction(Application application) {
        //ks no impl initAppliction method
    }

    @Override
    public void init(Activity activity) {
        LogUtil.d(TAG + "ks init");
        String ksAppId = AppInfoUtils.getMetaDataInApp(activity, "HTSD_KS_APP_ID");
        String ksAppName = AppInfoUtils.getMetaDataInApp(activity, "HTSD_KS_APP_NAME");
        LogUtil.d(TAG + "HTSD_KS_APP_ID:" + ksAppId + ",HTSD_KS_APP_NAME:" + ksAppName);

        if (StringUtils.isEmpty(ksAppId) || ksAppId.equals("-1") || StringUtils.isEmpty(ksAppName) || !isContainKsPack()) {
            isInitSuccess = false;
            LogUtil.d(TAG + "KsAnalytics init fail,KS class not find or ks_appid is null");
            return;
        }
        isInitSuccess = true;

        // only initialize the SDK in the main process
        if (activity.getPackageName().equals(getProcessName(activity))) {
            // Reached only when getProcessName equals the package name. A null process name fails
            // equals, and TurboAgent is then left unconfigured.
            Context context = activity.getApplicationContext();
            String channel = WalleChannelReader.getChannel(context);
            LogUtil.d(TAG + "ks channel:" + channel);

            TurboConfig.TurboConfigBuilder builder = TurboConfig.TurboConfigBuilder.create(activity)
                    .setAppId(ksAppId)
                    .setAppName(ksAppName)
                    .setAppChannel(channel)
                    .setEnableDebug(false);

            TurboConfig config = builder.build();

            TurboAgent.init(config);
        }
    }

    @Override
    public void onRegister(Context activity, String accountId) {
        if (!isInitSuccess) {
            return;
        }
        LogUtil.d(TAG + "onRegister");
        TurboAgent.onRegister();
    }

    @Override
    public void onLogin(Context activity) {

    }

    @Override
    public void onRoleLogin(Context activity, String roleId) {

    }

    @Override
    public void onPurchase(Context activity, EventPurchaseOrder order) {
        if (!isInitSuccess) {
            return;
        }
        if (order == null) {
            return;
        }
        LogUtil.d(TAG + "onPurchase");
        // The amount is divided by 100 in floating point, so 600 is reported as 6.0 and 1999 as
        // 19.99.
        TurboAgent.onPay(order.getAmount() * 1.0 / 100);
    }

    @Override
    public void exit() {

    }

    @Override
    public void onResume(Activity activity) {
        if (!isInitSuccess) {
            return;
        }
        LogUtil.d(TAG + "onResume");
        TurboAgent.onPageResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        if (!isInitSuccess) {
            return;
        }
        LogUtil.d(TAG + "onPause");
        TurboAgent.onPagePause(activity);
    }

    @Override
    public String getPlatform() {
        if (!isInitSuccess) {
            return "";
        }
        return "kuaishou";
    }

    /**
     * 获取当前进程名
     * @param context
     * @return 进程名称
     */
    public static String getProcessName(Context context) {
        // Looks for the running process whose pid equals this one's and returns its name. It
        // returns null when none matches or when the lookup throws, for example when
        // getRunningAppProcesses gives null, since the exception is only printed.
        String processName = null;
        try {
            int pid = android.os.Process.myPid();
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
                if (process.pid == pid)
                    processName = process.processName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return processName;
    }

    private boolean isContainKsPack() {
        try {
            // Presence check: a ClassNotFoundException is logged and read as absent, so init marks
            // the platform inactive.
            Class.forName("com.kwai.monitor.log.TurboAgent");
            return true;
        } catch (ClassNotFoundException e) {
            LogUtil.d("not found class com.kwai.monitor.log.TurboAgent");
            return false;
        }
    }

    /**
     * 获取当前渠道号
     */
    public String getChannel(Context context) {
        // Returns "" while inactive. Otherwise it reads the channel from the application context
        // on every call, with no caching.
        if (!isInitSuccess) {
            return "";
        }
        return WalleChannelReader.getChannel(context.getApplicationContext());
    }

    @Override
    public void onCreateRole(Context activity,String roleId) {

    }

    @Override
    public void onCreateRoleValid(Context activity) {

    }
}
