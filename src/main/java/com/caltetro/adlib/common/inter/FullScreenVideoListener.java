package com.caltetro.adlib.common.inter;

import com.caltetro.adlib.common.AdError;
import com.caltetro.adlib.common.HtAdInfo;

/**
 * Callbacks for a full-screen video ad. There is one registered instance, held in
 * HtListenerConfig, and a new registration replaces the old one. The adInfo fields default to
 * empty strings when unknown.
 */
public interface FullScreenVideoListener {

    /**
     * Full screen video ad loaded
     */
    void onFullScreenVideoAdLoaded();
    /**
     * Full screen video ad loading failed
     *
     * @param adError Error code and error message object
     */
    void onFullScreenVideoAdFailed(AdError adError);

    /**
     * Full-screen video ad playback started
     *
     * @param adInfo Full screen video ad information
     */
    void onFullScreenVideoAdPlayStart(HtAdInfo adInfo);

    /**
     * Full-screen video ad playback ended
     *
     * @param adInfo Full screen video ad information
     */
    void onFullScreenVideoAdPlayEnd(HtAdInfo adInfo);

    /**
     * Full-screen video ad playback failed
     *
     * @param error Error code and error message object
     * @param adInfo Full screen video ad information
     */
    void onFullScreenVideoAdPlayFailed(AdError error, HtAdInfo adInfo);

    /**
     * Full-screen video ad was clicked
     *
     * @param adInfo Full screen video ad information
     */
    void onFullScreenVideoAdPlayClicked(HtAdInfo adInfo);

    /**
     * Full-screen video ad has been closed
     *
     * @param adInfo Full screen video ad information
     */
    void onFullScreenVideoAdClosed(HtAdInfo adInfo);
}
