package com.lorvoza.app.im;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lorvoza.app.R;
import com.lorvoza.app.activity.LinkManActivity;
import com.lorvoza.app.fragment.LinkManInfoFragment;
import com.lorvoza.app.widget.TitleBarView;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.Reply;
import unnamed.AppPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A team owner manages a member from the member's contact card (LinkManActivity with a team id). */
@RunWith(RobolectricTestRunner.class)
public class TeamAdminTest extends ImTestSupport {

    private static JsonArray one(JsonObject o) {
        JsonArray a = new JsonArray();
        a.add(o);
        return a;
    }

    /**
     * The backend's accid/user-id lookups and the contact card (what the card screen calls:
     * userInfoByAccid, addressListUser, accidByUserId), for seed users userN = 100N. Registered here
     * until the contacts area's backend endpoints land.
     */
    @Before
    public void contactCardEndpoints() {
        server.route("GET", "api/sky_server_data_app/im/get_user_info_by_accid", true, r -> {
            JsonObject o = new JsonObject();
            o.addProperty("user_id", "100" + r.str("accid").substring(4));
            return Reply.ok(one(o));
        });
        server.route("GET", "api/sky_server_sso_app/sso/addresslist_user", true, r -> {
            JsonObject card = new JsonObject();
            card.addProperty("user_id", Integer.parseInt(r.str("user_id")));
            card.addProperty("name_cn", "王强");
            card.add("company_info", new JsonObject());
            JsonObject control = new JsonObject();
            control.addProperty("op_type", 0);
            JsonObject show = new JsonObject();
            show.add("modules", new JsonArray());
            JsonObject result = new JsonObject();
            result.add("control_info", control);
            result.add("business_card", card);
            result.add("show_order", show);
            return Reply.ok(result);
        });
        server.route("GET", "api/sky_server_data_app/im/get_accid_by_userid", true, r -> {
            JsonObject o = new JsonObject();
            o.addProperty("accid", "user" + r.str("user_id").substring(3));
            o.addProperty("can_talk", 1);
            return Reply.ok(one(o));
        });
        AppPrefs.putPref("token", server.issueToken("LZ1001"));
    }

    private static void tapText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
            return;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                tapText(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }

    private static void menuItem(LinkManInfoFragment card, String item) {
        ((TitleBarView) card.getView().findViewById(R.id.titlebar)).getMenuView().performClick();
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item);
    }

    @Test
    public void ownerPromotesThenRemovesAMember() {
        imLogin("user1");
        Activity members = Robolectric.buildActivity(Activity.class).setup().get();
        LinkManActivity.startForResult(members, "user3", "1001");
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        LinkManActivity screen = Robolectric.buildActivity(LinkManActivity.class, open).setup().get();
        final LinkManInfoFragment[] card = new LinkManInfoFragment[1];
        waitFor(() -> (card[0] = (LinkManInfoFragment) screen.getSupportFragmentManager().findFragmentById(R.id.container)) != null
                && "user3".equals(card[0].accid));

        menuItem(card[0], "设为管理员");
        waitFor(() -> TeamDataCache.getInstance().getTeamMember("1001", "user3").getType() == TeamMemberType.Manager);

        menuItem(card[0], "移出群聊");
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((android.app.AlertDialog) confirm).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(screen::isFinishing);
        assertNull(TeamDataCache.getInstance().getTeamMember("1001", "user3"));
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals("user3", result.getStringExtra("EXTRA_ID"));
        assertTrue(result.getBooleanExtra("EXTRA_ISREMOVE", false));
    }
}
