/*
 * Checks that commands queued on the test server for account LZ1001 are fetched and run when
 * MainActivity is built. A "log_out" command ends the session and is acknowledged. A
 * "refresh_token" command replaces the stored tokens. A refused refresh is reported as failed, and
 * a bad refresh token sends the user to TokenOffActivity. Each test enqueues its command before
 * resumeMain, which stores a fresh token with its paired refresh token and builds the activity.
 * The started() helper drains the started-activity queue looking for one class.
 */
package com.lorvoza.app.main;

import android.Manifest;
import android.app.Application;

import com.lorvoza.app.AppTestSupport;
import com.lorvoza.app.activity.MainActivity;
import com.lorvoza.app.activity.TokenOffActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Commands the backend queues for the user, fetched and run when the main screen resumes. */
@RunWith(RobolectricTestRunner.class)
public class ServerCommandTest extends AppTestSupport {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * This holds the token issued by the latest resumeMain, so tests can compare it after a
     * refresh or logout.
     */
    private String token;

    private void resumeMain() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        AppPrefs.putPref("isfirst_used", false);
        token = server.issueToken("LZ1001");
        AppPrefs.putPref("token", token);
        // The refresh token is paired with the issued token on the server, which a "refresh_token"
        // command needs in order to succeed.
        AppPrefs.putPref("refresh_token", server.refreshTokenFor(token));
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    private boolean started(Class<?> activity) {
        android.content.Intent next;
        // Every queued start is consumed until a match is found, so non-matching intents before it
        // are lost. It returns false once the queue is empty.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent().getClassName().equals(activity.getName())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void queuedLogoutLogsOutAndIsAcknowledged() {
        String code = server.enqueueCommand("LZ1001", "{\"command\":\"log_out\"}");
        resumeMain();
        // The acknowledgement runs on its own thread: wait for both its effects.
        final boolean[] tokenOff = {false};
        // started() consumes intents, so a later poll would miss TokenOffActivity. The one-element
        // array with "|=" remembers the sighting across polls while the wait continues until the
        // token is emptied. The "x" default tells a missing key from an empty one.
        waitFor(() -> (tokenOff[0] |= started(TokenOffActivity.class)) && "".equals(AppPrefs.getPref("token", "x")));
        assertEquals("acknowledged", server.commandState(code));
        assertEquals("succeed", server.commandResult(code));
        // After logout the old token must also be invalid on the server.
        assertFalse(server.isTokenValid(token));
    }

    @Test
    public void tokenRefreshStoresTheNewTokens() {
        String code = server.enqueueCommand("LZ1001", "{\"command\":\"refresh_token\"}");
        resumeMain();
        waitFor(() -> "succeed".equals(server.commandResult(code)));
        String newToken = String.valueOf(AppPrefs.getPref("token", ""));
        assertNotEquals(token, newToken);
        assertTrue(server.isTokenValid(newToken));
        // The new token is stored under both "token" and "access_token", and the stored refresh
        // token must be the server's pair for it.
        assertEquals(newToken, AppPrefs.getPref("access_token", ""));
        assertEquals(server.refreshTokenFor(newToken), AppPrefs.getPref("refresh_token", ""));
    }

    @Test
    public void refusedRefreshIsAcknowledgedAsFailedAndABadRefreshTokenLogsOut() {
        // A wrong CLIENT_SECRET makes the server refuse the refresh. The command result becomes
        // "failed" and the stored token stays unchanged.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("CLIENT_SECRET", "wrong-secret");
        String refused = server.enqueueCommand("LZ1001", "{\"command\":\"refresh_token\"}");
        resumeMain();
        waitFor(() -> "failed".equals(server.commandResult(refused)));
        assertEquals(token, AppPrefs.getPref("token", ""));

        // The real secret is restored and the refresh token corrupted before building a second
        // MainActivity. That run goes to TokenOffActivity, and the command stays "delivered"
        // instead of acknowledged.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("CLIENT_SECRET", server.clientSecret());
        AppPrefs.putPref("refresh_token", "not-a-refresh-token");
        String stale = server.enqueueCommand("LZ1001", "{\"command\":\"refresh_token\"}");
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> started(TokenOffActivity.class));
        assertEquals("delivered", server.commandState(stale));
    }
}
