/*
 * Drives one started host through a quick-account registration, a role creation, a valid-creation
 * event and a paid order. After each step it checks the text lines each of the four tracker
 * classes recorded in its static EVENTS list, and the platform's own analytics reports. The
 * manifest meta-data is edited and the realNameSwitchs switch is set before Host.started, so both
 * take effect from start-up. The own reports are read by position: activation 0, register 1,
 * create-role 2, purchase 3. The steps must therefore run in this order.
 */
package com.caltetro.sdk.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import com.bytedance.applog.AppLog;
import com.kwai.monitor.log.TurboAgent;
import com.qq.gdt.action.GDTAction;
import com.reyun.tracking.sdk.Tracking;
import com.talvirix.tt.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import standin.StandInServers;

/** The trackers and the own reports, create-role and event reports included: with the manifest's tracker ids each stand-in receives its calls; the own reports. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    /**
     * Gives back the first line with the prefix. With no match it gives back a message string
     * instead of null, so the assertEquals that follows fails and shows the whole list. For
     * example, find(["init a"], "pay") gives "missing pay in [init a]".
     */
    private static String find(List<String> lines, String start) {
        for (String l : lines) {
            if (l.startsWith(start)) return l;
        }
        return "missing " + start + " in " + lines;
    }

    @Test
    public void trackersAndOwnReportsFollowThePlayer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The meta-data bundle comes from the shadow package manager's mutable package info, so
        // code that reads the manifest later sees the edited HT_CUT_PC.
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        meta.putString("HT_CUT_PC", "0");
        StandInServers.SWITCHES.put("realNameSwitchs", -1);
        Host host = Host.started(System.out);

        assertEquals("init appId=224466 channel=1", find(AppLog.EVENTS, "init"));
        assertEquals("init appKey=ry-key channelId=_default_ oaid=null", find(Tracking.EVENTS, "init"));
        // Checking the first two GDTAction entries as one list fixes their order: the init comes
        // before the START_APP action.
        assertEquals("[init userActionSetId=1110, logAction START_APP]", GDTAction.EVENTS.subList(0, 2).toString());
        assertEquals("init appId=77 appName=tt channel=null", find(TurboAgent.EVENTS, "init"));
        List<String> own = StandInServers.analyticsReports();
        // The activation report is JSON, while the later own reports are key=value pairs joined by
        // "&". In both, trace_time is matched as exactly 19 characters of digits, dashes, spaces
        // and colons.
        assertTrue(own.get(0), own.get(0).matches("\\{\"app_id\":\"1001\",\"trace_type\":\"active\",\"trace_time\":\"[-0-9 :]{19}\","
                + "\"os\":\"android\",.*\"channel_id\":\"default\"}"));

        // Quick account: a new player registers.
        host.game("sendToNative", "{\"key\":\"login\"}");
        // Two permission prompts are granted before the one-key button. The agreement box regCb
        // must be ticked before togameBt enters the game.
        host.permit(true);
        host.permit(true);
        host.tap("oneKeyBtn");
        host.tap("regCb");
        host.tap("togameBt");
        // The new player's id is read back from shared preferences, so the register and purchase
        // lines can be expected with it.
        String playerId = (String) com.caltetro.adlib.common.utils.SPHelper.getInstance(app).getSp("dorratia_open_id", "");
        // The same registration is worded differently per tracker: AppLog logs method phone,
        // GDTAction logs Mobile, Tracking logs the account id and TurboAgent logs a bare
        // "register".
        assertEquals("register method=phone success=true", find(AppLog.EVENTS, "register"));
        assertEquals("register accountId=" + playerId, find(Tracking.EVENTS, "register"));
        assertEquals("REGISTER method=Mobile success=true", find(GDTAction.EVENTS, "REGISTER"));
        assertEquals("register", find(TurboAgent.EVENTS, "register"));
        assertTrue(own.get(1), own.get(1).matches("app_id=1001&trace_type=register&trace_time=[-0-9 :]{19}&player_id="
                + playerId + "&role_id=null&amount=null&os=android&.*&channel_id=default&order_no=null"));

        // Create role (type 2) and the valid-creation event.
        host.game("sendToNative", "{\"key\":\"gamereport\",\"data\":{\"type\":2,\"paramData\":{\"areaId\":\"1\","
                + "\"areaName\":\"S1\",\"roleId\":\"R77\",\"roleName\":\"hero\",\"roleLevel\":1,\"vipGrade\":0,"
                + "\"moneyNum\":0,\"rolePower\":10}}}");
        assertEquals("CREATE_ROLE role=R77", find(GDTAction.EVENTS, "CREATE_ROLE"));
        // The create-role report is a plain query string whose playId is the role id R77, not the
        // player id.
        assertEquals("type=onCreateRole&oaid=&imei=&gameId=1001&toutiaoId=224466&playId=R77", own.get(2));
        host.game("sendToNative", "{\"key\":\"eventreport\",\"data\":{\"type\":\"role\",\"key\":\"CreateRoleValid\"}}");
        // The valid-creation event shows only in the log under tag htsd_ad, so it is checked there
        // for each of the three analytics names.
        String logged = ShadowLog.getLogsForTag("htsd_ad").toString();
        for (String t : new String[]{"Toutiao", "Reyun", "Gdt"}) {
            assertTrue(t, logged.contains("[" + t + "Analytics]onEventCreateGameRole"));
        }

        // Purchase, as the pay query hands it on once the order is paid.
        EventPurchaseOrder order = new EventPurchaseOrder();
        order.setPayChannel("wxpay");
        order.setProductId("p6");
        order.setProductName("gems");
        order.setProductType("");
        order.setAmount(650);
        order.setGameOrderNo("G1");
        order.setRoleId("R77");
        order.setPlayId(playerId);
        // onPurchase is called directly with the order, and settle lets the queued reports run
        // before the checks.
        DorratiaAnalyticsSDK.getInstance().onPurchase(app, order);
        host.settle();
        // The amount 650 appears as 6 for AppLog, 6.0 for Tracking, 650 for GDTAction and 6.5 for
        // TurboAgent. That is 650/100 in whole and in decimal forms, with GDTAction keeping the
        // raw value.
        assertEquals("purchase type= name=gems id=p6 num=1 channel=wxpay currency=¥ success=true amount=6", find(AppLog.EVENTS, "purchase"));
        assertEquals("payment transactionId=G1 type=wxpay currency=CNY amount=6.0", find(Tracking.EVENTS, "payment"));
        assertEquals("PURCHASE type= name=gems id=p6 num=1 channel=wxpay currency=CNY value=650 success=true", find(GDTAction.EVENTS, "PURCHASE"));
        assertEquals("pay 6.5", find(TurboAgent.EVENTS, "pay"));
        assertTrue(own.get(3), own.get(3).matches("app_id=1001&trace_type=purchase&.*&player_id=" + playerId
                + "&role_id=R77&amount=650&.*&order_no=G1"));
        // The expected platform string is four labels joined with no separator.
        assertEquals("ocean" + "ocean" + "tecent" + "kuaishou", DorratiaAnalyticsSDK.getInstance().getPlatform());
    }
}
