package com.caltetro.sdk.common.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.bytedance.hume.readapk.HumeSDK;
import com.caltetro.adlib.common.utils.SPHelper;
import com.caltetro.sdk.HtsdSdkManager;
import com.caltetro.sdk.common.config.Global;
import com.caltetro.sdk.login.utils.SPField;

/**
 * Device, app and channel values sent with every SDK request and analytics report.
 */
public class DevUtil {

    /**
     * Channel written into the APK's signing block; falls back to the HTSD_QUDAO meta-data, else "".
     */
    public static String getChannel(Context context) {
        String channel = null;
        try {
            channel = HumeSDK.getChannel(context);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(channel)) {
            channel = Global.getHtsd_qudao(context);
        }
        return channel == null ? "" : channel;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /** OAID saved by MdidSHelper, "" until the lookup has finished. */
    public static String getOaid(Context context) {
        return String.valueOf(SPHelper.getInstance(context).getSp(SPField.DORRATIA_OAID, ""));
    }

    /**
     * IMEI (or MEID) of the phone. Needs READ_PHONE_STATE and is refused to ordinary apps from
     * Android 10 on; gives "" whenever it cannot be read.
     */
    public static String getCurrentImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Throwable e) {
            return "";
        }
    }

    /** Package name of the app, "" before HtsdSdkManager.onApplication has run. */
    public static String getAppPackName() {
        Context app = HtsdSdkManager.getInstance().getApplication();
        return app == null ? "" : app.getPackageName();
    }
}
