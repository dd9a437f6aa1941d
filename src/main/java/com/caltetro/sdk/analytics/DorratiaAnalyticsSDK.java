/*
 * Fans every IAnalytics call out to four platform wrappers, ToutiaoAnalytics, ReyunAnalytics,
 * GdtAnalytics and KsAnalytics, each reached through its own getInstance. On activation,
 * registration and purchase it also builds an AnalyticsReport, lets init fill the device fields,
 * sets the event values and posts the record through AnalyticsReportUtil. Role creation is sent as
 * GET parameters instead. The Gdt, Ks and Reyun wrappers ignore events until their own init has
 * succeeded, so initAppliction and init need to run before the event methods.
 */
package com.caltetro.sdk.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.caltetro.sdk.HtsdSdkManager;
import com.caltetro.sdk.common.utils.DevUtil;
import com.caltetro.sdk.utils.AppInfoUtils;
import com.tencent.bugly.crashreport.CrashReport;

public class DorratiaAnalyticsSDK implements IAnalytics {

    /**
     * Holder idiom: the class loader creates the instance when DorratiaAnalyticsSDKHolder is first
     * touched, which happens on the first getInstance call.
     */
    public static synchronized DorratiaAnalyticsSDK getInstance() {
        return DorratiaAnalyticsSDK.DorratiaAnalyticsSDKHolder.instance;
    }

    public static class DorratiaAnalyticsSDKHolder {
        private static final DorratiaAnalyticsSDK instance = new DorratiaAnalyticsSDK();
    }

    @Override
    public void initAppliction(Application application) {
        ToutiaoAnalytics.getInstance().initAppliction(application);
        ReyunAnalytics.getInstance().initAppliction(application);
        GdtAnalytics.getInstance().initAppliction(application);
        KsAnalytics.getInstance().initAppliction(application);
    }

