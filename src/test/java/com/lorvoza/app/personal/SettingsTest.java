/*
 * Covers the settings home reached by clicking the personal tab's settings row. Its rows open the
 * notification, about and password screens, and the Scheme meta-data value decides whether the
 * about and password rows are shown. The logout test first points the server host at a socket that
 * takes the logout request and hangs up, and checks that the login survives. It then points the
 * host back at the test server and checks that the token, user id and IM account are cleared and
 * that the login screen opens.
 */
package com.lorvoza.app.personal;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lorvoza.app.AppTestSupport;
import com.lorvoza.app.R;
import com.lorvoza.app.activity.AboutActivity;
import com.lorvoza.app.activity.FirstGuideActivity;
import com.lorvoza.app.activity.LoginActivity;
import com.lorvoza.app.activity.SettingsExActivity;
import com.lorvoza.app.activity.SettingsHomeActivity;
import com.lorvoza.app.activity.SettingsPwdActivity;
import com.netease.nimlib.LocalImServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AppConfig;
import unnamed.AppPrefs;
import unnamed.DialogUtils;
import unnamed.ServerConfig;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings home reached from the personal tab's settings row. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTestSupport {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Goes through the personal tab, so the settings screen is built from the very intent the
     * settings row starts.
     */
    private SettingsHomeActivity openSettings() {
        PersonalCenterTest.row(PersonalCenterTest.openPersonalTab(server.issueToken("LZ1001")), "设置").performClick();
        return Robolectric.buildActivity(SettingsHomeActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /**
     * The class name of the next started activity, or null when nothing was started.
     */
    private String next() {
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * Edits the package's meta-data in place, so only activities built afterwards read the new
     * scheme; metaData must already exist.
     */
    private void scheme(String scheme) {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("Scheme", scheme);
    }

    @Test
    public void rowsOpenNotificationsAboutAndPasswordPerEdition() {
        SettingsHomeActivity settings = openSettings();
        settings.findViewById(R.id.layout_setting).performClick();
        assertEquals(SettingsExActivity.class.getName(), next());
        // Under the default scheme the password row is hidden.
        assertEquals(View.GONE, settings.findViewById(R.id.layout_pwd).getVisibility());
        settings.findViewById(R.id.layout_check_update).performClick();
        settings.findViewById(R.id.layout_about).performClick();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("版本 " + AppConfig.getVersionName(app), ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        about.findViewById(R.id.layout_guide).performClick();
        Intent guide = shadowOf(app).getNextStartedActivity();
        assertEquals(FirstGuideActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals("from_about", guide.getStringExtra("from"));

        // From here on the other scheme applies, so a fresh settings screen is built to pick it
        // up.
        scheme("epp-fabrikam");
        SettingsHomeActivity fabrikam = Robolectric.buildActivity(SettingsHomeActivity.class).setup().get();
        assertEquals(View.GONE, fabrikam.findViewById(R.id.layout_about).getVisibility());
        fabrikam.findViewById(R.id.layout_pwd).performClick();
        assertEquals(SettingsPwdActivity.class.getName(), next());
    }

    /**
     * Clicks exit, then the positive button of the confirmation dialog, which is the latest dialog
     * shown.
     */
    private void confirmLogout(SettingsHomeActivity settings) {
        settings.findViewById(R.id.tv_exit).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);                             // the dialog hands the click on through the main looper
    }

    @Test
    public void logoutEndsTheSessionClearsTheLoginAndOpensLogin() throws Exception {
        SettingsHomeActivity settings = openSettings();
        // Kept to check later that the failed logout leaves it in place and that the server
        // invalidates it after the successful one.
        String token = String.valueOf(AppPrefs.getPref("token", ""));
        // Empties the queue, so a null from next() below means the failed logout started nothing.
        shadowOf(app).clearNextStartedActivities();

        // Listens on a free loopback port with a backlog of 1 and never answers; leaving the try
        // block closes it, which hangs up on the app.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            ServerConfig.getInstance().changeHost("http://127.0.0.1:" + silent.getLocalPort() + "/");
            confirmLogout(settings);
            // Makes accept throw after 15 seconds instead of blocking the test forever if the
            // logout request never arrives.
            silent.setSoTimeout(15_000);
            String request;
            do {                                         // until the logout request reaches it (the screens' own may come first)
                try (Socket s = silent.accept()) {
                    // Reads only the HTTP request line, which carries the path; it is null when
                    // the client closes without sending anything.
                    request = new BufferedReader(new InputStreamReader(s.getInputStream())).readLine();
                }
            } while (request == null || !request.contains("sso/logout"));
        }                                                // the backend hangs up: still logged in
        // The loading dialog going away shows that the app has finished handling the failed
        // request.
        waitFor(() -> DialogUtils.getLoadingDialog() == null);
        assertEquals(token, AppPrefs.getPref("token", ""));
        assertNull(next());

        ServerConfig.getInstance().changeHost(server.url());
        confirmLogout(settings);
        // The default "x" keeps a missing key from passing; only an empty stored token ends the
        // wait.
        waitFor(() -> "".equals(AppPrefs.getPref("token", "x")));
        assertFalse(server.isTokenValid(token));
        // The stored user id is reset to -1, not removed.
        assertEquals(-1, AppPrefs.getPref("user_id", 0));
        assertNull(LocalImServer.get().getAccount());
        assertEquals(LoginActivity.class.getName(), next());
        assertTrue(settings.isFinishing());
    }
}
