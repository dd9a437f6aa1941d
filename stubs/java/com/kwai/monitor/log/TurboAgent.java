// Stand-in for the Kuaishou Turbo monitor SDK (outside SDK): every call (init included)
// appends one line with the values received to EVENTS and logs it.
package com.kwai.monitor.log;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TurboAgent {

    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    public static void init(TurboConfig turboConfig) {
        record("init appId=" + turboConfig.getAppId() + " appName=" + turboConfig.getAppName()
                + " channel=" + turboConfig.getAppChannel());
    }

    public static void onRegister() {
        record("register");
    }

    public static void onPay(double amount) {
        record("pay " + amount);
    }

    public static void onPageResume(Activity activity) {
        record("pageResume " + activity.getClass().getSimpleName());
    }

    public static void onPagePause(Activity activity) {
        record("pagePause " + activity.getClass().getSimpleName());
    }

    private static void record(String line) {
        EVENTS.add(line);
        Log.d("TurboAgent", line);
    }
}
