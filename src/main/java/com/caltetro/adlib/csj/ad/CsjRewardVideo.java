/*
 * Loads and shows rewarded video ads through the TTAdNative SDK and relays load, show, click,
 * close, error and reward events to the listeners held in HtListenerConfig. setContext must run
 * first, since it supplies the Context used for loading, for the preference store and for the
 * Activity cast in showAd. showRewardVideo either plays the stored ad, when the slot asks for
 * preloading and that ad is at most an hour old, or starts a new load whose callbacks decide when
 * showAd runs. The loaded ad and its placement id are static, so all instances share one cached
 * ad, and with preloading each close starts a load that is kept rather than shown.
 */
package com.caltetro.adlib.csj.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.caltetro.adlib.common.AdError;
import com.caltetro.adlib.common.HtAdInfo;
import com.caltetro.adlib.common.bean.Constants;
import com.caltetro.adlib.common.bean.HtAdPlatformType;
import com.caltetro.adlib.common.inter.HtAdCommon;
import com.caltetro.adlib.common.inter.HtAdListener;
import com.caltetro.adlib.common.inter.RewardVideoListener;
import com.caltetro.adlib.common.utils.LogUtil;
import com.caltetro.adlib.common.utils.SPHelper;
import com.caltetro.adlib.config.HtAdSlot;
import com.caltetro.adlib.config.HtListenerConfig;
import com.caltetro.adlib.csj.bean.RewardAdvancedInfo;
import com.caltetro.adlib.csj.bean.RewardBundleModel;
import com.caltetro.adlib.csj.inter.CsjAdManager;

public class CsjRewardVideo implements HtAdCommon, CsjAdManager {
    public Context mContext;
    /**
     * Prefix put on every log line and on the error messages handed to listeners.
     */
    private final String TAG_MSG = "穿山甲激励视频广告：";
    /**
     * Preference key where onRewardVideoAdLoad writes the load time in milliseconds, read back by
     * showRewardVideo to age the stored ad.
     */
    private final String TIME = "time";
    /**
     * 3600000 ms is 60 × 60 × 1000, one hour.
     */
    private final long cacheTime = 3600000;//激励视频缓存时间
    private boolean mHasShowDownloadActive = false;
    private TTAdNative mTTAdNative;
    /**
     * Static, so an ad loaded by one instance can be shown or cleared by another; showAd and
     * onDestory set it back to null.
     */
    private static TTRewardVideoAd mttRewardVideoAd;
    /*记录广告位id，防止广告位id中途更改*/
    private static String placementId = "";
    private int mNowPlayAgainCount, mNextPlayAgainCount;
    //激励分阶
    private boolean isEnableAdvancedReward;
    private RewardAdvancedInfo mRewardAdvancedInfo;
    /**
     * True while a load started from onAdClose runs, so neither load callback shows that ad;
     * showAd and setContext reset it.
     */
    private boolean isLoadNextVideo = false;

    @Override
    public void setContext(Context context) {
        mContext = context;
        mTTAdNative = Constants.getTTAdNative(context);
        isLoadNextVideo = false; // a request from the game: its load is shown, not kept
    }

    @Override
    public void showRewardVideo(final HtAdSlot htAdSlot) {
        final RewardVideoListener listener = HtListenerConfig.getRewardVideoListener();
        final HtAdListener htAdListener = HtListenerConfig.getHtAdListener();
        // A different placement id means the stored ad belongs to another slot, so it is dropped
        // before the cache check.
        if (!placementId.equals(htAdSlot.placementId)) {
            mttRewardVideoAd = null;
        }

        placementId = htAdSlot.placementId;

        //判断视频缓存时长是否在1小时之内
        long startTime = (long) SPHelper.getInstance(mContext).getSp(TIME, 0L);
        // getSp falls back to 0 when no load was saved, so the elapsed time is huge and the cache
        // is stale. Example: saved 1,000,000, now 4,600,000 gives 3,600,000, not greater than
        // cacheTime, so valid; one ms later it is stale.
        boolean isCacheValid = System.currentTimeMillis() - startTime > cacheTime ? false : true;

        // The stored ad keeps the interaction listener set when it loaded, so its events carry the
        // slot and listeners of that earlier call, not of this one.
        if (htAdSlot.isPreload && mttRewardVideoAd != null && isCacheValid) {
            LogUtil.d(TAG_MSG + " 播放预加载好的视频");
            showAd();

        } else {
            // The same isCachePlay flag later picks where the ad is shown: onRewardVideoCached
            // when true, onRewardVideoAdLoad when false.
            TTAdLoadType type = htAdSlot.isCachePlay ? TTAdLoadType.LOAD : TTAdLoadType.PRELOAD;

            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(htAdSlot.placementId)
                    .setAdLoadType(type)
                    .setMediaExtra(htAdSlot.extra)
                    .build();
            // listener and htAdListener were read once at the top as final locals, so every
            // callback of this load reports to those objects even if the config changes later.
            mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    // Load failures go to both listeners; either may be null and is then skipped.
                    if (listener != null) {
                        AdError adError = new AdError();
                        adError.code = code;
                        adError.message = TAG_MSG + message;
                        listener.onRewardedVideoAdFailed(adError);
                    }
                    if (htAdListener != null) {
                        htAdListener.onError(String.format("%s请求失败:code：%s,message:%s", TAG_MSG, code, message));
                    }
                    LogUtil.e(TAG_MSG + " onError: " + code + ", " + message);
                }

                @Override
                public void onRewardVideoCached() {
                    LogUtil.e(TAG_MSG + " onRewardVideoCached");
                }

                @Override
                public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
                    LogUtil.e(TAG_MSG + " onRewardVideoCached");
                    // In cache-play mode the ad is shown only once its video is cached, unless
                    // this is the background load after a close.
                    if (htAdSlot.isCachePlay && !isLoadNextVideo) {
                        showAd();
                    }
                }

