/*
 * Thin wrapper over android.util.Log that writes every message under one shared tag and drops all
 * messages while debug is off. HTSDK.init sets debug from InitAdConfig; until then logging is on.
 */
package com.caltetro.adlib.common.utils;

import android.util.Log;

public class LogUtil {

    private LogUtil() {
    }

    /**
     * Same value as Constants.TAG; setTAG changes the tag for all later calls at every level.
     */
    private static String TAG = "htsd_ad";
    private static boolean debug = true;

    public static void setTAG(String TAG) {
        LogUtil.TAG = TAG;
    }

    public static void setDebug(boolean debug) {
        LogUtil.debug = debug;
    }

    public static void v(String msg) {
        if (debug) {
            Log.v(TAG, msg);
        }
    }

    public static void d(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }

    public static void i(String msg) {
        if (debug) {
            Log.i(TAG, msg);
        }
    }

    public static void w(String msg) {
        if (debug) {
            Log.w(TAG, msg);
        }
    }

    public static void e(String msg) {
        if (debug) {
            Log.e(TAG, msg);
        }
    }
}
