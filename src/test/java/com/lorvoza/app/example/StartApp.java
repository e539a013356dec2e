/*
 * Starts the backend server and points both the ServerConfig host and the "hook_host" pref at its
 * URL. Then it resolves the app's launcher activity and builds it under Robolectric. Each screen
 * is idled until it starts another activity or finishes, and a started intent becomes the next
 * screen, up to five. The last screen's class name and its visible text and hints are printed, and
 * then the server stops.
 */
package com.lorvoza.app.example;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BackendServer;
import unnamed.ConfigPrefs;
import unnamed.ServerConfig;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start example: the manifest's launcher activity under Robolectric, against the
 * backend stand-in, following the screens it opens, then printing what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer server = BackendServer.start(0);
        ServerConfig.getInstance().changeHost(server.url());
        ConfigPrefs.putValue("hook_host", server.url());
        // Restricting the query to this package means the first match is the app's own launcher
        // activity.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        Intent intent = new Intent().setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        Activity activity = null;
        // At most five screens are followed; the loop ends early once a screen starts nothing.
        for (int screens = 0; intent != null && screens < 5; screens++) {
            activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            intent = null;
            // Up to 300 rounds of idling plus a 10 ms sleep, about 3 s, give background work time
            // to start the next screen.
            for (int i = 0; i < 300 && intent == null && !activity.isFinishing(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                Thread.sleep(10);
            }
            // Catches a screen that finished during setup, so the polling loop never ran, after
            // already starting the next one.
            if (intent == null) {
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
        }
        System.out.println("Screen: " + activity.getClass().getName());
        print(activity.getWindow().getDecorView());
        server.stop();
    }

    /**
     * Walks the tree depth first and skips hidden views with their children. A TextView, EditText
     * included, prints its text, or its bracketed hint when the text is empty.
     */
    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof TextView && ((TextView) view).getHint() != null) {
            System.out.println("  [" + ((TextView) view).getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
