/*
 * Drives ChangeMessageSendAlertActivity, opened with an OnlineClient extra. Mute writes the app
 * and IM notification settings. Exit logs the matching other client out through LocalImServer and
 * finishes only when that client was online. Transfer opens the "filehelper" chat. open() passes
 * the intent through a Parcel so the client arrives deserialized, and confirm() presses the
 * positive button of the most recent dialog and lets the looper deliver the click.
 */
package com.lorvoza.app.personal;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Parcel;
import android.widget.Button;

import com.lorvoza.app.AppTestSupport;
import com.lorvoza.app.R;
import com.lorvoza.app.activity.ChangeMessageSendAlertActivity;
import com.netease.nim.demo.config.preference.UserPreferences;
import com.netease.nim.uikit.session.activity.SessionActivity;
import com.netease.nimlib.LocalImServer;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.auth.OnlineClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The alert shown when the account's desktop client logs in. */
@RunWith(RobolectricTestRunner.class)
public class DesktopAlertTest extends AppTestSupport {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The alert for this client, its intent passed through a parcel as between processes. */
    private ChangeMessageSendAlertActivity open(OnlineClient client) {
        Parcel parcel = Parcel.obtain();
        // The write is followed by rewinding to position 0, since createFromParcel reads from the
        // current position and would otherwise start at the end of the data.
        new Intent(app, ChangeMessageSendAlertActivity.class).putExtra("onlineclient", client).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent delivered = Intent.CREATOR.createFromParcel(parcel);
        return Robolectric.buildActivity(ChangeMessageSendAlertActivity.class, delivered).setup().get();
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);                         // the dialog hands the click on through the main looper
    }

    @Test
    public void mutesThePhoneAndLogsTheDesktopClientOut() {
        LocalImServer.get().login(new LoginInfo("user1", "token-user1"));
        OnlineClient windows = new OnlineClient(4, "Windows 10", 1700000000000L);
        LocalImServer.get().otherClientLogin(windows);
        List<List<OnlineClient>> heard = new ArrayList<>();
        // Each update of the other-clients list is appended to heard. An empty final list means no
        // other client remains online.
        LocalImServer.get().observeOtherClients(heard::add, true);

        ChangeMessageSendAlertActivity alert = open(windows);
        // The exit button's label is built from the client type. Type 4 and type 16 get different
        // labels, as asserted here and below.
        assertEquals("退出Windows客户端", ((Button) alert.findViewById(R.id.exit_mac)).getText().toString());
        alert.findViewById(R.id.mute).performClick();
        confirm();
        // Mute must reach four places: the app's "is_mute" preference, the stored notification
        // toggle, the IM service's notification switch and its ring setting.
        assertTrue((Boolean) AppPrefs.getPref("is_mute", false));
        assertFalse(UserPreferences.getNotificationToggle());
        assertFalse(LocalImServer.get().isNotificationEnabled());
        assertFalse(LocalImServer.get().getStatusBarNotificationConfig().ring);

        // This client never logged in, so exit fails with the failure toast and the second alert
        // stays open.
        ChangeMessageSendAlertActivity gone = open(new OnlineClient(16, "OS X", 1600000000000L));
        assertEquals("退出Mac客户端", ((Button) gone.findViewById(R.id.exit_mac)).getText().toString());
        gone.findViewById(R.id.exit_mac).performClick();
        confirm();                                   // that client is not online: the alert stays
        waitFor(() -> "Mac端登出失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(gone.isFinishing());

        // Exiting from the first alert, whose client is online, finishes it, shows the success
        // toast and finally empties the observed client list.
        alert.findViewById(R.id.exit_mac).performClick();
        confirm();
        waitFor(alert::isFinishing);
        assertEquals("Windows端登出成功", ShadowToast.getTextOfLatestToast());
        waitFor(() -> !heard.isEmpty());
        assertTrue(heard.get(heard.size() - 1).isEmpty());
    }

    @Test
    public void fileTransferOpensTheHelpersChat() {
        // A backend token is stored first. peekNextStartedActivity is used in the wait so the
        // intent is not consumed before it is read.
        AppPrefs.putPref("token", server.issueToken("LZ1001"));
        open(new OnlineClient(4, "Windows 10", 1700000000000L)).findViewById(R.id.transfer).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(SessionActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("filehelper", chat.getStringExtra(SessionActivity.EXTRA_SESSION_ID));
    }
}
