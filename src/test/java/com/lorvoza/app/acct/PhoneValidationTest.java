/*
 * A signed-in user asks for a code for a phone and the server checks the code. openSignedIn stores
 * a server-issued token for LZ1001 before the screen opens. The first test validates the account's
 * own phone with the issued code and waits for the success message in the custom toast. The second
 * test covers a phone bound to no account, a wrong code, and a commit after the number is changed
 * to one that does not match the signed-in account.
 */
package com.lorvoza.app.acct;

import android.widget.TextView;

import com.lorvoza.app.R;
import com.lorvoza.app.activity.PhoneValidationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppPrefs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Phone validation: a code for the signed-in user's phone, checked by the server. */
@RunWith(RobolectricTestRunner.class)
public class PhoneValidationTest extends AcctTestSupport {

    private PhoneValidationActivity openSignedIn() {
        // The token is in preferences before the activity exists, so the screen starts already
        // signed in as LZ1001.
        AppPrefs.putPref("token", server.issueToken("LZ1001"));
        return open(PhoneValidationActivity.class);
    }

    private static void requestCode(PhoneValidationActivity screen, String phone) {
        type(screen, R.id.et_input_phonenumber, phone);
        click(screen, R.id.btn_phone_validation_getidentifycode);
    }

    @Test
    public void ownPhoneIsValidatedByCode() {
        PhoneValidationActivity screen = openSignedIn();
        assertFalse(screen.findViewById(R.id.bt_phone_validation_ok_commit).isEnabled());
        requestCode(screen, "13800000001");
        // The code request is answered asynchronously, so the test waits until the server has
        // issued a code.
        waitFor(() -> server.lastCode("13800000001") != null);
        type(screen, R.id.et_input_identifycode, server.lastCode("13800000001"));
        click(screen, R.id.bt_phone_validation_ok_commit);
        // The success message is shown in a custom toast view, so its text is read from
        // toast_custom_tv inside that view.
        waitFor(() -> ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() != null
                && "设置成功".equals(((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_custom_tv)).getText().toString()));
    }

    @Test
    public void unboundOrOthersPhoneAndWrongCodeAreRefused() {
        PhoneValidationActivity screen = openSignedIn();
        requestCode(screen, "13900000000");
        waitForToast("该手机号未绑定账号");
        // After the refusal, the code button is clickable again and no countdown holds it.
        assertTrue(screen.findViewById(R.id.btn_phone_validation_getidentifycode).isClickable());

        requestCode(screen, "13800000001");
        waitFor(() -> server.lastCode("13800000001") != null);
        type(screen, R.id.et_input_identifycode, "000000".equals(server.lastCode("13800000001")) ? "111111" : "000000");
        click(screen, R.id.bt_phone_validation_ok_commit);
        waitForToast("验证码错误");
        // The phone is swapped after the code was requested, and the commit is refused because the
        // number does not belong to LZ1001.
        type(screen, R.id.et_input_phonenumber, "13800000002");
        click(screen, R.id.bt_phone_validation_ok_commit);
        waitForToast("手机号与当前账号不符");
    }
}
