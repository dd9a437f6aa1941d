/*
 * Runs under Robolectric with Host and StandInServers: each test sends an "ad_show" message as the
 * game would, then checks the /ad/index request, the listener calls recorded by spy proxies, and
 * the replies collected in host.toGame. start resets the ad container and wraps all three ad
 * listener types before every test, so calls holds only the current test's events. The assertions
 * depend on the exact order of those calls.
 */
package com.caltetro.adlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.caltetro.adlib.common.HtAdContainerManager;
import com.caltetro.adlib.common.utils.SPHelper;
import com.caltetro.adlib.common.inter.FullScreenVideoListener;
import com.caltetro.adlib.common.inter.HtAdListener;
import com.caltetro.adlib.common.inter.RewardVideoListener;
import com.caltetro.adlib.config.HtListenerConfig;
import com.talvirix.tt.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServers;

/** "ad_show" -> ad config -> reward or full-screen video -> "ad_show" {"isSucc": ...}. */
@RunWith(RobolectricTestRunner.class)
public class AdShowTest {
    private Host host;
    /**
     * Method names in the order called, across all three listener types; only calls.clear() in a
     * test empties it.
     */
    private final List<String> calls = new ArrayList<>();

    /** Records every listener call, then hands it on to the listener the game registered (if any). */
    @SuppressWarnings("unchecked")
    private <T> T spy(Class<T> type, final T game) {
        // A dynamic proxy that implements only the given interface, so every listener call passes
        // through this lambda.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> {
            calls.add(m.getName());
            // Returning null fits only void or object-returning methods; with a null game listener
            // the call is recorded and goes nowhere.
            return game == null ? null : m.invoke(game, a);
        });
    }

    @Before
    public void start() throws Exception {
        host = Host.started(System.out);
        // Starts each test without ad state left over from an earlier test.
        HtAdContainerManager.cleanAdDi();
        HTSDK.setAdListener(spy(HtAdListener.class, HtListenerConfig.getHtAdListener()));
        HTSDK.setAdListener(spy(RewardVideoListener.class, HtListenerConfig.getRewardVideoListener()));
        // Full-screen calls get no game listener, which is why fullScreenVideoGoesToItsListener
        // expects host.toGame to stay empty.
        HTSDK.setAdListener(spy(FullScreenVideoListener.class, null));
    }

    private void adShow(String tag) {
        // uid is always u7; the first test looks for it as userId in the /ad/index body.
        host.game("sendToNative", "{\"key\":\"ad_show\",\"data\":{\"tag\":\"" + tag + "\",\"uid\":\"u7\"}}");
    }

    private String last() {
        // Gives "" when nothing was sent, so an assertion on last() fails with a comparison
        // instead of an index exception.
        return host.toGame.isEmpty() ? "" : host.toGame.get(host.toGame.size() - 1);
    }

    private int count(String call) {
        int n = 0;
        for (String c : calls) n += c.equals(call) ? 1 : 0;
        return n;
    }

    @Test
    public void rewardVideoPlaysAndTheGameHearsOnClose() {
        adShow("9001");
        List<StandInServers.Recorded> asked = StandInServers.requests("/ad/index");
        String body = asked.get(asked.size() - 1).body;
        // The request body carries the game code, the placement tag and the uid sent as userId.
        assertTrue(body, body.contains("\"gameCode\":\"tt\"") && body.contains("\"tag\":\"9001\"") && body.contains("\"userId\":\"u7\""));
        assertEquals("{\"key\":\"ad_show\",\"data\":{\"isSucc\":true}}", last());
        // The final onRewardedVideoAdLoaded is the background load started after the close.
        assertEquals("[onRewardedVideoAdLoaded, onRewardedVideoAdPlayStart, onSuccess, onRewardedVideoAdPlayEnd, "
                + "onReward, onRewardedVideoAdClosed, onRewardedVideoAdLoaded]", calls.toString());

        // The ad loaded in the background after the close is played at once, with no new load first.
        calls.clear();
        adShow("9001");
        // One reply per show: two shows, two messages.
        assertEquals(2, host.toGame.size());
        assertEquals("onRewardedVideoAdPlayStart", calls.get(0));

        // Loaded more than an hour ago: a new ad is loaded and shown.
        SPHelper.getInstance(host.front()).put("time", System.currentTimeMillis() - 3_700_000L);
        calls.clear();
        adShow("9001");
        assertEquals(3, host.toGame.size());
        assertEquals("onRewardedVideoAdLoaded", calls.get(0));
        // Two loads: the fresh one for this show and the background reload after its close.
        assertEquals(2, count("onRewardedVideoAdLoaded"));

        // Another placement drops the ad kept for this one and loads and shows its own.
        adShow("9005");
        // The fourth show still sends the game exactly one more reply.
        assertEquals(4, host.toGame.size());
    }

    @Test
    public void loadErrorTellsTheGameFalse() {
        adShow("not-a-code");
        assertEquals("{\"key\":\"ad_show\",\"data\":{\"isSucc\":false}}", last());
        // The failure reaches the reward listener first, then HtAdListener.onError.
        assertEquals("[onRewardedVideoAdFailed, onError]", calls.toString());
    }

    @Test
    public void cachePlayShowsFromTheCacheAndPreloadOffLoadsNothingMore() {
        // isPreload "0" with isCachePlay "1": the single load count shows that no background load
        // follows the close.
        StandInServers.setAdSlot("cp", "{\"channelType\":\"chuanshanjia\",\"displayType\":\"reward_video\",\"config\":"
                + "{\"appId\":\"tt\",\"codeId\":\"9002\",\"isPreload\":\"0\",\"isCachePlay\":\"1\"}}");
        adShow("cp");
        assertEquals("{\"key\":\"ad_show\",\"data\":{\"isSucc\":true}}", last());
        assertEquals(1, count("onRewardedVideoAdLoaded"));
    }

    @Test
    public void fullScreenVideoGoesToItsListener() {
        StandInServers.setAdSlot("fv", "{\"channelType\":\"chuanshanjia\",\"displayType\":\"full_video\",\"config\":"
                + "{\"appId\":\"tt\",\"codeId\":\"9003\",\"isPreload\":\"1\",\"isCachePlay\":\"0\"}}");
        adShow("fv");
        // Unlike the reward video, onSuccess follows each full-screen load, and the reload after
        // the close adds a second onSuccess.
        assertEquals("[onFullScreenVideoAdLoaded, onSuccess, onFullScreenVideoAdPlayStart, onFullScreenVideoAdPlayEnd, "
                + "onFullScreenVideoAdClosed, onFullScreenVideoAdLoaded, onSuccess]", calls.toString());
        assertTrue(host.toGame.isEmpty());

        // Another placement, while the ad kept for this one waits: its own ad is loaded and shown.
        StandInServers.setAdSlot("fv2", "{\"channelType\":\"chuanshanjia\",\"displayType\":\"full_video\",\"config\":"
                + "{\"appId\":\"tt\",\"codeId\":\"9006\",\"isPreload\":\"1\",\"isCachePlay\":\"0\"}}");
        calls.clear();
        adShow("fv2");
        // Only checks that playback started, not the full order of calls.
        assertTrue(calls.toString(), calls.contains("onFullScreenVideoAdPlayStart"));
    }

    @Test
    public void badConfigReachesHtAdListener() {
        // "nocfg" has no config object and "odd" has a display type other than reward_video or
        // full_video; both must end in onError.
        StandInServers.setAdSlot("nocfg", "{\"channelType\":\"chuanshanjia\",\"displayType\":\"reward_video\"}");
        StandInServers.setAdSlot("odd", "{\"channelType\":\"chuanshanjia\",\"displayType\":\"banner\",\"config\":"
                + "{\"appId\":\"tt\",\"codeId\":\"9004\"}}");
        adShow("nocfg");
        // Clears the ad container between the two shows so the second show starts without ad state
        // from the first.
        HtAdContainerManager.cleanAdDi();
        adShow("odd");
        assertEquals("[onError, onError]", calls.toString());
        assertEquals("[{\"key\":\"ad_show\",\"data\":{\"isSucc\":false}}, {\"key\":\"ad_show\",\"data\":{\"isSucc\":false}}]",
                host.toGame.toString());
    }
}
