/*
 * Static holder for the three listener kinds that the app registers through HTSDK.setAdListener.
 * Each slot keeps one listener: setting a new one replaces the old one, and null clears it.
 * Getters return whatever is stored when they are called, so code that reports events reads them
 * at that time and checks for null.
 */
package com.caltetro.adlib.config;

import com.caltetro.adlib.common.inter.FullScreenVideoListener;
import com.caltetro.adlib.common.inter.HtAdListener;
import com.caltetro.adlib.common.inter.RewardVideoListener;

public class HtListenerConfig {

    private static HtAdListener htAdListener;
    private static RewardVideoListener rewardVideoListener;
    private static FullScreenVideoListener fullScreenVideoListener;

    public static HtAdListener getHtAdListener() {
        return htAdListener;
    }

    public static void setHtAdListener(HtAdListener htAdListener) {
        HtListenerConfig.htAdListener = htAdListener;
    }

    public static RewardVideoListener getRewardVideoListener() {
        return rewardVideoListener;
    }

    public static void setRewardVideoListener(
            RewardVideoListener rewardVideoListener) {
        HtListenerConfig.rewardVideoListener = rewardVideoListener;
    }

    public static FullScreenVideoListener getFullScreenVideoListener() {
        return fullScreenVideoListener;
    }

    public static void setFullScreenVideoListener(FullScreenVideoListener fullScreenVideoListener){
        HtListenerConfig.fullScreenVideoListener = fullScreenVideoListener;
    }
}
