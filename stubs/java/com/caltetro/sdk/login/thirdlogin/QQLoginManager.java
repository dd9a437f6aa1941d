// Stand-in for the QQ (Tencent open SDK) login (outside SDK): no real network sign-in; QQLogin
// answers through the callback with an openid/token built from the QQ app id and the device id,
// so the token path through the server runs. Without a QQ_APP_ID it reports a failure.
package com.caltetro.sdk.login.thirdlogin;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.caltetro.adlib.common.utils.LogUtil;
import com.caltetro.sdk.common.config.Global;
import com.caltetro.sdk.login.utils.MainHandler;

public class QQLoginManager {
    public static final String LOGIN_TYPE_QQ = "qq";
    private static QQLoginManager instance;
    private IThirdLoginCallBack callBack;
    private Activity activity;

    public static synchronized QQLoginManager getInstance() {
        if (instance == null) {
            instance = new QQLoginManager();
        }
        return instance;
    }

    public void setLoginCallback(IThirdLoginCallBack callBack, Activity activity) {
        this.callBack = callBack;
        this.activity = activity;
    }

    public void QQLogin(Activity activity) {
        if (activity != null) {
            this.activity = activity;
        }
        final IThirdLoginCallBack cb = callBack;
        if (cb == null || this.activity == null) return;
        String appId = Global.getQq_app_id(this.activity);
        final boolean ok = !TextUtils.isEmpty(appId);
        final String openId = ok ? JiGuangManager.signInId(this.activity, appId) : "";
        // Delivered later on the main thread, as the real SDK answers after its own screen.
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                cb.loginResult(ok, openId, ok ? LOGIN_TYPE_QQ + "_" + openId : "", LOGIN_TYPE_QQ);
            }
        });
    }

    /**
     * The real SDK finishes its login here; the stand-in has no pending request.
     */
    public void setActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d("QQ activity result " + requestCode + "," + resultCode);
    }
}
