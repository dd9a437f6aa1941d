package com.caltetro.sdk.utils;

import android.content.Context;

import com.caltetro.sdk.common.config.Global;

/**
 * Reads the app's manifest meta-data (Global.getMetaData does the PackageManager lookup).
 */
public class AppInfoUtils {

    /** The meta-data value as text, "" when it is missing. */
    public static String getMetaDataInApp(Context context, String key) {
        return Global.getMetaData(context, key);
    }

    /** The meta-data value as a number, 0 when it is missing or not a number. */
    public static int getMetaDataInt(Context context, String key) {
        try {
            return Integer.parseInt(Global.getMetaData(context, key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
