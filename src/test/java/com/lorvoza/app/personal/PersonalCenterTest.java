/*
 * Drives the main screen's personal tab under Robolectric against the base class's test server.
 * openPersonalTab seeds preferences and an IM login, starts MainActivity on tab position 3 and
 * waits for the tab to fill. The tests then click rows that find and row locate by their text.
 * Started activities are read back from the shadow application's queue, which openPersonalTab
 * empties so each test sees only what its own clicks start. The tests cover the card and module
 * rows, the QR-code card whose short link is requested over HTTP and decoded with zxing, and the
 * version row's long press that replaces a stored uuid after asking the server.
 */
package com.lorvoza.app.personal;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import com.lorvoza.app.AppTestSupport;
import com.lorvoza.app.R;
import com.lorvoza.app.activity.BigPictureActivity;
import com.lorvoza.app.activity.LinkManActivity;
import com.lorvoza.app.activity.MainActivity;
import com.lorvoza.app.activity.MyQRCodeActivity;
import com.lorvoza.app.activity.PersonalInfoActivity;
import com.lorvoza.app.activity.SettingsHomeActivity;
import com.netease.nim.uikit.session.activity.SessionActivity;
import com.netease.nimlib.LocalImServer;
import com.netease.nimlib.sdk.auth.LoginInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppConfig;
import unnamed.DeepLinkUrls;
import unnamed.AppPrefs;
import unnamed.DeviceInfo2;
import unnamed.UuidFile;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The personal tab of the main screen, as the launcher opens it with a stored login. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterTest extends AppTestSupport {

    /**
     * The running Robolectric application; its shadow holds the queue of activities that views
     * start.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The main screen opened on the personal tab (position 3) once the tab has loaded. */
    static ViewGroup openPersonalTab(String token) {
        // A local copy, because this static helper cannot reach the instance field.
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the activity is built, so any permission check made while MainActivity
        // sets up already sees them.
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // Both preferences are written before the activity is built, since the main screen reads
        // them while it sets up; the token comes from the caller.
        AppPrefs.putPref("isfirst_used", false);
        AppPrefs.putPref("token", token);
        // The IM account is logged in before the screen opens, with a fixed account and token.
        LocalImServer.get().login(new LoginInfo("user1", "token-user1"));
        Intent intent = new Intent(app, MainActivity.class).putExtra("position", 3);
        // setup() runs the whole start-up lifecycle, so the fragments are attached when it
        // returns.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Looked up by its tag; a null fragment here would fail on the next line with a
        // NullPointerException.
        Fragment personal = main.getSupportFragmentManager().findFragmentByTag("personal");
        final ViewGroup container = personal.getView().findViewById(R.id.container);
        // the main screen's own one-time uuid check has saved a uuid by then
        waitFor(() -> find(container, "设置") != null && UuidFile.hasUuid());
        // Drops the intents queued during start-up, so next() in a test returns only activities
        // that the test's own clicks start.
        shadowOf(app).clearNextStartedActivities();
        return container;
    }

    /** The view showing this text, or null. */
    public static TextView find(View view, String text) {
        // Depth-first, in child order, matching the whole text exactly, so "版本" does not match "版本
        // 1.0"; the first match wins, and text must not be null.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when no TextView in the subtree shows the text; row depends on a non-null result.
        return null;
    }

    /** The row (a direct child of the container) that shows this text. */
    static View row(ViewGroup container, String text) {
        // Climbs from the matched TextView until its parent is the container; the text must be
        // present inside the container, or v is null and the loop throws.
        View v = find(container, text);
        while (v.getParent() != container) {
            v = (View) v.getParent();
        }
        return v;
    }

    /**
     * Pops one intent per call and returns null once the queue is empty.
     */
    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void showsCardAndModulesAndOpensProfileAvatarSettingsAndFeedback() {
        // The token is issued for user code LZ1001, and the strings checked below are that user's
        // data on the test server.
        ViewGroup tab = openPersonalTab(server.issueToken("LZ1001"));
        assertNotNull(find(tab, "张晓明"));
        assertNotNull(find(tab, "Android工程师/研发中心"));
        assertNotNull(find(tab, "罗沃萨科技有限公司"));   // type 2 (and the card)
        assertNotNull(find(tab, "13800000001"));          // type 3
        assertNotNull(find(tab, "研发中心 Android工程师")); // type 4
        assertNotNull(find(tab, "-至今"));
        // Built from the app's own version name, so the expected text follows the build.
        assertNotNull(find(tab, "版本 " + AppConfig.getVersionName(app)));

        row(tab, "个人信息").performClick();              // type 1 → the profile deep link
        Intent link = next();
        assertEquals("epp-contoso://addresslist_user", link.getDataString());
        // Building LinkManActivity from the deep-link intent makes it start PersonalInfoActivity,
        // which is the next queued intent.
        Robolectric.buildActivity(LinkManActivity.class, link).setup();
        assertEquals(PersonalInfoActivity.class.getName(), next().getComponent().getClassName());

        tab.findViewById(R.id.iv_user_icon).performClick();
        assertEquals(BigPictureActivity.class.getName(), next().getComponent().getClassName());
        row(tab, "设置").performClick();
        assertEquals(SettingsHomeActivity.class.getName(), next().getComponent().getClassName());

        ((View) tab.getParent().getParent()).findViewById(R.id.skin_titlebar_menu2).performClick();   // feedback
        // The feedback chat starts asynchronously, so the poll keeps popping until an intent
        // arrives; the one-element array carries it out of the lambda.
        Intent[] chat = new Intent[1];
        waitFor(() -> (chat[0] = next()) != null);
        assertEquals(SessionActivity.class.getName(), chat[0].getComponent().getClassName());
    }

    @Test
    public void cardOpensMyQrCodeOfAShortLinkToMyEntry() throws Exception {
        // Stored before the tab opens; the short link in the code has to redirect to this id's
        // entry, as the Location check with "1001" shows.
        AppPrefs.putPref("user_id", 1001);
        ViewGroup tab = openPersonalTab(server.issueToken("LZ1001"));
        row(tab, "张晓明").performClick();
        MyQRCodeActivity screen = Robolectric.buildActivity(MyQRCodeActivity.class, next()).setup().get();
        ImageView code = screen.findViewById(R.id.iv_qrcode);
        // The QR image is set asynchronously, so the test waits before reading it.
        waitFor(() -> code.getDrawable() != null);
        // In Java source "\\" is a single backslash, which joins the position and the company.
        assertEquals("Android工程师\\罗沃萨科技有限公司", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        String link = decode(((BitmapDrawable) code.getDrawable()).getBitmap());
        assertEquals(DeepLinkUrls.userAddressListUrl("1001"), open(link).getHeaderField("Location"));
        // A link with an extra character is unknown to the server and answers 404.
        assertEquals(404, open(link + "0").getResponseCode());
    }

    /** What a phone that scans the code gets from the link, redirects not followed. */
    static HttpURLConnection open(String link) throws Exception {
        // With redirects not followed, the 3xx answer and its Location header stay readable;
        // getResponseCode sends the request and waits for the status.
        HttpURLConnection connection = (HttpURLConnection) new URL(link).openConnection();
        connection.setInstanceFollowRedirects(false);
        connection.getResponseCode();
        return connection;
    }

    /**
     * Copies the ARGB pixels row by row (stride w) and lets zxing binarize and try its formats; it
     * throws when no code is found.
     */
    static String decode(Bitmap bitmap) throws Exception {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // One int per pixel; a 300 by 300 bitmap needs 90000.
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
    }

    @Test
    public void versionLongPressAsksNeedUpdateThenBlacklistThenSavesTheUuid() {
        ViewGroup tab = openPersonalTab(server.issueToken("LZ1001"));
        View version = find(tab, "版本 " + AppConfig.getVersionName(app));
        // The tab's own uuid check has already logged requests, so only the ones after this count
        // are compared at the end.
        int before = uuidRequests().size();
        server.blacklistUuid("old-uuid");

        // Resets the stored uuid, so the wait below can detect when the long press has replaced
        // it.
        UuidFile.saveUuid("old-uuid");
        version.performLongClick();          // device id not listed: the device id is saved
        waitFor(() -> UuidFile.hasUuid() && !"old-uuid".equals(UuidFile.loadUuid()));
        assertEquals(DeviceInfo2.getUniqueId(), UuidFile.loadUuid());

        UuidFile.saveUuid("old-uuid");
        // Now the device id itself is listed, so the server has to hand out a replacement.
        server.blacklistUuid(DeviceInfo2.getUniqueId());
        version.performLongClick();          // device id listed: the server's replacement is saved
        waitFor(() -> UuidFile.hasUuid() && !"old-uuid".equals(UuidFile.loadUuid()));
        assertNotEquals(DeviceInfo2.getUniqueId(), UuidFile.loadUuid());

        List<String> asked = uuidRequests();
        // Each long press asks needupdate and then blacklist, giving exactly these four names in
        // order.
        assertEquals(Arrays.asList("needupdate", "blacklist", "needupdate", "blacklist"), asked.subList(before, asked.size()));
    }

    /**
     * Keeps the text after the "other/uuid_" marker in each logged request; a request ending in
     * other/uuid_blacklist yields "blacklist".
     */
    private List<String> uuidRequests() {
        List<String> names = new ArrayList<>();
        for (String r : server.requestLog()) {
            if (r.contains("other/uuid_")) {
                names.add(r.substring(r.indexOf("other/uuid_") + "other/uuid_".length()));
            }
        }
        return names;
    }
}
