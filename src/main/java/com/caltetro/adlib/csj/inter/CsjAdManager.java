/*
 * Declares an ad manager that shows full-screen or reward video ads for an HtAdSlot using a given
 * Context.
 */
package com.caltetro.adlib.csj.inter;

import android.content.Context;

import com.caltetro.adlib.config.HtAdSlot;

public interface CsjAdManager {

    void showFullScreenVideo(HtAdSlot slot);

    void showRewardVideo(HtAdSlot slot);

    void setContext(Context context);
}
