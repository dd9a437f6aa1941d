/*
 * Contract for one ad platform. For each ad shown, HtAdPlatform calls setContext, loadParam and
 * showAd in that order on the UI thread.
 */
package com.caltetro.adlib.common.inter;

import android.content.Context;

import org.json.JSONObject;

/**
 * 广告平台管理类
 */
public interface HtAdPlatformManager {
    void setContext(Context context);
    void loadParam(JSONObject data);
    void showAd();
}
