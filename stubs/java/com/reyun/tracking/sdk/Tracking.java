// Stand-in for the Reyun tracking SDK (outside SDK): every call appends one line with the values
// received to EVENTS and logs it. Calls before init are recorded too.
package com.reyun.tracking.sdk;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Tracking {

    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    public static void setDebugMode(boolean debug) {
        record("setDebugMode " + debug);
    }

    public static void initWithKeyAndChannelId(Context context, InitParameters params) {
        record("init appKey=" + params.appKey + " channelId=" + params.channelId + " oaid=" + params.oaid);
    }

    public static void setRegisterWithAccountID(String accountId) {
        record("register accountId=" + accountId);
    }

    public static void setLoginSuccessBusiness(String accountId) {
        record("login accountId=" + accountId);
    }

    public static void setPayment(String transactionId, String paymentType, String currencyType, float currencyAmount) {
        record("payment transactionId=" + transactionId + " type=" + paymentType + " currency=" + currencyType
                + " amount=" + currencyAmount);
    }

    public static void exitSdk() {
        record("exitSdk");
    }

    public static void setAppDuration(long duration) {
        record("appDuration " + duration);
    }

    private static void record(String line) {
        EVENTS.add(line);
        Log.d("Tracking", line);
    }
}
