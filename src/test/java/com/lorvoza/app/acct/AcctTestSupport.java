package com.lorvoza.app.acct;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.lorvoza.app.AppTestSupport;
import com.lorvoza.app.R;
import com.lorvoza.app.activity.LoginActivity;
import com.lorvoza.app.activity.SmsAreaSelectorActivity;
import com.lorvoza.app.activity.SplashActivity;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppPrefs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Screen helpers shared by the account tests. */
abstract class AcctTestSupport extends AppTestSupport {

    private final List<ActivityController<?>> screens = new ArrayList<>();

    /** Builds and shows a screen; it is closed (its countdown timers stopped) after the test. */
    <T extends Activity> ActivityController<T> show(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen;
    }

    <T extends Activity> T open(Class<T> type, Intent intent) {
        return show(type, intent).get();
    }

    <T extends Activity> T open(Class<T> type) {
        return open(type, null);
    }

    @After
    public void closeScreens() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            if (!screens.get(i).get().isDestroyed()) {
                screens.get(i).pause().stop().destroy();
            }
        }
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Grants what the login asks for, as a user would once. */
    static void grantPhoneAndStorage() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Builds the app as the given manifest Scheme (channel). */
    static void useScheme(String scheme) throws PackageManager.NameNotFoundException {
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName())
                .applicationInfo.metaData.putString("Scheme", scheme);
    }

    /** Waits until the app starts an activity of this class (passing over others) and returns its intent. */
    static Intent started(final Class<? extends Activity> type) {
        final Intent[] next = new Intent[1];
        waitFor(() -> {
            next[0] = shadowOf(app()).getNextStartedActivity();
            return next[0] != null && next[0].getComponent() != null
                    && type.getName().equals(next[0].getComponent().getClassName());
        });
        return next[0];
    }

    /** Fails if the app has started an activity of this class since the last look. */
    static void assertNotStarted(Class<? extends Activity> type) {
        Intent next;
        while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                throw new AssertionError(type.getSimpleName() + " was started");
            }
        }
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits until the latest toast says the text. */
    static void waitForToast(final String text) {
        waitFor(() -> text.equals(toast()));
    }

    /** The launcher with no stored token, then the login screen it opens. */
    ActivityController<LoginActivity> openLogin() {
        AppPrefs.putPref("token", "");
        show(SplashActivity.class, null);
        return show(LoginActivity.class, started(LoginActivity.class));
    }

    /** Picks the area at the given row of the picker the area label opens. */
    void pickArea(LoginActivity login, int row) {
        click(login, R.id.tv_area);
        Intent pick = shadowOf(login).getNextStartedActivityForResult().intent;
        SmsAreaSelectorActivity selector = open(SmsAreaSelectorActivity.class, pick);
        final ListView list = (ListView) selector.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter() != null);
        shadowOf(list).performItemClick(row);
        ShadowActivity result = shadowOf(selector);
        assertTrue(selector.isFinishing());
        shadowOf(login).receiveResult(pick, result.getResultCode(), result.getResultIntent());
    }

    static void sendCode(LoginActivity login, String phone) {
        type(login, R.id.et_username, phone);
        click(login, R.id.btn_getidentifycode);
        waitFor(() -> text(login, R.id.btn_getidentifycode).endsWith("s后重新获取"));
        assertFalse(login.findViewById(R.id.btn_getidentifycode).isClickable());
    }
}
