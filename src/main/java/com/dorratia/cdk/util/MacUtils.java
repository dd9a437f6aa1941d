package com.dorratia.cdk.util;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Wi-Fi MAC address, or "" when the device does not give it.
 */
public class MacUtils {
    // Value Android 6+ returns instead of the real address.
    private static final String HIDDEN_MAC = "02:00:00:00:00:00";

    public static String getMacAddress(Context context) {
        String mac = "";
        try {
            // Android 6+ hides the address from WifiManager, so the wlan0 interface is read first.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(ni.getName())) continue;
                byte[] bytes = ni.getHardwareAddress();
                if (bytes == null) continue;
                StringBuilder sb = new StringBuilder();
                for (byte b : bytes) {
                    if (sb.length() > 0) sb.append(':');
                    sb.append(String.format("%02x", b));
                }
                mac = sb.toString();
            }
            if (mac.isEmpty() && context != null) {
                WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (wifi != null && wifi.getConnectionInfo() != null && wifi.getConnectionInfo().getMacAddress() != null)
                    mac = wifi.getConnectionInfo().getMacAddress();
            }
        } catch (Exception e) {
            // No permission or no interface: no MAC.
            mac = "";
        }
        return HIDDEN_MAC.equals(mac) ? "" : mac;
    }
}
