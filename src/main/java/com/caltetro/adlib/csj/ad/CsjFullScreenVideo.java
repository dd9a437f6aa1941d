/*
 * Loads and shows full-screen video ads through TTAdNative, and forwards load and playback events
 * to the FullScreenVideoListener and HtAdListener held by HtListenerConfig. showFullScreenVideo
 * either plays an ad that is already held or requests a new one. The slot's isCachePlay flag
 * decides whether a loaded ad is shown on load or once cached. With isPreload set, closing an ad
 * starts a fresh load that is kept for the next call. The held ad and its placement id are static,
 * so all instances share them. setContext must run first, since it creates the loader and supplies
 * the Activity used to show the ad.
 */
package com.caltetro.adlib.csj.ad;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.caltetro.adlib.common.AdError;
import com.caltetro.adlib.common.HtAdInfo;
import com.caltetro.adlib.common.bean.Constants;
import com.caltetro.adlib.common.bean.HtAdPlatformType;
import com.caltetro.adlib.common.inter.FullScreenVideoListener;
import com.caltetro.adlib.common.inter.HtAdCommon;
import com.caltetro.adlib.common.inter.HtAdListener;
import com.caltetro.adlib.common.utils.LogUtil;
import com.caltetro.adlib.config.HtAdSlot;
import com.caltetro.adlib.config.HtListenerConfig;
import com.caltetro.adlib.csj.inter.CsjAdManager;

public class CsjFullScreenVideo implements HtAdCommon, CsjAdManager{
    private final String TAG_MSG= "穿山甲全屏视频广告：";
    private TTAdNative mTTAdNative;
    public Context mContext;
    /**
     * Ad waiting to be shown; showAd and onDestory null it, so each loaded ad is shown once at
     * most.
     */
    private static TTFullScreenVideoAd mttFullVideoAd;
    /**
     * Placement id of the held ad, compared with each new request.
     */
    private static String placementId="";
    // true while the next video is being preloaded after a close; it is not shown on load
    private boolean isLoadNextVideo=false;

    @Override
    public void onDestory() {
        if (mttFullVideoAd!=null){
            mttFullVideoAd=null;
        }
    }

    @Override
    public void showFullScreenVideo(HtAdSlot htAdSlot) {
        final FullScreenVideoListener listener= HtListenerConfig.getFullScreenVideoListener();
        final HtAdListener htAdListener=HtListenerConfig.getHtAdListener();
        // Example: an ad is held for "A" and a request comes for "B"; the held ad is dropped and a
        // load for "B" starts.
        if (!placementId.equals(htAdSlot.placementId)){
            mttFullVideoAd=null;
        }
        placementId=htAdSlot.placementId;
        // In preload mode this reuses the ad fetched after the previous close instead of
        // requesting again.
        if (htAdSlot.isPreload && mttFullVideoAd!=null){
            LogUtil.d(TAG_MSG+" 播放预加载好的视频");
            showAd();
            return;
        }

        // isCachePlay true requests LOAD and shows from onFullScreenVideoCached; false requests
        // PRELOAD and shows from onFullScreenVideoAdLoad once the interaction listener is
        // attached.
        TTAdLoadType ttAdLoadType=htAdSlot.isCachePlay?TTAdLoadType.LOAD:TTAdLoadType.PRELOAD;

        AdSlot adSlot =new AdSlot.Builder()
                .setCodeId(htAdSlot.placementId)
                .setAdLoadType(ttAdLoadType)
                .build();
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                if (listener!=null){
                    AdError adError=new AdError();
                    adError.code=code;
                    adError.message="穿山甲全屏视频广告："+message;
                    listener.onFullScreenVideoAdFailed(adError);
                }
                if (htAdListener!=null){
                    htAdListener.onError(String.format("%s请求失败:code：%s,message:%s",TAG_MSG,code,message));
                }
                LogUtil.e(TAG_MSG+" onError: " + code + ", " + message);
            }

