/*
 * Video orientation codes used by HtAdSlot, and the game code that HTSDK.init stores for ad
 * requests.
 */
package com.caltetro.adlib.config;

public class HtAdConfig {
    /**
     * 横向视频
     */
    public static int HORIZONTAL = 2;

    /**
     * 纵向视频
     */
    public static int VERTICAL = 1;
    /**
     * Null until HTSDK.init runs; HtAdPlatform.showAd sends it with each configuration request.
     */
    public static String gameCode;
}
