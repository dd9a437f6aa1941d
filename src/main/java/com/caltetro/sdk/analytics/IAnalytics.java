package com.caltetro.sdk.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

/**
 * Common event surface for each attribution platform. DorratiaAnalyticsSDK forwards every call to
 * each implementation, and getPlatform is empty for an inactive one.
 */
public interface IAnalytics {
    void initAppliction(Application application);

    void init(Activity activity);

    void setUserUniqueID(String accountId);

    void onRegister(Context activity, String accountId);

    void onLogin(Context activity);

    void onCreateRole(Context activity,String roleId);

    void onCreateRoleValid(Context activity);

    void onRoleLogin(Context activity, String roleId);

    void onPurchase(Context activity, EventPurchaseOrder order);

    void exit();

    void onResume(Activity activity);

    void onPause(Activity activity);

    String getPlatform();
}
