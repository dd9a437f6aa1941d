/*
 * Callback for an ad request. HtAdPlatform calls onError on the UI thread with the network error
 * text, or with a fixed message when the response has no data.
 */
package com.caltetro.adlib.common.inter;

public interface HtAdListener {
    void onSuccess();
    void onError(String msg);
}
