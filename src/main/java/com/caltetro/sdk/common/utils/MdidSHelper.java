package com.caltetro.sdk.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.caltetro.adlib.common.utils.LogUtil;
import com.caltetro.adlib.common.utils.SPHelper;
import com.caltetro.oaid.OaidManager;
import com.caltetro.sdk.login.utils.SPField;

/**
 * Fetches the device OAID through the MSA identifier SDK (via OaidManager/HtOaidHelper) and keeps
 * it in SharedPreferences, where DevUtil.getOaid reads it.
 */
public class MdidSHelper {
    private static MdidSHelper instance;

    private MdidSHelper() {
    }

    public static synchronized MdidSHelper getInstance() {
        if (instance == null) {
            instance = new MdidSHelper();
        }
        return instance;
    }

    /** Starts the lookup; the result may arrive later on another thread. Empty results are not stored. */
    public void getOaid(Context context) {
        final Context appContext = context.getApplicationContext();
        OaidManager.getInstance().getOaid("", appContext, new OaidManager.IIOaidrListener() {
            @Override
            public void onSuppleOaid(OaidManager.OaidEntry oaidEntry) {
                String oaid = oaidEntry.getOaid();
                if (!TextUtils.isEmpty(oaid)) {
                    SPHelper.getInstance(appContext).put(SPField.DORRATIA_OAID, oaid);
                } else {
                    LogUtil.d("oaid not available: " + oaidEntry.getErrorMsg());
                }
            }
        });
    }
}
