package com.lorvoza.app;

import android.app.Application;
import android.content.Intent;

import com.lorvoza.app.activity.LoginActivity;
import com.lorvoza.app.activity.MainActivity;
import com.lorvoza.app.activity.SplashActivity;

import com.tencent.bugly.beta.Beta;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestSupport {

    private String startFromLauncher() {
        final Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(SplashActivity.class).setup();
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0].getComponent().getClassName();
    }

    @Test
    public void withoutTokenOpensLogin() {
        AppPrefs.putPref("token", "");
        assertEquals(LoginActivity.class.getName(), startFromLauncher());
        assertTrue(Beta.canShowUpgradeActs.contains(LoginActivity.class));   // the start set Bugly's upgrade check up
    }

    @Test
    public void withTokenOpensMain() {
        AppPrefs.putPref("token", server.issueToken("LZ1001"));
        assertEquals(MainActivity.class.getName(), startFromLauncher());
    }
}