                @Override
                public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                    if (listener != null) {
                        listener.onRewardedVideoAdLoaded();
                    }
                    // The timestamp marks load time, not cache time, and is what the one-hour
                    // check measures.
                    SPHelper.getInstance(mContext).put(TIME, System.currentTimeMillis());
                    LogUtil.e(TAG_MSG + " onRewardVideoAdLoad");
                    // Overwrites any ad still stored, so only the newest load can be shown.
                    mttRewardVideoAd = ttRewardVideoAd;
                    //初始化分阶
                    mRewardAdvancedInfo = new RewardAdvancedInfo();

                    // The listener is attached before any show, and its callbacks use the htAdSlot
                    // of this call.
                    mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                        @Override
                        public void onAdShow() {
                            if (listener != null) {
                                HtAdInfo htAdInfo = new HtAdInfo();
                                htAdInfo.placementId = htAdSlot.placementId;
                                htAdInfo.adPlatformType = HtAdPlatformType.CJS;
                                listener.onRewardedVideoAdPlayStart(htAdInfo);
                            }
                            if (htAdListener != null) {
                                htAdListener.onSuccess();
                            }
                            LogUtil.d(TAG_MSG + "onAdShow");
                        }

                        @Override
                        public void onAdVideoBarClick() {

                            if (listener != null) {
                                HtAdInfo htAdInfo = new HtAdInfo();
                                htAdInfo.placementId = htAdSlot.placementId;
                                htAdInfo.adPlatformType = HtAdPlatformType.CJS;
                                listener.onRewardedVideoAdPlayClicked(htAdInfo);
                            }
                            LogUtil.d(TAG_MSG + "onAdVideoBarClick");
                        }

                        @Override
                        public void onAdClose() {
                            if (listener != null) {
                                HtAdInfo htAdInfo = new HtAdInfo();
                                htAdInfo.placementId = htAdSlot.placementId;
                                htAdInfo.adPlatformType = HtAdPlatformType.CJS;
                                listener.onRewardedVideoAdClosed(htAdInfo);
                            }
                            LogUtil.d(TAG_MSG + " onAdClose");
                            // Logs the total only when tiered rewards are on and a tier tracker
                            // was created by the load.
                            if (isEnableAdvancedReward && mRewardAdvancedInfo != null) {
                                LogUtil.d("本次奖励共发放：" + mRewardAdvancedInfo.getRewardAdvancedAmount());
                            }
                            // With preloading, closing triggers the next load right away; showAd
                            // already cleared the stored ad, so showRewardVideo takes the load
                            // branch, and the flag keeps both load callbacks from showing it,
                            // leaving it stored for the next request.
                            if (htAdSlot.isPreload) {
                                isLoadNextVideo = true;
                                showRewardVideo(htAdSlot);
                            }
                        }

                        @Override
                        public void onVideoComplete() {
                            if (listener != null) {
                                HtAdInfo htAdInfo = new HtAdInfo();
                                htAdInfo.placementId = htAdSlot.placementId;
                                htAdInfo.adPlatformType = HtAdPlatformType.CJS;
                                listener.onRewardedVideoAdPlayEnd(htAdInfo);
                            }
                            LogUtil.d(TAG_MSG + " onVideoComplete");
                        }

