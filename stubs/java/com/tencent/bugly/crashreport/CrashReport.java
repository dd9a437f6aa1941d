// Stand-in for the Tencent Bugly crash SDK (outside SDK): initCrashReport records the call in
// EVENTS and logs it; crashes are not uploaded anywhere.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CrashReport {

    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        String line = "initCrashReport appId=" + appId + " debug=" + isDebug;
        EVENTS.add(line);
        Log.d("CrashReport", line);
    }
}
