package com.caltetro.adlib.csj;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.caltetro.adlib.common.utils.LogUtil;
import com.caltetro.adlib.config.InitAdConfig;

/**
 * Holds the ad SDK setup. get() may be called before init(); the manager is usable for creating
 * natives at once, while loads need init to have run with an appId.
 */
public class TTAdManagerHolder {

    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }

    /**
     * Applies the current InitAdConfig appId and debug flag on every call, so a new config entry
     * takes effect before the next load.
     */
    public static void init(Context context) {
        LogUtil.d("穿山甲 init appId:" + InitAdConfig.getAppId());
        TTAdSdk.init(context, buildConfig());
    }

    private static TTAdConfig buildConfig() {
        return new TTAdConfig.Builder()
                .appId(InitAdConfig.getAppId())
                .debug(InitAdConfig.isLogDebug())
                .build();
    }
}
