package com.caltetro.sdk.login.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Handler bound to the main looper, for posting UI work (e.g. delayed tips) from any thread.
 */
public class MainHandler extends Handler {
    private static MainHandler instance;

    private MainHandler() {
        super(Looper.getMainLooper());
    }

    public static synchronized MainHandler getInstance() {
        if (instance == null) {
            instance = new MainHandler();
        }
        return instance;
    }
}
