/*
 * Picks the TelephonyManager call that fits the Android version and turns every failure (null
 * context, no permission, no service, an exception or a null id) into "".
 */
package com.dorratia.cdk.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * IMEI (or MEID on CDMA phones) of one SIM slot, or "" without READ_PHONE_STATE or when the
 * system refuses it (Android 10+ for ordinary apps).
 */
public class IMEIUtil {
    public static String getImeiOrMeid(Context context, int slotId) {
        if (context == null || context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED)
            return "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) return "";
            String id;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On Android 8+, the IMEI of the slot is tried first; MEID is the fallback for
                // phones that have no IMEI.
                id = tm.getImei(slotId);
                if (TextUtils.isEmpty(id)) id = tm.getMeid(slotId);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                id = tm.getDeviceId(slotId);
            } else {
                // Below Android 6 there is no per-slot call, so slotId is ignored and the default
                // device id is returned.
                id = tm.getDeviceId();
            }
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }
}
