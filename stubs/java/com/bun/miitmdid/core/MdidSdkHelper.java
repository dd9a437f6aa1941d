// Stand-in for the MSA device-id SDK (outside SDK): InitSdk derives the ids from the device's
// ANDROID_ID (OAID and VAID) and the package name (AAID) as name-based UUIDs, calls OnSupport
// synchronously and returns 0. Error returns, without callback: INIT_HELPER_CALL_ERROR when
// JLibrary.InitEntry has not run or context/listener is null, INIT_ERROR_MANUFACTURER_NOSUPPORT
// when Build.MANUFACTURER is empty or "unknown", INIT_ERROR_DEVICE_NOSUPPORT when ANDROID_ID is
// empty. With -Dtt.standin.msa.later=true (a device whose id service answers later) it returns
// INIT_INFO_RESULT_DELAY and calls OnSupport from the main looper.
package com.bun.miitmdid.core;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

import java.util.UUID;

public class MdidSdkHelper {

    public static int InitSdk(Context context, boolean isDebug, IIdentifierListener listener) {
        if (!JLibrary.loaded || context == null || listener == null) {
            return ErrorCode.INIT_HELPER_CALL_ERROR;
        }
        if (TextUtils.isEmpty(Build.MANUFACTURER) || "unknown".equalsIgnoreCase(Build.MANUFACTURER)) {
            return ErrorCode.INIT_ERROR_MANUFACTURER_NOSUPPORT;
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(androidId)) {
            return ErrorCode.INIT_ERROR_DEVICE_NOSUPPORT;
        }
        final String oaid = uuid("oaid:" + androidId);
        final String vaid = uuid("vaid:" + androidId);
        final String aaid = uuid("aaid:" + androidId + ":" + context.getPackageName());
        if (isDebug) {
            Log.d("MdidSdk", "oaid=" + oaid);
        }
        final IdSupplier supplier = new IdSupplier() {
            @Override
            public boolean isSupported() {
                return true;
            }

            @Override
            public String getOAID() {
                return oaid;
            }

            @Override
            public String getVAID() {
                return vaid;
            }

            @Override
            public String getAAID() {
                return aaid;
            }
        };
        if (Boolean.getBoolean("tt.standin.msa.later")) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.OnSupport(true, supplier);
                }
            });
            return ErrorCode.INIT_INFO_RESULT_DELAY;
        }
        listener.OnSupport(true, supplier);
        return 0;
    }

    private static String uuid(String seed) {
        return UUID.nameUUIDFromBytes(seed.getBytes()).toString();
    }
}
