/*
 * Returns android.os.Build values unchanged: the model, the API level as a number, the release
 * version as text and the manufacturer.
 */
package com.talvirix.tt;

import android.os.Build;

/**
 * Device fields added to the login message.
 */
public class DeviceUtils {
    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static int getDeviceSDK() {
        return Build.VERSION.SDK_INT;
    }

    public static String getDeviceAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }
}
