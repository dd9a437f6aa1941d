/*
 * Minimal lifecycle contract for an ad: show it, then tear it down.
 */
package com.caltetro.adlib.common.inter;

public interface HtAdCommon {
    void showAd();
    void onDestory();
}
