package com.caltetro.adlib.common.inter;

import com.caltetro.adlib.common.AdError;
import com.caltetro.adlib.common.HtAdInfo;

/**
 * Callbacks for a rewarded video ad. One registered instance is held in HtListenerConfig, and a
 * new registration replaces the old one.
 */
public interface RewardVideoListener {

    /**
     * Rewarded video ad loaded
     */
    void onRewardedVideoAdLoaded();

    /**
     * Rewarded video ad loading failed
     *
     * @param adError Error code and error message object
     */
    void onRewardedVideoAdFailed(AdError adError);

    /**
     * Rewarded video ad playback started
     */
    void onRewardedVideoAdPlayStart(HtAdInfo adInfo);

    /**
     * Rewarded video ad playback ended
     */
    void onRewardedVideoAdPlayEnd(HtAdInfo adInfo);

    /**
     * Rewarded video ad playback failed
     */
    void onRewardedVideoAdPlayFailed(AdError adError, HtAdInfo adInfo);

    /**
     * Rewarded video ad was clicked
     */
    void onRewardedVideoAdPlayClicked(HtAdInfo adInfo);

    /**
     * The reward was granted; adInfo carries rewardName and rewardAmount.
     */
    void onReward(HtAdInfo adInfo);

    /**
     * Rewarded video ad has been closed
     */
    void onRewardedVideoAdClosed(HtAdInfo adInfo);
}
