// Stand-in for the JiGuang (JVerification) one-key login SDK (outside SDK): no real network
// sign-in; it keeps the app context and builds per-device sign-in ids for the QQ/WeChat stand-ins.
package com.caltetro.sdk.login.thirdlogin;

import android.content.Context;
import android.provider.Settings;

import com.caltetro.adlib.common.utils.LogUtil;
import com.caltetro.sdk.common.config.Global;

import java.util.UUID;

public class JiGuangManager {
    public static final String LOGIN_TYPE_JIGUANG = "jiguang";
    private static JiGuangManager instance;
    private Context appContext;

    public static synchronized JiGuangManager getInstance() {
        if (instance == null) {
            instance = new JiGuangManager();
        }
        return instance;
    }

    public void init(Context context) {
        appContext = context.getApplicationContext();
        LogUtil.d("JiGuang init, appKey=" + Global.getMetaData(appContext, "JPUSH_APPKEY"));
    }

    /**
     * Stable id for this app id on this device (stands in for the openid a real sign-in returns).
     */
    static String signInId(Context context, String appId) {
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return UUID.nameUUIDFromBytes((appId + ":" + deviceId).getBytes()).toString().replace("-", "");
    }
}
