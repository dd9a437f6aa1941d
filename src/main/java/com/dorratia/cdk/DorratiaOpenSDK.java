package com.dorratia.cdk;

import android.util.Log;

public class DorratiaOpenSDK extends AbstractSDK {
    private static volatile AbstractSDK instance;

    /**
     * Loads com.dorratia.Channel by reflection once; it must extend AbstractSDK and have a no-arg
     * constructor. On failure this returns null, and the next call retries.
     */
    public static AbstractSDK getInstance() {
        if (instance == null) {
            synchronized (DorratiaOpenSDK.class) {
                if (instance == null) {
                    try {
                        instance = (AbstractSDK) Class.forName("com.dorratia.Channel").newInstance();
                    } catch (Exception e) {
                        Log.e(TAG, "渠道类生成失败------>" + e.getMessage());
                    }
                }
            }
        }
        return instance;
    }
}
