package com.caltetro.sdk.common.views;

import android.content.Context;

import com.caltetro.sdk.common.config.UrlConst;
import com.caltetro.sdk.utils.ResourcesUtils;

/**
 * User agreement (type 1) or privacy policy (type 0) page, on the platform host (UrlConst).
 */
public class PrivacyWebActivity extends MyWebActivity {
    public static void start(Context context, int type) {
        boolean user = type == 1;
        String url = user ? UrlConst.getUserAgreementUrl() : UrlConst.getPrivacyUrl();
        String title = ResourcesUtils.getStringFromRes(context, user ? "htsd_privacy_user" : "htsd_privacy_privacy");
        start(context, PrivacyWebActivity.class, url, title);
    }
}
