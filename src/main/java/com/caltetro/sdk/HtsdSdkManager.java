/*
 * Implements the operations behind HtsdOpenSDK: privacy-gated init, permission-gated login,
 * switching account, payment, logout and exit, role reporting, and a floating view tied to resume
 * and pause. State moves between steps through static fields, namely the init callback, the game
 * id, and the callback and params fields of LoginActivity and PayActivity. It also moves through
 * SPHelper preferences such as privacy_is_agree and is_get_permission. Login and pay launch their
 * activities with FLAG_ACTIVITY_NEW_TASK and hand callbacks over through those static fields
 * rather than the Intent.
 */
package com.caltetro.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.caltetro.sdk.analytics.DorratiaAnalyticsSDK;
import com.caltetro.sdk.common.config.FzRoleInfo;
import com.caltetro.sdk.common.config.Global;
import com.caltetro.sdk.common.config.UrlConst;
import com.caltetro.sdk.common.utils.IPrivacyCallback;
import com.caltetro.sdk.common.utils.PermissionsUtils;
import com.caltetro.sdk.common.views.DialogView;
import com.caltetro.sdk.login.LoginActivity;
import com.caltetro.sdk.login.floatview.FloatingViewManager;
import com.caltetro.sdk.login.utils.AccountHelper;
import com.caltetro.sdk.pay.PayActivity;
import com.caltetro.adlib.common.utils.LogUtil;
import com.caltetro.adlib.common.utils.SPHelper;

import org.json.JSONObject;

public class HtsdSdkManager {
    private static HtsdSdkManager instance;

    private HtsdSdkManager() {
    }

    public static synchronized HtsdSdkManager getInstance() {
        if (instance == null) {
            instance = new HtsdSdkManager();
        }
        return instance;
    }

    private Application application;

    public Application getApplication() {
        return application;
    }


    /**
     * Static, but set through the instance method onApplication; holds the last gameId given.
     */
    public static int mGameId;

    public void onApplication(Application application, Integer gameId) {
        this.application = application;
        LogUtil.d("application invoking");
        // Unboxes gameId, so a null Integer throws NullPointerException here.
        this.mGameId = gameId;
    }

    /**
     * Each init call replaces the stored callback.
     */
    public static IInitCallback callback;

    public void init(final Activity context, IInitCallback initCallback) {
        LogUtil.d("init invoking");
        this.callback = initCallback;
        Global.initDate(context);
        // Every init calls AccountHelper.clearCache, the same call logout makes.
        AccountHelper.clearCache(context);

        // Until agreement is recorded, analytics start and onInitSuccess fire only after onAgree.
        // This class reads privacy_is_agree but never writes it.
        boolean agreePrivacy = (boolean) SPHelper.getInstance(context).getSp("privacy_is_agree", false);
        if (!agreePrivacy) {
            DialogView.showPrivacyDialog(context, new IPrivacyCallback() {
                @Override
                public void onAgree() {
                    DorratiaAnalyticsSDK.getInstance().init(context);
                    initCallback.onInitSuccess();
                }

                @Override
                public void onRefuse() {
                    // Refusing terminates the process, so the init callback is never called.
                    System.exit(0);
                }
            });
        } else {
            DorratiaAnalyticsSDK.getInstance().init(context);
            initCallback.onInitSuccess();
        }
    }


    private void getPermissionInitSdk(Activity mContext) {
        PermissionsUtils.getInstance().requestPermissions(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionsUtils.IPermissionsResult() {

            @Override
            public void passPermissons() {

            }

            @Override
            public void forbitPermissons() {

            }
        });

    }

