// Stand-in for the WeChat open SDK login (outside SDK): no real network sign-in; weiXinLogin
// answers through the callback with an openid/token built from the WeChat app id and the device
// id, so the token path through the server runs. Without a WEIXIN_APPID it reports a failure.
package com.caltetro.sdk.login.thirdlogin;

import android.app.Activity;
import android.text.TextUtils;

import com.caltetro.sdk.common.config.Global;
import com.caltetro.sdk.login.utils.MainHandler;

public class WeiXinLoginManager {
    public static final String LOGIN_TYPE_WEIXIN = "weixin";
    private static WeiXinLoginManager instance;
    private IThirdLoginCallBack callBack;
    private Activity activity;

    public static synchronized WeiXinLoginManager getInstance() {
        if (instance == null) {
            instance = new WeiXinLoginManager();
        }
        return instance;
    }

    public void setLoginCallback(IThirdLoginCallBack callBack, Activity activity) {
        this.callBack = callBack;
        this.activity = activity;
    }

    public void weiXinLogin(Activity activity) {
        if (activity != null) {
            this.activity = activity;
        }
        final IThirdLoginCallBack cb = callBack;
        if (cb == null || this.activity == null) return;
        String appId = Global.getWeixin_appid(this.activity);
        final boolean ok = !TextUtils.isEmpty(appId);
        final String openId = ok ? JiGuangManager.signInId(this.activity, appId) : "";
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                cb.loginResult(ok, openId, ok ? LOGIN_TYPE_WEIXIN + "_" + openId : "", LOGIN_TYPE_WEIXIN);
            }
        });
    }
}
