// Stand-in for the Tencent GDT user-action SDK (outside SDK): every call (also those made through
// ActionUtils) appends one line with the values received to EVENTS and logs it.
package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GDTAction {

    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    public static void init(Context context, String userActionSetId, String appSecretKey) {
        record("init userActionSetId=" + userActionSetId);
    }

    public static void logAction(String actionType) {
        record("logAction " + actionType);
    }

    public static void setUserUniqueId(String id) {
        record("setUserUniqueId " + id);
    }

    static void record(String line) {
        EVENTS.add(line);
        Log.d("GDTAction", line);
    }
}
