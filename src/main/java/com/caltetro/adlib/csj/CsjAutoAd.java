/*
 * Turns a JSON ad request into a reward or full-screen video show. loadParam reads the display
 * type and the "config" fields into string fields and picks a video manager for that type. showAd
 * then initialises the SDK, builds an HtAdSlot from those fields and hands it to the manager.
 * setContext must come before loadParam, because loadParam passes the stored context on to the
 * manager. loadParam must come before showAd. A failed parse clears isLoadStatus, and showAd then
 * does nothing until the next successful loadParam.
 */
package com.caltetro.adlib.csj;

import android.content.Context;

import com.caltetro.adlib.common.HtAdContainerManager;
import com.caltetro.adlib.common.inter.HtAdListener;
import com.caltetro.adlib.common.inter.HtAdPlatformManager;
import com.caltetro.adlib.common.utils.LogUtil;
import com.caltetro.adlib.config.HtAdConfig;
import com.caltetro.adlib.config.HtAdSlot;
import com.caltetro.adlib.config.HtListenerConfig;
import com.caltetro.adlib.config.InitAdConfig;
import com.caltetro.adlib.csj.ad.CsjFullScreenVideo;
import com.caltetro.adlib.csj.ad.CsjRewardVideo;
import com.caltetro.adlib.csj.inter.CsjAdManager;

import java.util.concurrent.Callable;

import org.json.JSONObject;

public class CsjAutoAd implements HtAdPlatformManager{
    private String adType;
    private String appId;
    private String isDebug;
    private String placementId;
    private String isPreload;
    private String isCachePlay;
    private String extra;
    JSONObject param;
    private Context context;
    /**
     * Gate for showAd: every loadParam resets it to true, and only a parse exception clears it.
     */
    private boolean isLoadStatus=true;
    private CsjAdManager csjAdManager;
    @Override
    public void showAd() {
        if (isLoadStatus){
        // The SDK is initialised again on every show, with the app id and debug flag from the
        // latest loadParam.
        initSdk();
        // The flags are "1"/"0" strings, and only exactly "1" turns an option on, so a value like
        // "true" counts as off.
        HtAdSlot htAdSlot = new HtAdSlot.Builder(context)
                .setOrientation(HtAdConfig.VERTICAL)
                .setPlacementId(placementId)
                .setCachePlay(isCachePlay.equals("1") ? true:false)
                .setPreload(isPreload.equals("1") ? true:false)
                .setExtra(extra)
                .build();
            // Any display type other than these two builds the slot but shows nothing.
            if (adType.equals("reward_video")) {
                LogUtil.d("穿山甲展示激励视频");
                csjAdManager.showRewardVideo(htAdSlot);
            } else if(adType.equals("full_video")) {
                LogUtil.d("穿山甲展示全屏视频");
                csjAdManager.showFullScreenVideo(htAdSlot);
            }
        }
    }

    @Override
    public void loadParam(JSONObject param) {
        isLoadStatus=true;
        this.param=param;
        try {
            // optString returns the given default for an absent key, so missing fields become ""
            // or "0" rather than null.
            this.adType = this.param.optString("displayType", "");
            // optJSONObject gives null when "config" is absent or not an object; the next line
            // then throws and the catch reports the failure.
            JSONObject config = this.param.optJSONObject("config");
            this.appId = config.optString("appId", "");
            this.isDebug = config.optString("debug", "");
            this.placementId = config.optString("codeId", "0");
            this.isPreload = config.optString("isPreload", "0");
            this.isCachePlay = config.optString("isCachePlay", "0");
            this.extra = this.param.optString("extra", "");
            if (adType.equals("reward_video")){
                csjAdManager= (CsjAdManager) HtAdContainerManager.getInstance(adType, new Callable<Object>() {
                    @Override
                    public Object call() {
                        return new CsjRewardVideo();
                    }
                });
            } else if (adType.equals("full_video")){
                csjAdManager= (CsjAdManager) HtAdContainerManager.getInstance(adType, new Callable<Object>() {
                    @Override
                    public Object call() {
                        return new CsjFullScreenVideo();
                    }
                });
            }
            // If neither type matched, csjAdManager keeps the manager from an earlier call, or is
            // null on the first call; in that case this line throws and the catch handles it.
            csjAdManager.setContext(context);
        }catch (Exception e){
            LogUtil.d("穿山甲loadParam 解析参数失败："+e.getMessage());
            e.printStackTrace();
            // Stops showAd from running with half-parsed fields.
            isLoadStatus=false;
            HtAdListener htAdListener=HtListenerConfig.getHtAdListener();
            if (htAdListener!=null){
                htAdListener.onError("穿山甲loadParam 解析参数失败："+e.getMessage());
            }
        }
    }

    @Override
    public void setContext(Context context) {
        this.context=context;
    }
    private void initSdk(){
        LogUtil.d("穿山甲初始化SDK");
        // App id and debug flag are stored in InitAdConfig before TTAdManagerHolder.init is called
        // with InitAdConfig.application.
        InitAdConfig.setAppId(this.appId);
        InitAdConfig.setLogDebug(isDebug.equals("1")?true:false);
        TTAdManagerHolder.init(InitAdConfig.application);
    }

}
