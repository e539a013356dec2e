/*
 * Two routes lead to the update screen. In one, the splash screen's version check meets an
 * optional update: cancel stays visible, the release notes show, and confirm opens the download
 * address and finishes the screen. In the other, a refresh_update command queued on the server for
 * LZ1001 is run through UpdateChecker against a forced update. That hides cancel, ignores the back
 * key, and reports succeed back to the server for the command.
 */
package com.lorvoza.app.acct;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.lorvoza.app.R;
import com.lorvoza.app.activity.SplashActivity;
import com.lorvoza.app.activity.UpdateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppPrefs;
import unnamed.UpdateChecker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Update prompt: offered by the launcher's version check and by the server's update command. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest extends AcctTestSupport {

    @Test
    public void launcherOffersNewVersionAndOpensItsUrl() {
        // The second argument marks the update as forced. Here it is false, which is why cancel
        // stays visible.
        server.setLatestVersion("1.2.0", false);
        show(SplashActivity.class, null);
        UpdateActivity update = open(UpdateActivity.class, started(UpdateActivity.class));
        assertEquals(View.VISIBLE, update.findViewById(R.id.cancel).getVisibility());
        assertEquals("1. 优化登录体验\n2. 修复已知问题", text(update, R.id.content_update));
        click(update, R.id.comfirm);
        Intent browser = shadowOf(update).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The download address is built from the server's own base URL.
        assertEquals(server.url() + "download/lorvoza-latest.apk", browser.getDataString());
        assertTrue(update.isFinishing());
    }

    @Test
    public void forcedUpdateCommandHidesCancelAndIsAcknowledged() {
        AppPrefs.putPref("token", server.issueToken("LZ1001"));
        server.setLatestVersion("1.2.0", true);
        String command = server.enqueueCommand("LZ1001", "{\"command\":\"refresh_update\"}");
        // The checker runs directly on the test thread instead of being scheduled.
        new UpdateChecker(app(), command).run();
        UpdateActivity update = open(UpdateActivity.class, started(UpdateActivity.class));
        assertEquals(View.GONE, update.findViewById(R.id.cancel).getVisibility());
        // the back key, as the system delivers it, does not close a forced update either
        update.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Both the down and up events are sent so the activity sees a complete back press.
        update.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(update.isFinishing());
        // The command is acknowledged to the server asynchronously after the screen opens.
        waitFor(() -> "succeed".equals(server.commandResult(command)));
    }
}
