/*
 * Runs with Host.Phone as the application and checks device identifiers in two tests. The first
 * sets a MEID and a Wi-Fi MAC on the shadows and logs in by QQ. It expects the OAID derived from
 * the phone's ANDROID_ID, and the MEID as imei, in the last platform request that carries an oaid
 * and in the device-info upload, whose openId matches the login sent to the game. The second feeds
 * OaidManager an empty ANDROID_ID and an unknown maker, and calls HtOaidHelper with null,
 * recording each listener call as "code message [oaid]". Then, with the later-answer property set,
 * one call yields only the OAID once the main looper idles.
 */
package com.dorratia.cdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.caltetro.oaid.HtOaidHelper;
import com.caltetro.oaid.OaidManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvirix.tt.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import standin.StandInServers;

/** OAID (MSA stand-in), MAC and MEID in the platform request bodies and the aggregator's device-info upload. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Host.Phone.class)
public class DeviceIdsTest {

    /**
     * Parses the recorded request body as a JSON object; getAsJsonObject throws if the body is not
     * an object.
     */
    private static JsonObject body(StandInServers.Recorded r) {
        return JsonParser.parseString(r.body).getAsJsonObject();
    }

    @Test
    public void idsReachTheRequestsAndTheDeviceUpload() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String meid = "A1000049A2B3C4";
        shadowOf(app.getSystemService(TelephonyManager.class)).setMeid(0, meid);
        // setMeid and setDeviceId get the same value, so imei equals meid whichever of the two is
        // read.
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId(meid);
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setMacAddress("8c:aa:b5:01:02:03");
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(wifi);
        StandInServers.SWITCHES.put("realNameSwitchs", -1);
        Host host = Host.atLogin(System.out);
        host.tap("qqloginIv");

        // A name-based UUID of "oaid:" plus ANDROID_ID; the assertions require the OAID sent for
        // this phone to equal it.
        String oaid = UUID.nameUUIDFromBytes(("oaid:" + Host.Phone.ANDROID_ID).getBytes()).toString();
        List<StandInServers.Recorded> platform = new ArrayList<>();
        // Keeps only platform requests whose body has an oaid key; the last of them is checked.
        for (StandInServers.Recorded r : StandInServers.REQUESTS) if (r.server.equals("platform") && r.body.contains("\"oaid\"")) platform.add(r);
        assertTrue(platform.size() > 0);
        JsonObject last = body(platform.get(platform.size() - 1));
        assertEquals(oaid, last.get("oaid").getAsString());
        assertEquals(meid, last.get("imei").getAsString());

        JsonObject device = body(StandInServers.requests("/issueExt/addDeviceInfo").get(0));
        assertTrue(host.toGame.get(0).contains("\"openId\":\"" + device.get("openId").getAsString() + "\""));
        assertEquals(oaid, device.get("oaid").getAsString());
        assertEquals("8c:aa:b5:01:02:03", device.get("mac").getAsString());
        assertEquals(meid, device.get("imei").getAsString());
    }

    /** The MSA stand-in's refusals reach the listener as HtOaidHelper's error codes, with no OAID; a later answer, its ids alone. */
    @Test
    public void msaErrorsComeBackAsErrorCodes() {
        Context app = RuntimeEnvironment.getApplication();
        final List<String> got = new ArrayList<>();
        OaidManager.IIOaidrListener listener = e -> got.add(e.getErrorCode() + " " + e.getErrorMsg() + " [" + e.getOaid() + "]");

        // An empty ANDROID_ID gives the first refusal, code 1008612.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "");
        OaidManager.getInstance().getOaid("", app, listener);
        String maker = Build.MANUFACTURER;
        // An unknown maker gives 1008611; the real value is restored right away so the later calls
        // see it.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "unknown");
        OaidManager.getInstance().getOaid("", app, listener);
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", maker);
        // getDeviceIds(null) gives 1008615 through the wrapped listener.
        new HtOaidHelper(e -> listener.onSuppleOaid(e), null).getDeviceIds(null);

        assertEquals("[1008612 不支持的设备 [], 1008611 不支持的设备厂商 [], 1008615 反射调用出错 []]", got.toString());

        // An id service that answers later (1008614) is no error: only its ids come, once.
        got.clear();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, Host.Phone.ANDROID_ID);
        // Set only around this one getOaid call. Its answer is read only after the main looper is
        // idled, which is why idle() comes before the check.
        System.setProperty("tt.standin.msa.later", "true");
        OaidManager.getInstance().getOaid("", app, listener);
        System.clearProperty("tt.standin.msa.later");
        shadowOf(Looper.getMainLooper()).idle();
        String oaid = UUID.nameUUIDFromBytes(("oaid:" + Host.Phone.ANDROID_ID).getBytes()).toString();
        // Code 0 and a null message: the late answer reaches the listener once, with only the
        // OAID.
        assertEquals("[0 null [" + oaid + "]]", got.toString());
    }
}
