/*
 * Calls two library entry points directly on a started host. getParams answers through a callback
 * into a two-slot queue. With snKey set, it returns gameId, zoneKey and snKey after a
 * /login/params request; with snKey null it fails, and the key is then restored for the rest of
 * the test. After one QQ login, switchAccount on the main activity shows the login screen again,
 * so a second QQ tap sends a second login while the main activity stays in front.
 */
package com.dorratia.cdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.caltetro.sdk.HtsdSdkManager;
import com.talvirix.tt.host.Host;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.StandInServers;

/** Calls the library offers but the app never makes (README "Library calls"). */
@RunWith(RobolectricTestRunner.class)
public class LibraryCallsTest {

    @Test
    public void channelParamsAndSwitchAccount() throws Exception {
        StandInServers.SWITCHES.put("realNameSwitchs", -1);
        Host host = Host.started(System.out);
        Activity main = host.front();

        // Two slots, one per getParams call; each poll waits up to 5 s for its answer.
        final BlockingQueue<Object> got = new ArrayBlockingQueue<>(2);
        IParamsCallback cb = new IParamsCallback() {
            public void success(JSONObject data) {
                got.add(data.toString());
            }

            public void fail() {
                got.add("fail");
            }
        };
        DorratiaOpenSDK.getInstance().getParams(cb);
        assertEquals("{\"gameId\":\"1001\",\"zoneKey\":\"tt\",\"snKey\":\"htsd\"}", got.poll(5, TimeUnit.SECONDS));
        assertTrue(StandInServers.requests("/login/params/1001/htsd/tt").get(0).body.contains("\"system\":\"robolectric|robolectric|"));
        DorratiaOpenSDK.getInstance().setSnKey(null);
        DorratiaOpenSDK.getInstance().getParams(cb);
        assertEquals("fail", got.poll(5, TimeUnit.SECONDS));
        DorratiaOpenSDK.getInstance().setSnKey("htsd");

        // Logged in once, then the switch: the login screen, not the auto-login with the last account.
        host.game("sendToNative", "{\"key\":\"login\"}");
        // One permit call for each of the two permission prompts that a first login asks.
        host.permit(true);
        host.permit(true);
        host.tap("qqloginIv");
        HtsdSdkManager.getInstance().switchAccount(main);
        // Lets pending UI work finish so the login screen is up before the tap. tap returns
        // whether the view was found, and screen() is the assertion message if it was not.
        host.settle();
        assertTrue(host.screen(), host.tap("qqloginIv"));
        assertEquals(2, host.toGame.size());
        assertTrue(host.toGame.get(1).startsWith("{\"key\":\"login\""));
        assertEquals(main, host.front());
    }
}
