/*
 * Checks the bridge page's two location commands under Robolectric, with the PageScripts shadow
 * keeping every script the web view evaluates. A before-step grants location permissions and
 * enables GPS on the shadowed location service, and deviceAt then feeds fixes into that service.
 * The getLocation test runs the timeout failure first, because it needs no fix to have been
 * simulated yet; then it checks a device fix and a reverse geocode of given coordinates. The
 * chooseLocation test opens the chooser the page starts, taps a row and confirms, then opens it
 * again and backs out, each time handing the result to the page activity.
 */
package com.lorvoza.app.device;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.lorvoza.app.AppTestSupport;
import com.lorvoza.app.R;
import com.lorvoza.app.chooseLocation.activity.ChooseLocationActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** device.getLocation and device.chooseLocation through the light-app page's bridge. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageScripts.class)
public class LocationBridgeTest extends AppTestSupport {

    /**
     * The shadowed system location service. The before-step sets it up and deviceAt pushes fixes
     * into it.
     */
    private LocationManager locationManager;

    /**
     * Runs before each test, so every test starts with both location permissions granted and the
     * GPS provider enabled.
     */
    @Before
    public void gpsOnAndAllowed() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION");
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /**
     * Builds a GPS-provider fix at the given point, stamped with the current time, and delivers it
     * through the shadow.
     */
    private void deviceAt(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(fix);
    }

    @Test
    public void getLocationAnswersFixReverseGeocodeAndFailure() throws Exception {
        BridgePage page = new BridgePage(server.url() + "app/index.html");

        // No fix within the client's 30 s timeout: err 3, success false.
        String id = page.post("device.getLocation", "{}");
        // Advances the main looper's clock by 31 s, one second past the timeout, so the failure
        // reply is produced. No fix exists at this point.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        JSONObject failed = page.answer(id);
        assertEquals(3, failed.getInt("err"));
        assertFalse(failed.getJSONObject("res").getBoolean("success"));

        // A fix next to the Palace Museum: its region and street address.
        deviceAt(39.9163, 116.3972);
        // Type 1 after the fix: the reply carries the fix's coordinates together with its region
        // and address fields.
        JSONObject fix = page.call("device.getLocation", "{\"type\":1}");
        assertEquals(0, fix.getInt("err"));
        JSONObject res = fix.getJSONObject("res");
        assertEquals(39.9163, res.getDouble("latitude"), 1e-9);
        assertEquals(116.3972, res.getDouble("longitude"), 1e-9);
        assertEquals("北京市", res.getString("province"));
        assertEquals("010", res.getString("cityCode"));
        assertEquals("东城区", res.getString("district"));
        assertEquals("北京市东城区景山前街4号", res.getString("address"));

        // type 0 with coordinates: reverse geocode of the given point, not of the device.
        JSONObject regeo = page.call("device.getLocation",
                "{\"type\":0,\"longitude\":\"116.4015\",\"latitude\":39.9051}");
        // The request sends longitude as a string and latitude as a number. The reply gives the
        // longitude back as the double 116.4015.
        res = regeo.getJSONObject("res");
        assertEquals("逆地理编码成功", regeo.getString("msg"));
        assertEquals(116.4015, res.getDouble("longitude"), 1e-9);
        assertEquals("北京市东城区东长安街16号", res.getString("address"));
    }

    @Test
    public void chooseLocationAnswersTappedPoiOrCancel() throws Exception {
        deviceAt(39.9087, 116.3975);
        BridgePage page = new BridgePage(server.url() + "app/index.html");
        // Two keywords, an empty button text, page 10 and a 3000 m range. The same request is
        // reused for the cancel case.
        String request = "{\"keywords\":[\"博物馆\",\"故宫\"],\"btnText\":\"\",\"page\":10,\"range\":3000}";

        String id = page.post("device.chooseLocation", request);
        // The chooser intent the page started is kept so the chooser can be built from it, and so
        // receiveResult can later match the result to this request.
        Intent started = shadowOf(page.activity).getNextStartedActivityForResult().intent;
        ActivityController<ChooseLocationActivity> chooser =
                Robolectric.buildActivity(ChooseLocationActivity.class, started).setup();
        ChooseLocationActivity screen = chooser.get();
        // Waits for three rows: the centre row plus two matches.
        waitFor(() -> screen.getPois().size() == 3);
        // The centre row (the device's spot, reverse geocoded), then each match within 3 km once,
        // nearest first.
        assertEquals("", screen.getPois().get(0).toString());
        assertEquals("北京市东城区东长安街", screen.getPois().get(0).getSnippet());
        assertEquals(39.9087, screen.getPois().get(0).getLatLonPoint().getLatitude(), 1e-9);
        assertEquals("中国国家博物馆|故宫博物院", screen.getPois().get(1) + "|" + screen.getPois().get(2));

        // The list is measured and laid out at 1080 × 1920; without a layout pass RecyclerView has
        // no view holders and the lookup below returns null.
        RecyclerView list = screen.findViewById(R.id.recycler_view_location_poi_details);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Row 1 is the nearest match, the first museum in the expected order.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Runs the work that the click posted to the main looper before the choice is confirmed.
        shadowOf(Looper.getMainLooper()).idle();
        // The title bar's second menu button confirms the tapped row and sets the chooser's
        // result.
        screen.findViewById(R.id.skin_titlebar_menu2).performClick();
        // Passes the chooser's result code and intent back to the page activity, which answers the
        // pending request id.
        shadowOf(page.activity).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        JSONObject chosen = page.answer(id);
        assertEquals(0, chosen.getInt("err"));
        JSONObject res = chosen.getJSONObject("res");
        assertEquals("中国国家博物馆", res.getString("name"));
        assertEquals("东长安街16号", res.getString("address"));
        // The coordinates come back as strings with six decimals, not as numbers.
        assertEquals("39.905108", res.getString("latitude"));
        assertEquals("116.401452", res.getString("longitude"));

        // Back from the title bar: err 5.
        id = page.post("device.chooseLocation", request);
        started = shadowOf(page.activity).getNextStartedActivityForResult().intent;
        ChooseLocationActivity second = Robolectric.buildActivity(ChooseLocationActivity.class, started).setup().get();
        // The title bar's back button: first view of its left-hand group.
        ViewGroup titleBar = second.findViewById(R.id.titlebar);
        ((ViewGroup) titleBar.getChildAt(0)).getChildAt(0).performClick();
        shadowOf(page.activity).receiveResult(started, shadowOf(second).getResultCode(), shadowOf(second).getResultIntent());
        // The back button produces the result that answers the second request with err 5.
        assertEquals(5, page.answer(id).getInt("err"));
    }
}
