/*
 * Checks the Wi-Fi list and the network-change subscription through the bridge page. getWifiInfo
 * asks for the location and Wi-Fi permissions with request code 1200. grantWifiPermissions answers
 * that request by calling the activity's callback directly. With GPS off, the page first shows a
 * dialog whose positive button opens the location settings; the permission request comes only
 * after those settings return. With GPS on, it goes straight to the permission request. Scan
 * results come from the shadowed WifiManager, so an empty list gives a failure reply.
 */
package com.lorvoza.app.device;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.lorvoza.app.AppTestSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowScanResult;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** device.getWifiInfo and device.onNetworkChange / offNetworkChange. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageScripts.class)
public class WifiNetworkBridgeTest extends AppTestSupport {

    /**
     * The order and length here are reused for the grant results, one PERMISSION_GRANTED per
     * entry.
     */
    private static final String[] WIFI_PERMISSIONS = {"android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_WIFI_STATE"};

    /** The system answers the Wi-Fi permission request (code 1200) with a grant. */
    private static void grantWifiPermissions(BridgePage page) {
        // Asserts that code 1200 was actually requested before answering it, so the grant matches
        // a pending request.
        assertEquals(1200, shadowOf(page.activity).getLastRequestedPermission().requestCode);
        int[] granted = new int[WIFI_PERMISSIONS.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        page.activity.onRequestPermissionsResult(1200, WIFI_PERMISSIONS, granted);
    }

    @Test
    public void wifiListAfterLocationSettingsOrFailureWhenEmpty() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Each scan result is SSID, BSSID, capabilities, signal level and frequency. The reply
        // keeps this order.
        shadowOf(wifi).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("Office-5G", "00:11:22:33:44:55", "[WPA2]", -40, 5180),
                ShadowScanResult.newInstance("Guest", "66:77:88:99:aa:bb", "", -70, 2412)));
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // GPS off makes getWifiInfo show the location-settings dialog before it asks for
        // permissions.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        BridgePage page = new BridgePage(server.url() + "app/index.html");

        // GPS off: the user goes to the location settings, comes back, then grants the permission.
        String id = page.post("device.getWifiInfo", "{}");
        // The positive button starts the settings screen for a result; idle runs the work this
        // click posted.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(page.activity).getNextStartedActivityForResult().intent;
        // The settings screen returns code 0 with no data, and the flow still goes on to the
        // permission request.
        shadowOf(page.activity).receiveResult(settings, 0, null);
        grantWifiPermissions(page);
        JSONObject list = page.answer(id);
        assertEquals(0, list.getInt("err"));
        JSONArray networks = list.getJSONArray("res");
        assertEquals(2, networks.length());
        assertEquals("Office-5G", networks.getJSONObject(0).getString("SSID"));
        assertEquals("66:77:88:99:aa:bb", networks.getJSONObject(1).getString("BSSID"));

        // With GPS on there is no dialog, and the permission request comes right away.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(wifi).setScanResults(Collections.emptyList());
        id = page.post("device.getWifiInfo", "{}");
        grantWifiPermissions(page);
        // An empty scan list answers err 3 even though the permissions were granted.
        assertEquals(3, page.answer(id).getInt("err"));
    }

    @Test
    public void networkChangesArePushedUntilUnsubscribed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BridgePage page = new BridgePage(server.url() + "app/index.html");
        String id = page.post("device.onNetworkChange", "{}");
        // The connectivity broadcast after subscribing produces the reply for the subscription id.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        JSONObject change = page.answer(id);
        assertEquals(0, change.getInt("err"));
        assertTrue(change.getJSONObject("res").getBoolean("networkAvailable"));

        assertTrue(page.call("device.offNetworkChange", "{}").getJSONObject("res").getBoolean("success"));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // After offNetworkChange the same broadcast brings no further reply for that id.
        assertFalse(page.answered(id));
    }
}
