/*
 * The SDK's public facade: a lazily created singleton whose methods pass straight through to
 * HtsdSdkManager. It keeps only the Application given to onApplication, while all other state
 * lives in HtsdSdkManager and the activities it starts.
 */
package com.caltetro.sdk;

import android.app.Activity;
import android.app.Application;

import org.json.JSONObject;

public class HtsdOpenSDK {
    private static HtsdOpenSDK instance;
    /**
     * Null until onApplication is called.
     */
    private Application application = null;

    private HtsdOpenSDK() {
    }

    public static synchronized HtsdOpenSDK getInstance() {
        if (instance == null) {
            instance = new HtsdOpenSDK();
        }
        return instance;
    }

    /**
     * Also stores gameId in the static HtsdSdkManager.mGameId.
     */
    public void onApplication(Application app, Integer gameId) {
        this.application = app;
        HtsdSdkManager.getInstance().onApplication(app, gameId);
    }

    public void init(Activity context, IInitCallback callback) {
        HtsdSdkManager.getInstance().init(context, callback);
    }

    public void login(Activity context, ILoginCallback callback) {
        HtsdSdkManager.getInstance().login(context, callback);
    }

    public void pay(Activity context, HtsdPayParams payOrderParams, IPayCallback callback) {
        HtsdSdkManager.getInstance().pay(context, payOrderParams, callback);
    }

    public void logout(Activity context) {
        HtsdSdkManager.getInstance().logout(context);
    }

    /**
     * Changes UrlConst.IS_NORMAL only. HttpUrl.IS_RELEASE and GET_AD_URL are not touched.
     */
    public void setReleaseUrl(boolean releaseUrl) {
        HtsdSdkManager.getInstance().setReleaseUrl(releaseUrl);
    }

    public void exit(Activity context) {
        HtsdSdkManager.getInstance().exit(context);
    }

    public void report(Activity context, int pReportRole) {

    }

    /**
     * event selects what is reported: 1 create role, 2 create role valid, 3 role login, 4 analytics exit. Any
     * other value does nothing.
     */
    public void report(Activity context, int event, String roleId) {
        HtsdSdkManager.getInstance().report(context, event, roleId);
    }

    /**
     * reportType 2 in the JSON is sent as event 1 and reportType 3 as event 3. Any other type
     * reports nothing.
     */
    public void report(Activity context, JSONObject roleInfo) {
        HtsdSdkManager.getInstance().report(context, roleInfo);
    }

    /**
     * When an account name and open id are saved, this attaches the floating view; onPause removes
     * it again.
     */
    public void onResume(Activity context) {
        HtsdSdkManager.getInstance().onResume(context);
    }

    public void onPause(Activity context) {
        HtsdSdkManager.getInstance().onPause(context);
    }

    /**
     * Must be forwarded from the activity so PermissionsUtils receives the results of the requests
     * made during login.
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        HtsdSdkManager.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }


    public Application getApplication() {
        return application;
    }

}
