/*
 * Loads channel and login settings from the app manifest's meta-data into static fields that other
 * code reads directly. initDate fills the four string values and can switch UrlConst between its
 * two environments. The per-key getters reread meta-data while the cached value is empty, so they
 * also work before initDate has run.
 */
package com.caltetro.sdk.common.config;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class Global {
    public static String qq_app_id  = "";
    public static String weixin_appid = "";
    public static String weixin_secret = "";
    public static String htsd_qudao = "";

    public static boolean isRoleLogin = false;
    public static int REAL_DELAYED_TIME = 1500;//实名认证的时间
    public static int CUT_PC;//是否是切游戏来的

    public static void initDate(Activity activity){
        qq_app_id = getMetaData(activity, "QQ_APP_ID");
        weixin_appid = getMetaData(activity, "WEIXIN_APPID");
        weixin_secret = getMetaData(activity, "WEIXIN_SECRET");
        htsd_qudao = getMetaData(activity, "HTSD_QUDAO");

        try{
            // An absent key leaves IS_NORMAL untouched; any present value other than true
            // (case-insensitive) selects the development base.
            if (!TextUtils.isEmpty(getMetaData(activity, "HT_ENVIRONMENT"))){
                UrlConst.IS_NORMAL = Boolean.parseBoolean(getMetaData(activity, "HT_ENVIRONMENT"));
            }
            // A missing or non-numeric HT_CUT_PC makes parseInt throw, leaving CUT_PC at its
            // previous value (0 at first); running this after the environment step means that
            // failure cannot skip it.
            CUT_PC = Integer.parseInt(getMetaData(activity, "HT_CUT_PC"));
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * 获取配置数据值，读取失败时返回空字符串
     */
    public static String getMetaData(Context context, String key) {
        String metaValue = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // If the app has no meta-data bundle, this line throws, and the empty catch turns that
            // into the empty-string result.
            Object object = appInfo.metaData.get(key);
            if (object != null) {
                metaValue = object.toString();
            }
        } catch (Exception e) {
        }
        return metaValue;
    }

    /**
     * Returns the value cached by initDate when present, otherwise rereads the manifest on every
     * call without caching; the other three getters follow the same rule.
     */
    public static String getQq_app_id(Context context) {
        if (!TextUtils.isEmpty(qq_app_id)){
            return qq_app_id;
        }
        return getMetaData(context, "QQ_APP_ID");
    }

    public static String getWeixin_appid(Context context) {
        if (!TextUtils.isEmpty(weixin_appid)){
            return weixin_appid;
        }
        return getMetaData(context, "WEIXIN_APPID");
    }

    public static String getWeixin_secret(Context context) {
        if (!TextUtils.isEmpty(weixin_secret)){
            return weixin_secret;
        }
        return getMetaData(context, "WEIXIN_SECRET");
    }

    public static String getHtsd_qudao(Context context) {
        if (!TextUtils.isEmpty(htsd_qudao)){
            return htsd_qudao;
        }
        return getMetaData(context, "HTSD_QUDAO");
    }
}