    @Override
    public void init(Activity activity) {
        ToutiaoAnalytics.getInstance().init(activity);
        ReyunAnalytics.getInstance().init(activity);
        GdtAnalytics.getInstance().init(activity);
        KsAnalytics.getInstance().init(activity);

        // Activation record: a fresh report gets device data and only the trace type active, and
        // is posted as JSON text with player, role, amount and order number unset.
        AnalyticsReport report = new AnalyticsReport();
        report.init(activity);
        report.setTraceType("active");
        AnalyticsReportUtil.getInstance().report(report.buildJson().toString());
        // Crash reporting starts last and is given the application context rather than the
        // activity. false is the debug flag.
        CrashReport.initCrashReport(activity.getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
    }

    @Override
    public void setUserUniqueID(String accountId) {
        ReyunAnalytics.getInstance().setUserUniqueID(accountId);
        ToutiaoAnalytics.getInstance().setUserUniqueID(accountId);
        GdtAnalytics.getInstance().setUserUniqueID(accountId);
        KsAnalytics.getInstance().setUserUniqueID(accountId);
    }

    @Override
    public void onRegister(Context context, String accountId) {
        ToutiaoAnalytics.getInstance().onRegister(context, accountId);
        ReyunAnalytics.getInstance().onRegister(context, accountId);
        GdtAnalytics.getInstance().onRegister(context, accountId);
        KsAnalytics.getInstance().onRegister(context, accountId);

        // The register record carries accountId as player_id. Unlike the activation record, it is
        // posted in the key=value form of toString.
        AnalyticsReport report = new AnalyticsReport();
        report.init(context);
        report.setTraceType("register");
        report.setPlayerId(accountId);
        AnalyticsReportUtil.getInstance().report(report.toString());
    }

    @Override
    public void onLogin(Context context) {
        ToutiaoAnalytics.getInstance().onLogin(context);
        ReyunAnalytics.getInstance().onLogin(context);
        GdtAnalytics.getInstance().onLogin(context);
        KsAnalytics.getInstance().onLogin(context);
    }

    @Override
    public void onCreateRole(Context context, String roleId) {
        ToutiaoAnalytics.getInstance().onCreateRole(context, roleId);
        ReyunAnalytics.getInstance().onCreateRole(context, roleId);
        GdtAnalytics.getInstance().onCreateRole(context, roleId);
        KsAnalytics.getInstance().onCreateRole(context, roleId);

        // Role creation goes out as a GET. roleId is passed in the parameter named playId, and the
        // toutiao id is the HTSD_TOUTIAO_APP_ID meta-data integer turned into text.
        AnalyticsReportUtil.getInstance().report("onCreateRole", DevUtil.getOaid(context),
                DevUtil.getCurrentImei(context), HtsdSdkManager.mGameId + "",
                AppInfoUtils.getMetaDataInt(context, "HTSD_TOUTIAO_APP_ID") + "", roleId);
    }

    @Override
    public void onCreateRoleValid(Context context) {
        ToutiaoAnalytics.getInstance().onCreateRoleValid(context);
        ReyunAnalytics.getInstance().onCreateRoleValid(context);
        GdtAnalytics.getInstance().onCreateRoleValid(context);
        KsAnalytics.getInstance().onCreateRoleValid(context);
    }

    @Override
    public void onRoleLogin(Context context, String roleId) {
        ToutiaoAnalytics.getInstance().onRoleLogin(context, roleId);
        ReyunAnalytics.getInstance().onRoleLogin(context, roleId);
        GdtAnalytics.getInstance().onRoleLogin(context, roleId);
        KsAnalytics.getInstance().onRoleLogin(context, roleId);
    }

    @Override
    public void onPurchase(Context context, EventPurchaseOrder order) {
        ToutiaoAnalytics.getInstance().onPurchase(context, order);
        ReyunAnalytics.getInstance().onPurchase(context, order);
        GdtAnalytics.getInstance().onPurchase(context, order);
        KsAnalytics.getInstance().onPurchase(context, order);

        // The purchase record is built from the order, which must be non-null because its getters
        // are called directly. The amount is turned into text, so 600 becomes "600", and the
        // record is posted in toString form.
        AnalyticsReport report = new AnalyticsReport();
        report.init(context);
        report.setTraceType("purchase");
        report.setPlayerId(order.getPlayId());
        report.setRoleId(order.getRoleId());
        report.setAmount(order.getAmount() + "");
        report.setOrderNo(order.getGameOrderNo());
        AnalyticsReportUtil.getInstance().report(report.toString());
    }

    @Override
    public void exit() {
        // Of the wrappers in this package, only Reyun does work here: it reports the session
        // length and stops its library. Gdt only logs, and Ks is empty.
        ToutiaoAnalytics.getInstance().exit();
        ReyunAnalytics.getInstance().exit();
        GdtAnalytics.getInstance().exit();
        KsAnalytics.getInstance().exit();
    }

    @Override
    public void onResume(Activity activity) {
        ReyunAnalytics.getInstance().onResume(activity);
        ToutiaoAnalytics.getInstance().onResume(activity);
        GdtAnalytics.getInstance().onResume(activity);
        KsAnalytics.getInstance().onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        ReyunAnalytics.getInstance().onPause(activity);
        ToutiaoAnalytics.getInstance().onPause(activity);
        GdtAnalytics.getInstance().onPause(activity);
        KsAnalytics.getInstance().onPause(activity);
    }

    @Override
    public String getPlatform() {
        StringBuffer stringBuffer = new StringBuffer();
        // Gdt, Ks and Reyun return "" when inactive, and the names are joined with no separator.
        // With only Gdt and Ks active and nothing from the Toutiao wrapper, the result is
        // "tecentkuaishou".
        stringBuffer.append(ToutiaoAnalytics.getInstance().getPlatform())
                .append(ReyunAnalytics.getInstance().getPlatform())
                .append(GdtAnalytics.getInstance().getPlatform())
                .append(KsAnalytics.getInstance().getPlatform());
        return stringBuffer.toString();
    }
}
