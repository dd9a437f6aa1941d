/*
 * Removes six tracker ids from the app's manifest metadata before the host starts, logs in by QQ,
 * then sends gamereport messages of types 6, 3 and 2. Only type 2 adds an analytics report, whose
 * exact query string is checked, with playId taken from the role id. With the ids gone, the
 * third-party trackers record no events and the analytics platform stays empty.
 */
package com.dorratia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import com.bytedance.applog.AppLog;
import com.caltetro.sdk.analytics.DorratiaAnalyticsSDK;
import com.kwai.monitor.log.TurboAgent;
import com.qq.gdt.action.GDTAction;
import com.reyun.tracking.sdk.Tracking;
import com.talvirix.tt.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.StandInServers;

/** The game's role report reaches the channel's create-role report; a build without the trackers' ids skips them. */
@RunWith(RobolectricTestRunner.class)
public class RoleReportTest {

    private static String report(int type, String roleId) {
        // The areaName is already URL-encoded; only type and roleId vary between calls.
        return "{\"key\":\"gamereport\",\"data\":{\"type\":" + type + ",\"paramData\":{\"areaId\":\"1\",\"areaName\":\"S%E4%B8%80\","
                + "\"roleId\":\"" + roleId + "\",\"roleName\":\"hero\",\"roleLevel\":1,\"vipGrade\":0,\"moneyNum\":0,\"rolePower\":10}}}";
    }

    @Test
    public void createRoleIsReportedOthersAreNot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Edits the package's metadata in place, before Host.atLogin starts the app.
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        for (String id : new String[]{"HTSD_TOUTIAO_APP_ID", "HTSD_REYUN_APP_KEY", "HTSD_USERACTION_ID", "HTSD_APPSECRET_KEY", "HTSD_KS_APP_ID", "HTSD_KS_APP_NAME"}) {
            meta.remove(id);
        }
        StandInServers.SWITCHES.put("realNameSwitchs", -1);
        Host host = Host.atLogin(System.out);
        host.tap("qqloginIv");
        assertTrue(host.toGame.get(0).startsWith("{\"key\":\"login\""));
        // This device gives no OAID, MAC or IMEI: AbstractSDK skips the device-info upload.
        assertTrue(StandInServers.requests("/issueExt/addDeviceInfo").isEmpty());

        // own.size() is read again after each message, so the test relies on this list growing as
        // reports are sent.
        List<String> own = StandInServers.analyticsReports();
        int before = own.size();
        host.game("sendToNative", report(6, "R6"));
        host.game("sendToNative", report(3, "R3"));
        assertEquals(before, own.size());
        host.game("sendToNative", report(2, "R9"));
        assertEquals(before + 1, own.size());
        // oaid and imei are empty because this device gives neither.
        assertEquals("type=onCreateRole&oaid=&imei=&gameId=1001&toutiaoId=0&playId=R9", own.get(before));

        // No tracker id: no tracker starts or hears anything.
        assertTrue(AppLog.EVENTS.toString(), AppLog.EVENTS.isEmpty());
        assertTrue(GDTAction.EVENTS.isEmpty());
        assertTrue(TurboAgent.EVENTS.isEmpty());
        assertFalse(Tracking.EVENTS.toString(), Tracking.EVENTS.toString().contains("init"));
        assertEquals("", DorratiaAnalyticsSDK.getInstance().getPlatform());
    }
}
