/*
 * Drives the login screen's hidden developer entry. A long press on the logo starts the developer
 * screen for a result. The chosen environment comes back through that result, and the login screen
 * applies it to the global environment and to its logo. The second test checks that without the
 * scheme the logo takes no long press. It also checks that the developer screen, opened directly
 * while the server is stopped, shows an error and keeps an empty list that cannot be completed.
 */
package com.lorvoza.app.acct;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.Spinner;

import com.lorvoza.app.R;
import com.lorvoza.app.activity.DeveloperActivity;
import com.lorvoza.app.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import unnamed.EnvConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Developer environment switch: long press on the login logo, where the manifest's channel allows it. */
@RunWith(RobolectricTestRunner.class)
public class DeveloperTest extends AcctTestSupport {

    @Test
    public void longPressOnLogoSwitchesEnvironment() throws Exception {
        // The scheme must be set before the login screen is created. The second test leaves it
        // unset and finds the logo not long-clickable.
        useScheme("epp-fabrikam");
        LoginActivity login = open(LoginActivity.class);
        ImageView logo = (ImageView) login.findViewById(R.id.imageView);
        // performLongClick returns true only when a listener consumed the press, so this also
        // proves the listener is attached.
        assertTrue(logo.performLongClick());
        // The started intent is kept so that the same object can be handed back in receiveResult,
        // pairing the reply with its request.
        Intent open = shadowOf(login).getNextStartedActivityForResult().intent;
        DeveloperActivity developer = open(DeveloperActivity.class, open);
        final Spinner spinner = (Spinner) developer.findViewById(R.id.chose);
        // The spinner's adapter arrives after the list request returns, so the count can be
        // checked only after this wait.
        waitFor(() -> spinner.getAdapter() != null);
        assertEquals(5, spinner.getCount());
        assertEquals("stable", spinner.getSelectedItem());
        spinner.setSelection(1);
        // Waiting for the message to change proves the selection listener has run before complete
        // is pressed.
        waitFor(() -> "预发布环境".equals(text(developer, R.id.envmessage)));
        click(developer, R.id.complete);

        ShadowActivity result = shadowOf(developer);
        assertEquals(1130, result.getResultCode());
        // Robolectric does not route results between activities, so the developer screen's result
        // code and intent are delivered to the login screen by hand.
        shadowOf(login).receiveResult(open, result.getResultCode(), result.getResultIntent());
        assertEquals("rc", EnvConfig.getEnv());
        // Checking the drawable's resource id shows that the login screen swapped the logo when it
        // applied the new environment.
        assertEquals(R.drawable.ic_logorc, shadowOf(logo.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void otherChannelsHaveNoSwitchAndAFailedListIsShown() {
        LoginActivity login = open(LoginActivity.class);
        assertFalse(login.findViewById(R.id.imageView).isLongClickable());

        // With the server stopped, the environment list request fails, which gives the error toast
        // and zero spinner items.
        server.stop();
        DeveloperActivity developer = open(DeveloperActivity.class);
        waitForToast(developer.getString(R.string.net_error));
        assertEquals(0, ((Spinner) developer.findViewById(R.id.chose)).getCount());
        click(developer, R.id.complete);
        // With nothing selected, complete does not finish the screen.
        assertFalse(developer.isFinishing());
    }
}
