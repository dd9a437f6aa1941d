/*
 * Static entry points the host app calls to set up and drive the ad library. init stores the
 * Application and game code and sets logging from InitAdConfig, setRelease picks the request URL,
 * and setAdListener stores callbacks in HtListenerConfig. showAd hands off to HtAdPlatform, which
 * sends the game code that init stored, so init should run before showAd.
 */
package com.caltetro.adlib;

import android.app.Application;
import android.content.Context;

import com.caltetro.adlib.common.HtAdPlatform;
import com.caltetro.adlib.common.inter.FullScreenVideoListener;
import com.caltetro.adlib.common.inter.HtAdListener;
import com.caltetro.adlib.common.inter.RewardVideoListener;
import com.caltetro.adlib.common.utils.LogUtil;
import com.caltetro.adlib.config.HtAdConfig;
import com.caltetro.adlib.config.HtListenerConfig;
import com.caltetro.adlib.config.InitAdConfig;
import com.caltetro.adlib.http.HttpUrl;

public class HTSDK {

    /**
     * Logging is set from InitAdConfig's flag as it stands at this moment, so
     * InitAdConfig.setLogDebug must be called before init to take effect; otherwise logging stays
     * on.
     */
    public static void init(Application application, String gameCode) {
        InitAdConfig.setApplication(application);
        HtAdConfig.gameCode = gameCode;
        LogUtil.setDebug(InitAdConfig.isLogDebug());

    }

    /**
     * The flag is set before GET_AD_URL is rebuilt from getMainUrl(), and this method is what
     * refreshes that URL.
     */
    public static void setRelease(boolean IS_RELEASE) {
        HttpUrl.IS_RELEASE = IS_RELEASE;
        HttpUrl.GET_AD_URL = HttpUrl.getMainUrl() + "/ad/index";
    }

    public static void showAd(Context context, String placementId, String adType) {
        HtAdPlatform.showAd(context, placementId, adType);
    }

    /**
     * Each overload replaces the single stored listener of its kind, and passing null clears it;
     * HtAdPlatform checks HtAdListener for null before calling it.
     */
    public static void setAdListener(HtAdListener listener) {
        HtListenerConfig.setHtAdListener(listener);
    }

    public static void setAdListener(RewardVideoListener listener) {
        HtListenerConfig.setRewardVideoListener(listener);
    }

    public static void setAdListener(FullScreenVideoListener fullScreenVideoListener) {
        HtListenerConfig.setFullScreenVideoListener(fullScreenVideoListener);
    }
}
