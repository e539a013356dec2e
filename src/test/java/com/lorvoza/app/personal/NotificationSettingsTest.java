/*
 * Exercises SettingsExActivity and NoDisturbExActivity. Flipping a row's switch writes
 * UserPreferences and pushes the resulting config to LocalImServer. The do-not-disturb row opens
 * NoDisturbExActivity for a result, and back() relays that result to the settings screen by hand.
 * Rows are read by inflating them fresh from the list adapter, so every read reflects the
 * adapter's current data.
 */
package com.lorvoza.app.personal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.lorvoza.app.AppTestSupport;
import com.lorvoza.app.R;
import com.lorvoza.app.activity.NoDisturbExActivity;
import com.lorvoza.app.activity.SettingsExActivity;
import com.netease.nim.demo.config.preference.UserPreferences;
import com.netease.nimlib.LocalImServer;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.LoginInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Message notification settings and do-not-disturb, stored for the IM account and handed to the IM stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NotificationSettingsTest extends AppTestSupport {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void loginIm() {
        // Each test starts with user1 logged in, so the configs pushed by the settings screens
        // have an account to apply to.
        LocalImServer.get().login(new LoginInfo("user1", "token-user1"));
    }

    private static View row(ListView list, int position) {
        // With no recycled view, getView inflates a new row for the position. Its content comes
        // from the adapter's current data, not from what is drawn.
        return list.getAdapter().getView(position, null, list);
    }

    private static Switch toggle(ListView list, int position) {
        // The switch is taken to be the row's second child. period reads the do-not-disturb row's
        // second child as text in the same way.
        return (Switch) ((ViewGroup) row(list, position)).getChildAt(1);
    }

    /** What the do-not-disturb row shows beside its title. */
    private static String period(ListView list) {
        return ((TextView) ((ViewGroup) row(list, 2)).getChildAt(1)).getText().toString();
    }

    @Test
    public void ringAndNoticeSwitchesAreStoredAndReachTheImService() {
        SettingsExActivity settings = Robolectric.buildActivity(SettingsExActivity.class).setup().get();
        ListView list = settings.findViewById(R.id.settings_listview);
        assertEquals(7, list.getAdapter().getCount());       // notice, -, do-not-disturb, -, vibrate, -, ring
        // Position 6 is ring. Turning it off must update both the stored and the pushed config,
        // while vibrate stays on.
        toggle(list, 6).setChecked(false);
        assertFalse(UserPreferences.getStatusConfig().ring);
        assertFalse(LocalImServer.get().getStatusBarNotificationConfig().ring);
        assertTrue(LocalImServer.get().getStatusBarNotificationConfig().vibrate);

        // Turning off notices at position 0 shrinks the list from 7 rows to 3.
        toggle(list, 0).setChecked(false);
        assertEquals(3, list.getAdapter().getCount());
        assertFalse(UserPreferences.getNotificationToggle());
        assertFalse(LocalImServer.get().isNotificationEnabled());
    }

    private NoDisturbExActivity openNoDisturb(SettingsExActivity settings, ListView list) {
        list.performItemClick(row(list, 2), 2, 2);
        // The click on position 2 starts NoDisturbExActivity for a result. That intent is taken
        // and used to build the activity.
        Intent asked = shadowOf(settings).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(NoDisturbExActivity.class, asked).setup().get();
    }

    private static void back(SettingsExActivity settings, NoDisturbExActivity noDisturb) {
        noDisturb.onBackPressed();
        // Robolectric does not pass results between these activities by itself. After back, the
        // result code and intent are handed to the settings screen with receiveResult.
        shadowOf(settings).receiveResult(new Intent(settings, NoDisturbExActivity.class),
                shadowOf(noDisturb).getResultCode(), shadowOf(noDisturb).getResultIntent());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void noDisturbTimesRoundTripThroughTheSettings() {
        SettingsExActivity settings = Robolectric.buildActivity(SettingsExActivity.class).setup().get();
        ListView list = settings.findViewById(R.id.settings_listview);
        assertEquals("已关闭", period(list));

        NoDisturbExActivity noDisturb = openNoDisturb(settings, list);
        ListView switches = noDisturb.findViewById(R.id.no_disturb_list);
        assertEquals(View.GONE, noDisturb.findViewById(R.id.time_layout).getVisibility());
        // Switching do-not-disturb on reveals the time layout with a default start of 22:00. The
        // end time of 08:00 is checked after saving.
        toggle(switches, 0).setChecked(true);
        assertEquals("22:00", text(noDisturb, R.id.start_time_value));
        noDisturb.findViewById(R.id.start_time_layout).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The picker is set to 23:05 and confirmed. The label change is awaited because the dialog
        // delivers the click through the looper.
        picker.updateTime(23, 5);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "23:05".equals(text(noDisturb, R.id.start_time_value)));
        back(settings, noDisturb);

        StatusBarNotificationConfig stored = UserPreferences.getStatusConfig();
        assertTrue(stored.downTimeToggle);
        assertEquals("23:05", stored.downTimeBegin);
        assertEquals("08:00", stored.downTimeEnd);
        assertEquals("23:05", LocalImServer.get().getStatusBarNotificationConfig().downTimeBegin);
        // The settings row shows the begin and end times joined by its separator, here
        // "23:05到08:00".
        assertEquals("23:05到08:00", period(list));

        NoDisturbExActivity again = openNoDisturb(settings, list);
        assertEquals(View.VISIBLE, again.findViewById(R.id.time_layout).getVisibility());
        assertEquals("23:05", text(again, R.id.start_time_value));
        assertEquals("08:00", text(again, R.id.end_time_value));
        // Switching off again clears the stored toggle and the pushed toggle, and sets the begin
        // time to null, so the row returns to its off text.
        toggle((ListView) again.findViewById(R.id.no_disturb_list), 0).setChecked(false);
        back(settings, again);
        assertFalse(UserPreferences.getDownTimeToggle());
        assertFalse(LocalImServer.get().getStatusBarNotificationConfig().downTimeToggle);
        assertNull(UserPreferences.getStatusConfig().downTimeBegin);
        assertEquals("已关闭", period(list));
    }
}
