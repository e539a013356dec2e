/*
 * Checks the app database helpers both directly and through the main screen's tabs. The token
 * helper builds a row from JSON for a given user, app, access token and md5. The first test saves
 * rows into the plain and debug token tables and reads them back. The second switches tabs to make
 * the workbench record a page-time statistics row.
 */
package com.lorvoza.app.workbench;

import android.os.Looper;

import com.flyco.tablayout.CommonTabLayout;
import com.lorvoza.app.R;
import com.lorvoza.app.db.DebugLightAppInfoDBHelper;
import com.lorvoza.app.db.LightAppInfoDBHelper;
import com.lorvoza.app.db.StatisticsConstants;
import com.lorvoza.app.db.StatisticsDBHelper;
import com.lorvoza.app.db.StatisticsData;
import com.lorvoza.app.entity.AppTokenItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import unnamed.AppPrefs;
import unnamed.JsonUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** lorvoza.db: light-app token rows (plain and debug) and page-time statistics. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest extends WorkbenchTestSupport {

    private static AppTokenItem token(int userId, int appId, String accessToken, String md5) {
        // Every row shares the name, run type 2 and h5 URL, so only user, app, token and md5 vary.
        // The token and md5 are inserted into the JSON unescaped.
        return JsonUtils.fromJson("{\"access_token\":\"" + accessToken + "\",\"user_id\":" + userId + ",\"app_info\":{\"app_id\":" + appId
                + ",\"name\":\"审批\",\"run_info\":{\"run_type\":\"2\",\"md5\":\"" + md5 + "\",\"h5_url\":\"http://127.0.0.1/a\"}}}", AppTokenItem.class);
    }

    @Test
    public void tokenRowsAreKeptOnePerUserAndAppAndPerMd5ForDebugApps() {
        LightAppInfoDBHelper tokens = LightAppInfoDBHelper.getInstance();
        tokens.save(token(1001, 201, "t1", "m"));
        tokens.save(token(1002, 201, "t2", "m"));
        // This has the same user and app as the first save, so it replaces t1: two rows remain,
        // and the lookup returns t3.
        tokens.save(token(1001, 201, "t3", "m"));
        assertEquals(2, tokens.getCount());
        AppTokenItem back = tokens.findAppToken(1001, 201);
        assertEquals("t3", back.getAccess_token());
        assertEquals("2", back.getApp_info().getRun_info().getRun_type());
        assertEquals("审批", back.getApp_info().getName());
        assertEquals("t2", tokens.findAppToken(1002, 201).getAccess_token());
        assertNull(tokens.findAppToken(1001, 202));
        assertEquals(2, tokens.getAllData().size());

        DebugLightAppInfoDBHelper debug = DebugLightAppInfoDBHelper.getInstance();
        debug.save(token(1001, 201, "d1", "md5-a"));
        debug.save(token(1001, 201, "d2", "epp-contoso://debug?app_id=201&type=1"));
        // In the debug table the md5 is part of the key. md5-a replaces d1 with d3, the debug URI
        // gets a row of its own, and an unknown md5 returns null.
        debug.save(token(1001, 201, "d3", "md5-a"));
        assertEquals(2, debug.getCount());
        assertEquals("d3", debug.findAppToken(1001, 201, "md5-a").getAccess_token());
        assertEquals("d2", debug.findAppToken(1001, 201, "epp-contoso://debug?app_id=201&type=1").getAccess_token());
        assertNull(debug.findAppToken(1001, 201, "md5-b"));
    }

    @Test
    public void leavingTheWorkbenchTabRecordsItsPageTime() {
        login();
        AppPrefs.putPref("email", "user1@example.com");
        openWorkbench();
        CommonTabLayout tabs = main.findViewById(R.id.tab_layout);
        // Selecting tab 2 records nothing; one row appears only after tab 0 is selected, matching
        // the rule that leaving the workbench tab records its time.
        tabs.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, StatisticsDBHelper.getInstance().getCount());
        tabs.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<StatisticsData> rows = StatisticsDBHelper.getInstance().getAllData();
        assertEquals(1, rows.size());
        StatisticsData row = rows.get(0);
        assertEquals(StatisticsConstants.APPLIST, row.getResource());
        assertEquals("1001", row.getPortal_user_id());
        assertEquals("user1@example.com", row.getUsername());
        // Start and end are stored as numeric strings; end may equal start because little or no
        // time passes.
        assertTrue(Long.parseLong(row.getEnd()) >= Long.parseLong(row.getStart()));
    }

}