                        @Override
                        public void onVideoError() {
                            if (listener != null) {
                                AdError adError = new AdError();
                                // The SDK callback gives no code or reason, so -1 and a fixed
                                // message stand in for them.
                                adError.code = -1;
                                adError.message = TAG_MSG + "播放失败,原因不明:平台没有具体报错信息";
                                HtAdInfo htAdInfo = new HtAdInfo();
                                htAdInfo.placementId = htAdSlot.placementId;
                                htAdInfo.adPlatformType = HtAdPlatformType.CJS;
                                listener.onRewardedVideoAdPlayFailed(adError, htAdInfo);
                            }
                            if (htAdListener != null) {
                                htAdListener.onError(String.format("%s播放失败:message:%s", TAG_MSG, "原因不明:平台没有具体报错信息"));
                            }
                            LogUtil.e(TAG_MSG + " onVideoError");
                        }

                        @Override
                        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                            String resultMsg = "verify:" + rewardVerify + " " + "amount:" + rewardAmount + " " +
                                    "name:" + rewardName + " " +
                                    "errorCode:" + errorCode + " " +
                                    "errorMsg:" + errorMsg;
                            LogUtil.e(TAG_MSG + " " + resultMsg);
                        }

                        @Override
                        public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                            // Wraps the extras Bundle so name, amount, proposed percentage and
                            // server error fields can be read from it.
                            RewardBundleModel bundleModel = new RewardBundleModel(extraInfo);
                            LogUtil.e(TAG_MSG + " rewardVideoAd has onRewardArrived " + "\n"
                                    + "奖励是否有效：" + isRewardValid
                                    + "\n" + "奖励类型：" + rewardType
                                    + "\n" + "奖励名称：" + bundleModel.getRewardName()
                                    + "\n" + "奖励数量：" + bundleModel.getRewardAmount()
                                    + "\n" + "建议奖励百分比：" + bundleModel.getRewardPropose()
                            );

                            if (isRewardValid) {

                                if (listener != null) {
                                    HtAdInfo htAdInfo = new HtAdInfo();
                                    htAdInfo.placementId = htAdSlot.placementId;
                                    htAdInfo.adPlatformType = HtAdPlatformType.CJS;
                                    htAdInfo.rewardName = bundleModel.getRewardName();
                                    // The amount is turned into a String by concatenation with an
                                    // empty string, as HtAdInfo stores it.
                                    htAdInfo.rewardAmount = bundleModel.getRewardAmount() + "";
                                    listener.onReward(htAdInfo);
                                }
                                // Without tiers the game still gets onReward above; rewardType 0
                                // only adds a log line here.
                                if (!isEnableAdvancedReward) {
                                    if (rewardType == 0) {
                                        LogUtil.d("普通奖励发放，name:" + bundleModel.getRewardName() + "\namount:" + bundleModel.getRewardAmount());
                                    }
                                } else {
                                    if (mRewardAdvancedInfo != null) {
                                        // With tiers on, the reward model is handed to the tracker
                                        // that the load created, which onAdClose later reads for
                                        // the total.
                                        mRewardAdvancedInfo.proxyRewardModel(bundleModel, false);
                                    }
                                }
                            } else {
                                LogUtil.d("发送奖励失败 code：" + bundleModel.getServerErrorCode() + "\n msg：" + bundleModel.getServerErrorMsg());
                            }
                        }

                        @Override
                        public void onSkippedVideo() {
                            LogUtil.e(TAG_MSG + " onSkippedVideo");
                        }
                    });

                    // Without cache play the ad is shown as soon as it loads, before its video is
                    // cached.
                    if (!htAdSlot.isCachePlay && !isLoadNextVideo) {
                        showAd();
                    }
                }
            });
        }
    }

    @Override
    public void showAd() {
        if (mttRewardVideoAd != null) {
            // The cast needs mContext to be an Activity; any other Context throws
            // ClassCastException here.
            mttRewardVideoAd.showRewardVideoAd((Activity) mContext);
            // Clearing after the show means one ad is never played twice; the next preload request
            // has to load a new one unless the post-close load has stored one.
            mttRewardVideoAd = null;
            isLoadNextVideo = false;
        }
    }

    @Override
    public void showFullScreenVideo(HtAdSlot htAdSlot) {
    }

    @Override
    public void onDestory() {
        // Since the field is static, this drops the stored ad for every instance, not only this
        // one.
        if (mttRewardVideoAd != null) {
            mttRewardVideoAd = null;
        }
    }

}
