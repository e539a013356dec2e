/*
 * Each test opens the login screen through the base class helpers and judges the result from saved
 * preferences, the local IM server, the backend's request log and the activities started. The
 * default channel logs in by phone or email with a sent code. The area picker switches between
 * phone formats and email, and a countdown on the code button must survive recreation of the
 * screen. Under the epp-fabrikam scheme, the password row appears and login takes a username and
 * password instead.
 */
package com.lorvoza.app.acct;

import android.view.View;
import android.widget.EditText;

import com.lorvoza.app.R;
import com.lorvoza.app.activity.LoginActivity;
import com.lorvoza.app.activity.MainActivity;
import com.netease.nimlib.LocalImServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import unnamed.AppPrefs;
import unnamed.UserPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Login from the launcher: area picker, SMS code and its countdown, password per channel, IM login, saved data, main screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AcctTestSupport {

    @Test
    public void smsLoginFromLauncherOpensMain() {
        grantPhoneAndStorage();
        LoginActivity login = openLogin().get();
        // Area index 1 is the +852 entry, under which the eight-digit number below is a valid
        // phone.
        pickArea(login, 1);
        assertEquals("+852", text(login, R.id.tv_area));
        sendCode(login, "51234567");
        type(login, R.id.et_identifycode, server.lastCode("51234567"));
        click(login, R.id.btn_login);

        started(MainActivity.class);
        // The token, the IM account, the IM-hidden flag, the user id and the user-system record
        // are all saved from the login reply of the account bound to 51234567.
        String token = (String) AppPrefs.getPref("token", "");
        assertTrue(server.isTokenValid(token));
        assertEquals("user4", LocalImServer.get().getAccount());
        assertEquals("user4", AppPrefs.getPref(AppPrefs.accidKey, ""));
        assertEquals(true, AppPrefs.getPref(AppPrefs.hideImKey, false));
        assertEquals(1004, AppPrefs.getPref("user_id", -1));
        assertTrue(String.valueOf(UserPrefs.getValue("user-system", "")).contains("陈美玲"));
    }

    @Test
    public void codeCountdownSurvivesRestart() {
        AppPrefs.putPref("sms_code_need_clear", true); // as an earlier login leaves it
        ActivityController<LoginActivity> first = openLogin();
        sendCode(first.get(), "13800000001");
        // Destroying the first instance and opening a new one shows that the countdown is restored
        // from stored state, not held by the instance.
        first.pause().stop().destroy();

        LoginActivity again = open(LoginActivity.class);
        waitFor(() -> text(again, R.id.btn_getidentifycode).endsWith("s后重新获取"));
        assertFalse(again.findViewById(R.id.btn_getidentifycode).isClickable());
    }

    @Test
    public void inputChecksAndWrongCodeKeepTheLoginScreen() {
        grantPhoneAndStorage();
        LoginActivity login = openLogin().get();
        click(login, R.id.view_parent); // a tap on the background, nothing focused yet
        click(login, R.id.btn_login);
        assertEquals("请输入正确的手机号码", toast());
        // Ten digits, one short of the eleven-digit numbers used elsewhere, so it is refused as a
        // phone before any request.
        type(login, R.id.et_username, "1380000000");
        click(login, R.id.btn_getidentifycode);
        assertEquals("请输入正确的手机号码", toast());
        type(login, R.id.et_username, "13800000001");
        click(login, R.id.btn_login);
        assertEquals("请输入验证码", toast());
        // Area index 2 turns the username field into an email field, as its hint shows.
        pickArea(login, 2);
        assertEquals("请输入邮箱", ((EditText) login.findViewById(R.id.et_username)).getHint().toString());
        type(login, R.id.et_username, "user1@");
        click(login, R.id.btn_getidentifycode);
        assertEquals("请输入正确的邮箱账号", toast());
        // None of the malformed inputs above reached the server's send_code endpoint.
        assertFalse(server.requestLog().toString().contains("send_code"));

        sendCode(login, "user1@lorvoza.example");
        String code = server.lastCode("user1@lorvoza.example");
        // Types whichever of 000000 and 111111 differs from the issued code.
        type(login, R.id.et_identifycode, code.equals("000000") ? "111111" : "000000");
        click(login, R.id.btn_login);
        waitForToast("验证码错误");
        // After the refusal, the login button is usable again, no token is saved and the main
        // screen is not started.
        assertTrue(login.findViewById(R.id.btn_login).isClickable());
        assertEquals("", AppPrefs.getPref("token", ""));
        assertNotStarted(MainActivity.class);
    }

    @Test
    public void passwordLoginOnThePasswordChannel() throws Exception {
        useScheme("epp-fabrikam");
        grantPhoneAndStorage();
        LoginActivity login = openLogin().get();
        // Under this scheme the password row is shown, and the username is an account id rather
        // than a phone.
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_password).getVisibility());
        type(login, R.id.et_username, "LZ1002");
        click(login, R.id.btn_login);
        assertEquals("请输入密码", toast());
        type(login, R.id.et_password, "abc99999");
        click(login, R.id.btn_login);
        // The wrong password is refused by the server, not by a local check.
        waitForToast("用户名或密码错误");

        type(login, R.id.et_password, "abc12345");
        click(login, R.id.btn_login);
        started(MainActivity.class);
        assertEquals("user2", LocalImServer.get().getAccount());
        // The password itself is saved after a successful login.
        assertEquals("abc12345", AppPrefs.getPref(AppPrefs.pwdKey, ""));
        assertTrue(server.isTokenValid((String) AppPrefs.getPref("token", "")));
    }
}
