/*
 * Covers binding and changing the phone number. A login by code for an account without a phone
 * (LZ1005) ends on the main screen, which then starts ChangePhoneActivity with the old-number
 * block hidden. Binding a number there updates the server, the is_checked_phone flag and the
 * cached user record. The deep link opens TransparentActivity, which finishes at once and starts
 * ChangePhoneActivity with the old number shown. The test then steps through each refusal before a
 * wrong code leaves the server's number unchanged.
 */
package com.lorvoza.app.acct;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.lorvoza.app.R;
import com.lorvoza.app.activity.ChangePhoneActivity;
import com.lorvoza.app.activity.LoginActivity;
import com.lorvoza.app.activity.MainActivity;
import com.lorvoza.app.activity.TransparentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppPrefs;
import unnamed.UserPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Bind/change phone: forced from the main screen for an account without one, and by the profile's deep link. */
@RunWith(RobolectricTestRunner.class)
public class ChangePhoneTest extends AcctTestSupport {

    /**
     * Only types and taps. Callers wait on a toast or on the countdown themselves, because some
     * checks are answered by the server.
     */
    private static void sendCodeTo(ChangePhoneActivity change, String phone) {
        type(change, R.id.input_number, phone);
        click(change, R.id.btn_sendcode);
    }

    @Test
    public void accountWithoutPhoneBindsOneFromMain() {
        grantPhoneAndStorage();
        AppPrefs.putPref("isfirst_used", false);
        LoginActivity login = openLogin().get();
        pickArea(login, 2);
        sendCode(login, "user5@lorvoza.example");
        type(login, R.id.et_identifycode, server.lastCode("user5@lorvoza.example"));
        click(login, R.id.btn_login);
        show(MainActivity.class, started(MainActivity.class));

        // No tap comes before this: the main screen starts the phone screen by itself for the
        // account that has no phone.
        ChangePhoneActivity change = open(ChangePhoneActivity.class, started(ChangePhoneActivity.class));
        assertEquals(View.GONE, change.findViewById(R.id.oldnumber_block).getVisibility());
        sendCodeTo(change, "13800000009");
        waitFor(() -> text(change, R.id.btn_sendcode).endsWith("s后重新获取"));
        type(change, R.id.input_code, server.lastCode("13800000009"));
        click(change, R.id.btn_sure);
        // The screen finishes only after the bind succeeds, so the server and pref checks below
        // run after it.
        waitFor(change::isFinishing);
        assertEquals("13800000009", server.user("LZ1005").get("phone").getAsString());
        assertEquals(true, AppPrefs.getPref("is_checked_phone", false));
        assertTrue(String.valueOf(UserPrefs.getValue("user-system", "")).contains("13800000009"));
    }

    @Test
    public void deepLinkChangeChecksTheNumbers() {
        AppPrefs.putPref("token", server.issueToken("LZ1001"));
        AppPrefs.putPref("is_checked_phone", true);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("epp-contoso://native/update/phone?change=1&old=13800000001"));
        // Confirms the manifest routes this link to TransparentActivity before the test builds
        // that screen directly.
        assertEquals(TransparentActivity.class.getName(), app().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        assertTrue(open(TransparentActivity.class, link).isFinishing());

        ChangePhoneActivity change = open(ChangePhoneActivity.class, started(ChangePhoneActivity.class));
        // The shown number is the link's old parameter with a plus sign in front.
        assertEquals("当前手机号：+13800000001", text(change, R.id.old_number));
        click(change, R.id.btn_sure);
        assertEquals("请输入手机号", toast());
        // Ten digits fail the local format check at once, so toast() is read without waiting; the
        // numbers after it need the server and use waitForToast.
        sendCodeTo(change, "1380000000");
        assertEquals("请输入正确的手机号", toast());
        sendCodeTo(change, "13800000001");
        waitForToast("新手机号不能与当前手机号相同");
        sendCodeTo(change, "13800000002");
        waitForToast("该手机号已被其他账号绑定");
        sendCodeTo(change, "13800000008");
        // Waiting until a code is issued makes sure the send finished before the empty-code check
        // runs.
        waitFor(() -> server.lastCode("13800000008") != null);
        click(change, R.id.btn_sure);
        assertEquals("请输入验证码", toast());
        // Types whichever of the two codes differs from the one issued, so the entry is wrong
        // whatever code the server chose.
        type(change, R.id.input_code, "000000".equals(server.lastCode("13800000008")) ? "111111" : "000000");
        click(change, R.id.btn_sure);
        waitForToast("验证码错误");
        assertEquals("13800000001", server.user("LZ1001").get("phone").getAsString());
    }
}