    /**
     * Both outcomes continue to login, so denying storage access does not block it.
     */
    private void requestStoragePermissionAndLogin(final Activity context, ILoginCallback loginCallback) {
        PermissionsUtils.getInstance().requestPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionsUtils.IPermissionsResult() {

            @Override
            public void passPermissons() {
                LogUtil.d("------ 权限通过 ------");
                initLogin(context, loginCallback);
            }

            @Override
            public void forbitPermissons() {
                LogUtil.d("------ 用户拒绝权限  ------");
                initLogin(context, loginCallback);
            }
        });
    }

    public void login(final Activity context, final ILoginCallback loginCallback) {
        //申请过为true
        boolean isPermission = (boolean) SPHelper.getInstance(context).getSp("is_get_permission", false);
        // The first login requests READ_PHONE_STATE and then WRITE_EXTERNAL_STORAGE, and either
        // result moves on. initLogin then sets is_get_permission, so later logins skip both
        // requests and open LoginActivity directly.
        if (isPermission) {
            initLogin(context, loginCallback);
        } else {
            PermissionsUtils.getInstance().requestPermissions(context, Manifest.permission.READ_PHONE_STATE, new PermissionsUtils.IPermissionsResult() {

                @Override
                public void passPermissons() {
                    requestStoragePermissionAndLogin(context, loginCallback);
                }

                @Override
                public void forbitPermissons() {
                    requestStoragePermissionAndLogin(context, loginCallback);
                }
            });
        }

    }

    private void initLogin(Activity context, ILoginCallback loginCallback) {
        // Set before the activity starts, whether or not any permission was granted.
        SPHelper.getInstance(context).put("is_get_permission", true);
        LogUtil.d("login invoking");
        // The callback reaches LoginActivity through a static field, so a second login started
        // before the first finishes replaces it.
        LoginActivity.loginCallback = loginCallback;
        LoginActivity.isSwitchAccount = false;
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, LoginActivity.class);
        context.startActivity(intent);

    }

    /**
     * Uses the same launch as initLogin in switch-account mode. It reuses
     * LoginActivity.loginCallback from the last login, skips the permission requests and leaves
     * is_get_permission unchanged.
     */
    public void switchAccount(Activity context) {
        LogUtil.d("login invoking");
        LoginActivity.isSwitchAccount = true;
        SPHelper.getInstance(context).put("dorratia_switchaccount", true); // what LoginActivity reads
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, LoginActivity.class);
        context.startActivity(intent);
    }

    public void pay(Activity context, HtsdPayParams payOrderParams, IPayCallback payCallback) {
        LogUtil.d("pay invoking");
        // Static hand-off, so these replace the params and callback of any earlier pay call.
        PayActivity.payOrderParams = payOrderParams;
        PayActivity.payCallback = payCallback;
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, PayActivity.class);
        context.startActivity(intent);

    }

    public void setDebug(boolean debug) {
        LogUtil.setDebug(debug);
    }

    /**
     * HttpUrl.GET_AD_URL keeps the URL it already holds.
     */
    public void setReleaseUrl(boolean releaseUrl) {
        LogUtil.d("setReleaseUrl invoking");
        UrlConst.IS_NORMAL = releaseUrl;
    }

    /**
     * Unlike exit, logout leaves the floating view and analytics running.
     */
    public void logout(Activity context) {
        LogUtil.d("logout invoking");
        AccountHelper.clearCache(context);
    }

    /**
     * Finishes no activity and does not end the process. It clears the account, removes the
     * floating view and ends analytics.
     */
    public void exit(Activity context) {
        LogUtil.d("exit invoking");
        AccountHelper.clearCache(context);
        FloatingViewManager.getFloatingViewManager().remove();
        DorratiaAnalyticsSDK.getInstance().exit();


    }

    public void report(final Activity context, int event, String roleId) {
        if (event == 1) {
            DorratiaAnalyticsSDK.getInstance().onCreateRole(context, roleId);
        } else if (event == 3) {
            // Event 3 sets Global.isRoleLogin before reporting. Event 2 ignores roleId.
            Global.isRoleLogin = true;
            LogUtil.d("角色信息上报：登录");
            DorratiaAnalyticsSDK.getInstance().onRoleLogin(context, roleId);
        } else if (event == 2) {
            DorratiaAnalyticsSDK.getInstance().onCreateRoleValid(context);
        } else if (event == 4) {
            DorratiaAnalyticsSDK.getInstance().exit();
        }


    }

    /**
     * A null object is ignored. The JSON is saved first, and reportType and roleId are then taken
     * from FzRoleInfo.getData() rather than parsed here. reportType 2 maps to event 1 and 3 maps
     * to 3. Any other type maps to 0, which report(context, event, roleId) ignores.
     */
    public void report(Activity context, JSONObject jsonObject) {
        if (jsonObject == null) return;
        LogUtil.d("角色信息上报：" + jsonObject.toString());
        FzRoleInfo.saveData(jsonObject.toString());
        // Reads back the data saveData just stored, so reportType and roleId follow FzRoleInfo's
        // parsing.
        FzRoleInfo fzUserGameInfo = FzRoleInfo.getData();
        int dataType = fzUserGameInfo.getReportType();
        String roleId = fzUserGameInfo.getRoleId();
        // For example, reportType 2 gives event 1 (create role), while reportType 1 leaves event 0
        // and nothing is reported.
        int event = 0;
        if (dataType == 2) {
            event = 1;
        } else if (dataType == 3) {
            event = 3;
        }
        report(context, event, roleId);
    }


    public void onResume(Activity context) {
        String name = (String) SPHelper.getInstance(context).getSp("dorratia_account_name", "");
        String openId = (String) SPHelper.getInstance(context).getSp("dorratia_open_id", "");
        // Attaches the view only when both the saved account name and the open id are non-empty;
        // analytics onResume runs either way.
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(openId)) {
            FloatingViewManager.getFloatingViewManager().attach(context);
        }

        DorratiaAnalyticsSDK.getInstance().onResume(context);

    }

    public void onPause(Activity context) {
        // Removed on every pause; onResume attaches it again for the resumed activity when an
        // account is saved.
        FloatingViewManager.getFloatingViewManager().remove();
        DorratiaAnalyticsSDK.getInstance().onPause(context);
    }


    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // PermissionsUtils receives these results to deliver the pass or forbid callbacks used by
        // login.
        PermissionsUtils.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

}
