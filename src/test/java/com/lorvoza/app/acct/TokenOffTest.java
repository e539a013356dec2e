/*
 * Signs in as LZ1001, expires the account's tokens on the server, then submits a password change
 * so the request meets the expired token. The TokenOff screen started in response ignores back.
 * Its button clears the saved token and IM account, starts login, and finishes the settings screen
 * too. The server password stays as it was.
 */
package com.lorvoza.app.acct;

import com.lorvoza.app.R;
import com.lorvoza.app.activity.LoginActivity;
import com.lorvoza.app.activity.SettingsPwdActivity;
import com.lorvoza.app.activity.TokenOffActivity;
import com.netease.nim.demo.config.preference.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Forced logout: a request with an expired token opens TokenOff, whose only way out is back to login. */
@RunWith(RobolectricTestRunner.class)
public class TokenOffTest extends AcctTestSupport {

    @Test
    public void expiredTokenForcesLogoutToLogin() {
        AppPrefs.putPref("token", server.issueToken("LZ1001"));
        Preferences.saveUserAccount("user1");
        // Expired after issue, so the token already in preferences is stale when the request goes
        // out.
        server.expireTokens("LZ1001");
        SettingsPwdActivity screen = open(SettingsPwdActivity.class);
        type(screen, R.id.et_old, "abc12345");
        type(screen, R.id.et_new, "newpass123");
        type(screen, R.id.et_confirm, "newpass123");
        click(screen, R.id.btn_confirm);

        TokenOffActivity off = open(TokenOffActivity.class, started(TokenOffActivity.class));
        off.onBackPressed();
        // Back is ignored, so the button is the only way out.
        assertFalse(off.isFinishing());
        click(off, R.id.button);
        started(LoginActivity.class);
        assertTrue(off.isFinishing());
        // The screen that made the failing request is finished as well, not left under login.
        assertTrue(screen.isFinishing());
        assertEquals("", AppPrefs.getPref("token", "x"));
        assertEquals("", Preferences.getUserAccount());
        // The password change never took effect, since its request was refused.
        assertEquals("abc12345", server.user("LZ1001").get("password").getAsString());
    }
}