            @Override
            public void onFullScreenVideoCached() {
                LogUtil.e(TAG_MSG+" onFullScreenVideoCached");

            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                LogUtil.e(TAG_MSG+" onFullScreenVideoCached");
                // showAd plays the static mttFullVideoAd set in onFullScreenVideoAdLoad, not the
                // ad argument.
                if (htAdSlot.isCachePlay && !isLoadNextVideo){
                    showAd();
                }
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                if (listener!=null){
                    listener.onFullScreenVideoAdLoaded();
                }
                if (htAdListener!=null){
                    htAdListener.onSuccess();
                }
                LogUtil.e(TAG_MSG+" onFullScreenVideoAdLoad");
                // Stored before the listener is attached, so either show path finds an ad to play.
                mttFullVideoAd=ad;
                mttFullVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        if (listener!=null){
                            HtAdInfo htAdInfo=new HtAdInfo();
                            htAdInfo.placementId=htAdSlot.placementId;
                            htAdInfo.adPlatformType= HtAdPlatformType.CJS;
                            listener.onFullScreenVideoAdPlayStart(htAdInfo);
                        }
                        LogUtil.d(TAG_MSG+"onAdShow");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        if (listener!=null){
                            HtAdInfo htAdInfo=new HtAdInfo();
                            htAdInfo.placementId=htAdSlot.placementId;
                            htAdInfo.adPlatformType= HtAdPlatformType.CJS;
                            listener.onFullScreenVideoAdPlayClicked(htAdInfo);
                        }
                        LogUtil.d(TAG_MSG+"onAdVideoBarClick");
                    }

                    @Override
                    public void onAdClose() {
                        if (listener!=null){
                            HtAdInfo htAdInfo=new HtAdInfo();
                            htAdInfo.placementId=htAdSlot.placementId;
                            htAdInfo.adPlatformType= HtAdPlatformType.CJS;
                            listener.onFullScreenVideoAdClosed(htAdInfo);
                        }
                        LogUtil.d(TAG_MSG+" onAdClose");
                        // A close in preload mode starts the next load at once; isLoadNextVideo
                        // blocks both show paths, so that ad stays in mttFullVideoAd for the next
                        // showFullScreenVideo call.
                        if (htAdSlot.isPreload){
                            isLoadNextVideo=true;
                            showFullScreenVideo(htAdSlot);
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                        if (listener!=null){
                            HtAdInfo htAdInfo=new HtAdInfo();
                            htAdInfo.placementId=htAdSlot.placementId;
                            htAdInfo.adPlatformType= HtAdPlatformType.CJS;
                            listener.onFullScreenVideoAdPlayEnd(htAdInfo);
                        }
                        LogUtil.d(TAG_MSG+"onVideoComplete");
                    }

                    @Override
                    public void onSkippedVideo() {
                        LogUtil.e(TAG_MSG+"onSkippedVideo");
                    }
                });
                // Example: with isCachePlay false and no pending preload, the ad plays right here;
                // with isCachePlay true it waits for the cache callback.
                if (!htAdSlot.isCachePlay && !isLoadNextVideo){
                    showAd();
                }
            }
        });



    }

    @Override
    public void showRewardVideo(HtAdSlot htAdSlot) {

    }

    @Override
    public void showAd() {
        // Does nothing when no ad is held, such as on a second call after a show.
        if (mttFullVideoAd != null) {
            // mContext must be an Activity or this cast throws ClassCastException.
            mttFullVideoAd.showFullScreenVideoAd((Activity) mContext);
            // Clearing the ad prevents a repeat show, and resetting the flag lets the next
            // request's ad play.
            mttFullVideoAd = null;
            isLoadNextVideo=false;
        }
    }

    @Override
    public void setContext(Context context) {
        this.mContext=context;

        // showFullScreenVideo loads through this loader, so setContext has to be called before any
        // request.
        mTTAdNative= Constants.getTTAdNative(mContext);
        isLoadNextVideo=false; // a request from the game: its load is shown, not kept
    }
}
