package com.talvirix.tt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.caltetro.adlib.HTSDK;
import com.caltetro.adlib.http.HttpUrl;
import com.caltetro.sdk.common.config.UrlConst;
import com.dorratia.cdk.DorratiaOpenSDK;
import com.talvirix.tt.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/**
 * setEnvironmentRelease, HT_ENVIRONMENT and HTSDK.setRelease pick the hosts. No stand-ins
 * here, so every server address is its built-in default.
 */
@RunWith(RobolectricTestRunner.class)
public class EnvironmentTest {

    /** The aggregator URL AbstractSDK builds for its pay-switch request (the request's failure may be logged after it). */
    private static String aggregatorUrl() {
        DorratiaOpenSDK.getInstance().isGamePay();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("[DorratiaOpenSDK]");
        int i = logs.size() - 1;
        while (!logs.get(i).msg.startsWith("http")) i--;
        return logs.get(i).msg;
    }

    @Test
    public void releaseGameWithDevChannelManifest() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("HT_ENVIRONMENT", "false");
        new Host(System.out).start();
        // The game starts in release: aggregator and ads on their release hosts...
        assertEquals("https://api.vendor.example/ext/getIsGamePay", aggregatorUrl());
        assertEquals("https://api.example/ad/index", HttpUrl.GET_AD_URL);
        // ...and the channel SDK's HT_ENVIRONMENT, read at its init, wins over the release flag.
        assertTrue(UrlConst.getFastLoginUrl(), UrlConst.getFastLoginUrl().startsWith("https://isp-dev.game-platform.example/"));
    }

    @Test
    public void switchesToTestHosts() {
        DorratiaOpenSDK.getInstance().setEnvironmentRelease(false);
        HTSDK.setRelease(false);
        assertEquals("https://api-dev.vendor.example/ext/getIsGamePay", aggregatorUrl());
        assertTrue(UrlConst.getFastLoginUrl().startsWith("https://isp-dev.game-platform.example/"));
        assertEquals("https://api-dev.example/ad/index", HttpUrl.GET_AD_URL);
        DorratiaOpenSDK.getInstance().setEnvironmentRelease(true);
        HTSDK.setRelease(true);
        assertEquals("https://api.vendor.example/ext/getIsGamePay", aggregatorUrl());
        assertTrue(UrlConst.getFastLoginUrl().startsWith("https://isp.game-platform.example/"));
        assertEquals("https://api.example/ad/index", HttpUrl.GET_AD_URL);
    }
}
