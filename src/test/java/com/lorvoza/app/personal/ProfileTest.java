/*
 * Opens the user's own profile screen with a token for an account that has no phone number, then
 * waits for the user fragment's rows. It checks that the phone-binding row leads through a
 * transparent deep-link screen to the phone-change screen, and that a refresh_avatar local
 * broadcast replaces the fragment's row container. The rows helper polls, because the fragment
 * fills its rows asynchronously and can be replaced.
 */
package com.lorvoza.app.personal;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ViewGroup;

import com.lorvoza.app.AppTestSupport;
import com.lorvoza.app.R;
import com.lorvoza.app.activity.ChangePhoneActivity;
import com.lorvoza.app.activity.PersonalInfoActivity;
import com.lorvoza.app.activity.TransparentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppPrefs;

import static com.lorvoza.app.personal.PersonalCenterTest.find;
import static com.lorvoza.app.personal.PersonalCenterTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

/** My profile (PersonalInfoActivity hosting UserFragment), as the personal tab's profile row opens it. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AppTestSupport {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The current UserFragment's rows once they show this text. */
    private static ViewGroup rows(PersonalInfoActivity profile, String shown) {
        // A one-element array, so the lambda can hand the container it found back to the caller.
        ViewGroup[] rows = new ViewGroup[1];
        waitFor(() -> {
            // Looked up again on every poll, because a refresh can put a new fragment in the
            // container.
            Fragment user = profile.getSupportFragmentManager().findFragmentById(R.id.container);
            // The fragment's view is null before it is created and after it is destroyed, and the
            // poll just tries again.
            rows[0] = user.getView() == null ? null : user.getView().findViewById(R.id.container);
            return rows[0] != null && find(rows[0], shown) != null;
        });
        return rows[0];
    }

    @Test
    public void showsMyInfoOffersPhoneBindingAndRebuildsOnAvatarRefresh() {
        AppPrefs.putPref("token", server.issueToken("LZ1005"));   // an account without a phone
        // Marks the phone as checked, so the first screen has to offer binding only because the
        // account has no phone.
        AppPrefs.putPref("is_checked_phone", true);
        PersonalInfoActivity profile = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        ViewGroup first = rows(profile, "赵磊");
        assertNotNull(find(first, "人力资源部"));
        row(first, "点击绑定").performClick();
        Intent bind = shadowOf(app).getNextStartedActivity();
        // The binding row starts a deep-link intent; TransparentActivity built from it is what
        // starts ChangePhoneActivity.
        assertEquals("/update/phone", bind.getData().getPath());
        Robolectric.buildActivity(TransparentActivity.class, bind).setup();
        assertEquals(ChangePhoneActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        AppPrefs.putPref("is_checked_phone", false);             // an unchecked phone is always offered for binding
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("refresh_avatar"));
        ViewGroup second = rows(profile, "绑定手机号");
        // A different container instance shows that the rows were rebuilt, not only updated in
        // place.
        assertNotSame(first, second);
    }
}
