/*
 * Each test starts a fresh host through started(), sends messages with host.game as the game
 * would, and reads the replies the game gets from host.toGame and the intents sent out of the app
 * from host.outside. started() must run first because last() and the assertions use the host it
 * stores.
 */
package com.talvirix.tt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.caltetro.adlib.common.utils.SPHelper;
import com.caltetro.sdk.login.utils.AccountHelper;
import com.caltetro.sdk.login.utils.SPField;
import com.dorratia.cdk.DorratiaOpenSDK;
import com.talvirix.tt.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The game's shell messages, exit and logout. */
@RunWith(RobolectricTestRunner.class)
public class ShellMessagesTest {
    private Host host;

    private Activity started() throws Exception {
        host = Host.started(System.out);
        return host.front();
    }

    /**
     * The latest reply sent to the game; with no reply yet, get(-1) throws.
     */
    private String last() {
        return host.toGame.get(host.toGame.size() - 1);
    }

    @Test
    public void paySwitchAnswersIsGamePay() throws Exception {
        started();
        // a pay before any login stops without an answer, and the app goes on
        host.game("sendToNative", "{\"key\":\"pay\",\"data\":{\"productId\":\"p6\",\"amount\":600}}");
        // Nothing reaches the game: the pay stops before any login.
        assertTrue(host.toGame.isEmpty());
        host.game("sendToNative", "{\"key\":\"chargeopen\"}");
        // The answer echoes the request key with isGamePay 1.
        assertEquals("{\"key\":\"chargeopen\",\"data\":{\"isGamePay\":1}}", last());
    }

    @Test
    public void joinQqGroupOpensQqWithTheGroupKey() throws Exception {
        started();
        host.game("sendToNative", "{\"key\":\"add_group\",\"data\":{\"key\":\"K42\"}}");
        // The last intent handed to another app.
        String uri = host.outside.get(host.outside.size() - 1).getDataString();
        // The group key arrives URL-encoded inside the url parameter, so "&k=K42" ends the URI as
        // "%26k%3DK42".
        assertTrue(uri, uri.startsWith("mqqopensdkapi://bizAgent/qm/qr?url=") && uri.endsWith("%26k%3DK42"));
    }

    @Test
    public void gameCacheIsSetUpSavedAndCleaned() throws Exception {
        started();
        host.game("sendToNative", "{\"key\":\"cache_setup\",\"data\":{\"cfg.json\":\"{}\"}}");
        host.game("sendToSave", "{\"key\":\"save.dat\",\"data\":\"level=3\"}");
        File root = new File(UpdateProxy.rootPath);
        // The save file appears later, so this polls for up to 400 × 20 ms, about 8 seconds,
        // before asserting.
        for (int i = 0; i < 400 && !new File(root, "save.dat").exists(); i++) {
            Thread.sleep(20);
        }
        // cache_setup writes each data key as a file under the cache root, here cfg.json.
        assertTrue(new File(root, "cfg.json").exists());
        assertTrue(new File(root, "save.dat").exists());

        host.game("sendToNative", "{\"key\":\"clean\"}");
        assertEquals("{\"key\":\"clean\",\"data\":{\"clean\":\"OK!\"}}", last());
        // After clean the root directory holds no files.
        assertEquals(0, root.list().length);
    }

    @Test
    public void backExitsSdkThenTheGame() throws Exception {
        Activity main = started();
        // A token is stored so that clearing it on back can be seen.
        SPHelper.getInstance(main).put(SPField.DORRATIA_TOKEN, "t1");
        host.back();
        assertEquals("", AccountHelper.getTokenFormCache(main));
        // Either state counts, depending on how far the lifecycle has run.
        assertTrue(main.isFinishing() || main.isDestroyed());
        assertNull(host.front());
    }

    @Test
    public void logoutClearsTheAccount() throws Exception {
        Activity main = started();
        SPHelper.getInstance(main).put(SPField.DORRATIA_TOKEN, "t1");
        DorratiaOpenSDK.getInstance().logout(main);
        assertEquals("", AccountHelper.getTokenFormCache(main));
        // Unlike back, logout clears the account but leaves the activity running.
        assertFalse(main.isFinishing());
    }
}
