/*
 * Static settings for the library: the host Application, an app id and the log flag. HTSDK.init
 * writes the Application and reads logDebug, so setLogDebug must be called before init. appId
 * starts empty and logDebug starts true.
 */
package com.caltetro.adlib.config;

import android.app.Application;

public class InitAdConfig {
    /**
     * Public and also set through setApplication; both paths change this same field.
     */
    public static Application application;
    private static String appId = "";
    private static boolean logDebug = true;

    public static void setAppId(String appId) {
        InitAdConfig.appId = appId;
    }

    public static void setLogDebug(boolean logDebug) {
        InitAdConfig.logDebug = logDebug;
    }

    public  static Application getApplication() {
        return application;
    }

    public static void setApplication(Application application) {
        InitAdConfig.application = application;
    }

    public static String getAppId() {
        return appId;
    }

    public static boolean isLogDebug() {
        return logDebug;
    }

}
