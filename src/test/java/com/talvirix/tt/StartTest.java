package com.talvirix.tt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.talvirix.tt.host.Host;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServers;

/** The first start with its privacy dialog, the replayed login, and a later start. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void firstStartAsksPrivacyThenInitsAndReplaysLoginLaterStartSkipsDialog() throws Exception {
        StandInServers.start();
        Host host = new Host(System.out);
        Activity main = host.start();
        assertNotNull("privacy dialog", host.find("android:button1"));
        host.game("sendToNative", "{\"key\":\"login\"}");
        assertNull("no game before init", EgretNativeAndroid.current.gameUrl);

        host.tap("android:button1");
        // init success -> progress bar -> requestServerVersion starts the game, then the login
        // asked for before init is replayed: a first login asks for its permissions.
        assertNotNull(EgretNativeAndroid.current.gameUrl);
        assertNotNull(shadowOf(main).getLastRequestedPermission());

        main.finish();
        host.settle();
        host.start();
        assertNull("no dialog on a later start", host.find("android:button1"));
        assertNotNull(EgretNativeAndroid.current.gameUrl);
    }
}
