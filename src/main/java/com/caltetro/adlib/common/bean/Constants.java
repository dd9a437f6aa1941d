/*
 * Holds the log tag and builds a TTAdNative from the manager kept by TTAdManagerHolder, asking for
 * permissions with the given context first.
 */
package com.caltetro.adlib.common.bean;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.caltetro.adlib.csj.TTAdManagerHolder;

public class Constants {
    public static final String TAG = "htsd_ad";
    public static TTAdNative getTTAdNative(Context context) {
        TTAdManager ttAdManager = TTAdManagerHolder.get();
        TTAdManagerHolder.get().requestPermissionIfNecessary(context);
        // The caller's context is used for the permission request, while the ad native is built
        // from that context's application context.
        return ttAdManager.createAdNative(context.getApplicationContext());
    }
}
