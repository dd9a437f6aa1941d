// Stand-in for the ByteDance AppLog SDK (outside SDK): init keeps the config; every call (init,
// user id, game events) appends one line to EVENTS and is logged, through the config's logger
// when logging is enabled. Events sent before init are recorded too.
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppLog {

    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());
    private static InitConfig config;

    public static void init(Context context, InitConfig initConfig, Activity activity) {
        config = initConfig;
        record("init appId=" + initConfig.getAid() + " channel=" + initConfig.getChannel());
    }

    public static void setEncryptAndCompress(boolean enable) {
        record("setEncryptAndCompress " + enable);
    }

    public static void setOaidObserver(IOaidObserver observer) {
        record("setOaidObserver");
    }

    public static void setUserUniqueID(String id) {
        record("setUserUniqueID " + id);
    }

    /**
     * Appends one event line; used by GameReportHelper as well.
     */
    public static void record(String line) {
        EVENTS.add(line);
        if (config != null && config.isLogEnable() && config.getLogger() != null) {
            config.getLogger().log(line, null);
        } else {
            Log.d("AppLog", line);
        }
    }
}
