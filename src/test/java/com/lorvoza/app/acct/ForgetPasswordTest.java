/*
 * Walks the forgot-password flow that starts from the login screen's link. openFromLogin confirms
 * that the code field and the commit button start disabled, requests a code for a phone, and waits
 * until the code field is enabled. Both tests start there. One submits the server's issued code
 * with a new password and sees login started again and the stored password changed. The other
 * shows that a password refused by the on-screen check sends no request, and that a wrong code
 * leaves the screen open and the password untouched.
 */
package com.lorvoza.app.acct;

import android.view.View;

import com.lorvoza.app.R;
import com.lorvoza.app.activity.ForgetPassWordActivity;
import com.lorvoza.app.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Forgot password: the login screen's link, a code for the phone, the new password, back to login. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest extends AcctTestSupport {

    private ForgetPassWordActivity openFromLogin() throws Exception {
        useScheme("epp-fabrikam");
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.tv_forget_pwd);
        // Robolectric only records the start, so the recorded intent is replayed into a real
        // activity.
        ForgetPassWordActivity forget = open(ForgetPassWordActivity.class, started(ForgetPassWordActivity.class));
        assertFalse(forget.findViewById(R.id.et_forgetpwd_input_identifycode).isEnabled());
        assertFalse(forget.findViewById(R.id.bt_forgetpwd_ok_commit).isEnabled());
        type(forget, R.id.et_forgetpwd_phonenum, "13800000003");
        click(forget, R.id.btn_forgetpwd_getidentifycode);
        // The code field turns on only after the code request is handled, so typing before this
        // point would go into a disabled field.
        waitFor(() -> forget.findViewById(R.id.et_forgetpwd_input_identifycode).isEnabled());
        return forget;
    }

    @Test
    public void resetByCodeReturnsToLogin() throws Exception {
        ForgetPassWordActivity forget = openFromLogin();
        // lastCode reads the code the server issued for this phone, so no message has to be
        // received.
        type(forget, R.id.et_forgetpwd_input_identifycode, server.lastCode("13800000003"));
        type(forget, R.id.et_forgetpwd_input_newpassword, "newpass123");
        click(forget, R.id.bt_forgetpwd_ok_commit);

        started(LoginActivity.class);
        assertTrue(forget.isFinishing());
        // LZ1003 is the account bound to 13800000003 in the server data, so its stored password
        // shows the reset took effect.
        assertEquals("newpass123", server.user("LZ1003").get("password").getAsString());
    }

    @Test
    public void emptyFieldsBadFormatAndWrongCodeKeepTheScreen() throws Exception {
        ForgetPassWordActivity forget = openFromLogin();
        // Picks a code that cannot match the issued one: if 000000 was issued, 111111 is typed,
        // otherwise 000000.
        type(forget, R.id.et_forgetpwd_input_identifycode, "000000".equals(server.lastCode("13800000003")) ? "111111" : "000000");
        type(forget, R.id.et_forgetpwd_input_newpassword, "abcdefgh123456789");
        // Both fields are filled, so the button is enabled. The 17-character password is still
        // refused on commit, which shows the tips and sends no forget_pswd request.
        assertTrue(forget.findViewById(R.id.bt_forgetpwd_ok_commit).isEnabled());
        click(forget, R.id.bt_forgetpwd_ok_commit);
        assertEquals(View.VISIBLE, forget.findViewById(R.id.tv_password_tips).getVisibility());
        assertFalse(server.requestLog().toString().contains("forget_pswd"));

        // A password the check accepts lets the request go out, so this time the wrong code is
        // what the server refuses.
        type(forget, R.id.et_forgetpwd_input_newpassword, "newpass123");
        click(forget, R.id.bt_forgetpwd_ok_commit);
        waitForToast(forget.getString(R.string.no_reason_error));
        assertFalse(forget.isFinishing());
        // abc12345 is the account's starting password, so the failed attempt wrote nothing.
        assertEquals("abc12345", server.user("LZ1003").get("password").getAsString());
    }
}
