package com.caltetro.sdk.common.views;

import android.content.Context;

import com.caltetro.sdk.utils.ResourcesUtils;

/**
 * User agreement (type 1) or privacy policy (type 0) page. The page addresses are the string
 * resources htsd_user_url and htsd_privacy_url.
 */
public class PrivacyWebActivity extends MyWebActivity {
    public static void start(Context context, int type) {
        boolean user = type == 1;
        String url = ResourcesUtils.getStringFromRes(context, user ? "htsd_user_url" : "htsd_privacy_url");
        String title = ResourcesUtils.getStringFromRes(context, user ? "htsd_privacy_user" : "htsd_privacy_privacy");
        start(context, PrivacyWebActivity.class, url, title);
    }
}
