// Stand-in for the Pangle ad SDK (outside SDK): loads ads. The result is posted to the main
// looper: onError when the SDK has no appId (code 40000) or the code id is not a positive number
// (code 40006); otherwise the ad is delivered through ...AdLoad, then the cached callbacks.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

public class TTAdNative {

    public static final int ERROR_NOT_INIT = 40000;
    public static final int ERROR_CODE_ID = 40006;

    private final Handler handler = new Handler(Looper.getMainLooper());

    TTAdNative() {
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                int code = check(slot);
                if (code != 0) {
                    listener.onError(code, message(code, slot));
                    return;
                }
                TTRewardVideoAd ad = new TTRewardVideoAd();
                listener.onRewardVideoAdLoad(ad);
                listener.onRewardVideoCached();
                listener.onRewardVideoCached(ad);
            }
        });
    }

    public void loadFullScreenVideoAd(final AdSlot slot, final FullScreenVideoAdListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                int code = check(slot);
                if (code != 0) {
                    listener.onError(code, message(code, slot));
                    return;
                }
                TTFullScreenVideoAd ad = new TTFullScreenVideoAd();
                listener.onFullScreenVideoAdLoad(ad);
                listener.onFullScreenVideoCached();
                listener.onFullScreenVideoCached(ad);
            }
        });
    }

    /**
     * 0 when the slot can load, else the error code.
     */
    private static int check(AdSlot slot) {
        String appId = TTAdSdk.getAppId();
        if (appId == null || appId.length() == 0) {
            return ERROR_NOT_INIT;
        }
        if (slot.getCodeId() == null || !slot.getCodeId().matches("[1-9][0-9]*")) {
            return ERROR_CODE_ID;
        }
        return 0;
    }

    private static String message(int code, AdSlot slot) {
        return code == ERROR_NOT_INIT ? "sdk not initialized: empty appId" : "invalid code id: " + slot.getCodeId();
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }
}
