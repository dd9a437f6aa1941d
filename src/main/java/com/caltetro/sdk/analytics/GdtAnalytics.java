/*
 * Adapts the GDTAction conversion library to IAnalytics. init reads a user action id and a secret
 * from app meta-data, checks that GDTAction is on the classpath, and stores the outcome in the
 * static flag isInitSuccess. The event methods then return early while that flag is false. Active
 * calls forward to GDTAction or ActionUtils or just log, and START_APP is logged both at init and
 * on every resume.
 */
package com.caltetro.sdk.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.caltetro.sdk.utils.AppInfoUtils;
import com.caltetro.adlib.common.utils.LogUtil;
import com.caltetro.sdk.utils.StringUtils;
import com.qq.gdt.action.ActionUtils;
import com.qq.gdt.action.GDTAction;

public class GdtAnalytics implements IAnalytics {

    private static String TAG = "[GdtAnalytics]";
    private static GdtAnalytics instance;
    /**
     * The flag is static and written only by init, so a later init call can turn an active
     * platform off or back on.
     */
    private static boolean isInitSuccess;

    private GdtAnalytics() {
    }

    public static synchronized GdtAnalytics getInstance() {
        if (instance == null) {
            instance = new GdtAnalytics();
        }
        return instance;
    }

    @Override
    public void initAppliction(Application application) {
        //gdt no impl initAppliction method
    }

    @Override
    public void init(Activity activity) {
        LogUtil.d(TAG + "gdt init");
        String userActionId = AppInfoUtils.getMetaDataInApp(activity, "HTSD_USERACTION_ID") + "";
        String appSecretKey = AppInfoUtils.getMetaDataInApp(activity, "HTSD_APPSECRET_KEY") + "";


        // Init proceeds only if both meta-data values are non-empty and
        // the GDT class is present. Otherwise the flag is cleared so later events stay silent.
        if (StringUtils.isEmpty(userActionId) || StringUtils.isEmpty(appSecretKey) || !isContainGdtPack()) {
            isInitSuccess = false;
            LogUtil.d(TAG + "gdt init fail,gdt class not find or gdtappid is null");
            return;
        }
        isInitSuccess = true;

        GDTAction.init(activity, userActionId, appSecretKey);

        //start APP
        GDTAction.logAction("START_APP");
    }


    @Override
    public void setUserUniqueID(String accountId) {
        if (!isInitSuccess) {
            return;
        }
        LogUtil.d(TAG + "setUserUniqueID");
        GDTAction.setUserUniqueId(accountId);
    }

    @Override
    public void onRegister(Context context, String accountId) {
        if (!isInitSuccess) {
            return;
        }
        LogUtil.d(TAG + " register");
        // Registration is reported with the fixed method "Mobile" and success true. accountId is
        // not passed on.
        ActionUtils.onRegister("Mobile", true);
    }

    @Override
    public void onLogin(Context context) {
        if (!isInitSuccess) {
            return;
        }
        LogUtil.d(TAG + " login");
        // Login uses the same fixed method and success flag as registration.
        ActionUtils.onLogin("Mobile", true);
    }

    @Override
    public void onRoleLogin(Context context, String roleId) {

    }

    @Override
    public void onPurchase(Context context, EventPurchaseOrder order) {
        // A null order is dropped before the init flag is even checked.
        if (order == null) {
            return;
        }
        if (!isInitSuccess) {
            return;
        }
        LogUtil.d(TAG + " onPurchase");
        // Quantity is fixed at 1 and the currency at CNY. getAmount is passed through without
        // scaling, whereas KsAnalytics divides it by 100.
        ActionUtils.onPurchase(order.getProductType(), order.getProductName(), order.getProductId(), 1,
                order.getPayChannel(), "CNY", order.getAmount(), true);
    }

    @Override
    public void exit() {
        if (!isInitSuccess) {
            return;
        }
        LogUtil.d(TAG + " exit");
    }

    @Override
    public void onResume(Activity activity) {
        if (!isInitSuccess) {
            return;
        }
        LogUtil.d(TAG + " onResume");

        GDTAction.logAction("START_APP");
    }

    @Override
    public void onPause(Activity activity) {
        if (!isInitSuccess) {
            return;
        }
        LogUtil.d(TAG + " onPause");
    }

    @Override
    public void onCreateRole(Context context, String roleId) {
        if (!isInitSuccess) {
            return;
        }
        LogUtil.d(TAG + " onCreateRole");
        // roleId is forwarded unchanged.
        ActionUtils.onCreateRole(roleId);
    }

    @Override
    public void onCreateRoleValid(Context context) {
        if (!isInitSuccess) {
            return;
        }
        LogUtil.d(TAG + "onEventCreateGameRole");
    }

    @Override
    public String getPlatform() {
        // Empty when inactive, so DorratiaAnalyticsSDK.getPlatform lists only active platforms.
        if (!isInitSuccess) {
            return "";
        }
        return "tecent";
    }

    /**
     * Class.forName throws ClassNotFoundException when GDTAction is not packaged. The exception is
     * logged and turned into false, which makes init mark the platform inactive instead of
     * failing.
     */
    private boolean isContainGdtPack() {
        try {
            Class.forName("com.qq.gdt.action.GDTAction");
            return true;
        } catch (ClassNotFoundException e) {
            LogUtil.d("not found class com.qq.gdt.action.GDTAction");
            return false;
        }
    }
}
