/*
 * Runs the first-use guide under Robolectric in two ways. In the first test the main screen is
 * started with a stored token, and the intent it fires at the guide is reused to build the guide.
 * The guide is paged to its end, and its button must start the main screen, set "isfirst_used" to
 * false and finish the guide. In the second test the guide is opened with from="from_about", and
 * no visible button may appear on the last page. Both tests use buttonOnLastPage, which reads the
 * pager's attached children, so the guide has to be set up first.
 */
package com.lorvoza.app.main;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.lorvoza.app.AppTestSupport;
import com.lorvoza.app.R;
import com.lorvoza.app.activity.FirstGuideActivity;
import com.lorvoza.app.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The first-use guide of the guide edition (the manifest's "epp-contoso"). */
@RunWith(RobolectricTestRunner.class)
public class FirstGuideTest extends AppTestSupport {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The visible button on the pager's pages, after paging to the last one. */
    private static View buttonOnLastPage(FirstGuideActivity guide) {
        ViewPager pager = guide.findViewById(R.id.viewpager_guide);
        // Jumps to the last index without animation, for example index 3 when the adapter has four
        // pages, so that page is attached at once.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        View shown = null;
        // Every attached child is scanned, not only the current item, because the pager keeps
        // neighbouring pages attached as well. The last visible button found is returned, or null
        // when none is visible, which fromAboutHasNoButton relies on.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View btn = ((ViewGroup) pager.getChildAt(i)).findViewById(R.id.btn);
            if (btn.getVisibility() == View.VISIBLE) {
                shown = btn;
            }
        }
        return shown;
    }

    @Test
    public void lastPageOpensMainAndClearsFirstUse() {
        // Storage is granted beforehand so the main screen does not stop at its storage request,
        // which it makes with code 108 when the grant is missing.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        AppPrefs.putPref("token", server.issueToken("LZ1001"));
        Robolectric.buildActivity(MainActivity.class).setup();
        // No "isfirst_used" is stored, so the main screen redirects to the guide. Its intent is
        // taken as fired, with whatever extras it carries, to build the guide.
        Intent toGuide = shadowOf(app).getNextStartedActivity();

        FirstGuideActivity guide = Robolectric.buildActivity(FirstGuideActivity.class, toGuide).setup().get();
        buttonOnLastPage(guide).performClick();

        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The read defaults to true, so getting false shows the click actually wrote the
        // preference.
        assertEquals(false, AppPrefs.getPref("isfirst_used", true));
        assertTrue(guide.isFinishing());
    }

    @Test
    public void fromAboutHasNoButton() {
        Intent intent = new Intent(app, FirstGuideActivity.class).putExtra("from", "from_about");
        FirstGuideActivity guide = Robolectric.buildActivity(FirstGuideActivity.class, intent).setup().get();
        assertNull(buttonOnLastPage(guide));
    }
}
