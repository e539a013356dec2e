/*
 * Tests the change-password screen reached from settings, with LZ1001's token and a locally stored
 * password. A successful change updates the password on the test server, shows the success toast,
 * clears the token and returns to login. The local checks run in a fixed order and send no
 * request. Once the stored password is emptied, the old password is judged by the server, whose
 * errors keep the screen open and leave the password unchanged.
 */
package com.lorvoza.app.acct;

import com.lorvoza.app.R;
import com.lorvoza.app.activity.LoginActivity;
import com.lorvoza.app.activity.SettingsHomeActivity;
import com.lorvoza.app.activity.SettingsPwdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Change password from the settings screen: local checks, AES-encrypted passwords checked by the server, logout. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest extends AcctTestSupport {

    /**
     * The password stored under pwdKey is what the screen compares the old password with before
     * any request is sent.
     */
    private SettingsPwdActivity openFromSettings(String storedPassword) throws Exception {
        useScheme("epp-fabrikam");
        AppPrefs.putPref("token", server.issueToken("LZ1001"));
        AppPrefs.putPref(AppPrefs.pwdKey, storedPassword);
        SettingsHomeActivity settings = open(SettingsHomeActivity.class);
        click(settings, R.id.layout_pwd);
        return open(SettingsPwdActivity.class, started(SettingsPwdActivity.class));
    }

    /**
     * Sets all three fields on every call, so input from an earlier attempt never carries over.
     */
    private static void enter(SettingsPwdActivity screen, String old, String fresh, String confirm) {
        type(screen, R.id.et_old, old);
        type(screen, R.id.et_new, fresh);
        type(screen, R.id.et_confirm, confirm);
        click(screen, R.id.btn_confirm);
    }

    @Test
    public void changeLogsOutToLogin() throws Exception {
        SettingsPwdActivity screen = openFromSettings("abc12345");
        enter(screen, "abc12345", "newpass123", "newpass123");
        started(LoginActivity.class);
        assertEquals(screen.getString(R.string.pwd_modify_success), toast());
        assertEquals("newpass123", server.user("LZ1001").get("password").getAsString());
        // Reading with a non-empty default means an empty result shows the token was overwritten,
        // not merely absent.
        assertEquals("", AppPrefs.getPref("token", "x"));
    }

    @Test
    public void localAndServerChecksKeepTheScreen() throws Exception {
        SettingsPwdActivity screen = openFromSettings("abc12345");
        // Each step fills one more field, so each toast names the first check that fails: old
        // empty, old differs from the stored one, new empty, confirm empty, then confirm differs
        // from new.
        enter(screen, "", "", "");
        assertEquals(screen.getString(R.string.pwd_old_notnull), toast());
        enter(screen, "abc00000", "", "");
        assertEquals(screen.getString(R.string.pwd_old_error), toast());
        enter(screen, "abc12345", "", "");
        assertEquals(screen.getString(R.string.pwd_new_notnull), toast());
        enter(screen, "abc12345", "newpass123", "");
        assertEquals(screen.getString(R.string.pwd_confirm_notnull), toast());
        enter(screen, "abc12345", "newpass123", "newpass124");
        assertEquals(screen.getString(R.string.pwd_confirm_new_differ), toast());
        assertFalse(server.requestLog().toString().contains("change_password"));

        // With no stored password, a wrong old password is no longer caught locally and reaches
        // the server, which answers with its own toast.
        AppPrefs.putPref(AppPrefs.pwdKey, "");
        enter(screen, "abc00000", "newpass123", "newpass123");
        waitForToast("原密码错误");
        // The correct old password with a five-character new one passes the local checks but is
        // refused by the server's format rule.
        enter(screen, "abc12345", "short", "short");
        waitForToast("密码格式不正确，请输入6-16位字母和数字");
        assertFalse(screen.isFinishing());
        assertEquals("abc12345", server.user("LZ1001").get("password").getAsString());
    }
}
