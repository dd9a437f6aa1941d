// Stand-in for the Pangle ad SDK (outside SDK): init stores the config (a later init replaces it);
// getAdManager returns the one manager, usable before init. Loads fail until init gave an appId.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.util.Log;

public class TTAdSdk {

    private static final TTAdManager manager = new TTAdManager();
    private static TTAdConfig config;

    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
        if (adConfig != null && adConfig.isDebug()) {
            Log.d("TTAdSdk", "init appId=" + adConfig.getAppId());
        }
    }

    public static TTAdManager getAdManager() {
        return manager;
    }

    /**
     * The appId given to the last init, or null before init.
     */
    static String getAppId() {
        return config == null ? null : config.getAppId();
    }
}
