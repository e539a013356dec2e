/*
 * Exercises a team owner managing a member across two screens: the team chat's title opens a
 * member dialog, picking an item starts the member's contact card for a result, and the card's
 * title bar menu first promotes and then removes that member. tapText and menuItem find views by
 * their shown text in the live view tree, so they depend on labels, not ids. The removal result is
 * handed back to the chat by hand, which is why the started intent and the result are kept.
 */
package com.lorvoza.app.im;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvoza.app.R;
import com.lorvoza.app.activity.LinkManActivity;
import com.lorvoza.app.fragment.LinkManInfoFragment;
import com.lorvoza.app.widget.TitleBarView;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.session.activity.SessionActivity;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A team owner manages a member from the member's contact card (LinkManActivity with a team id),
 * opened from the team chat's member list.
 */
@RunWith(RobolectricTestRunner.class)
public class TeamAdminTest extends ImTestSupport {

    /**
     * Depth-first walk that clicks each TextView whose text equals the given one; a match ends
     * only its own branch, so every view with that label is clicked.
     */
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

    /**
     * Opens the title bar menu, then clicks the item in the latest dialog, so the menu must be a
     * dialog shown by that click.
     */
    private static void menuItem(LinkManInfoFragment card, String item) {
        ((TitleBarView) card.getView().findViewById(R.id.titlebar)).getMenuView().performClick();
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item);
    }

    @Test
    public void ownerPromotesThenRemovesAMember() {
        signInToBackend();
        imLogin("user1");
        // The team chat's title opens its member list; the third member is user3.
        SessionActivity chat = Robolectric.buildActivity(SessionActivity.class, new Intent()
                .putExtra(SessionActivity.EXTRA_SESSION_ID, "1001")
                .putExtra(SessionActivity.EXTRA_SESSION_TYPE, SessionTypeEnum.Team)).setup().get();
        tapText(chat.getWindow().getDecorView(), "产品讨论组");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        // The chat starts the card for a result, so the intent comes from the activity's result
        // queue, not the application's.
        Intent open = shadowOf(chat).getNextStartedActivityForResult().intent;
        LinkManActivity screen = Robolectric.buildActivity(LinkManActivity.class, open).setup().get();
        final LinkManInfoFragment[] card = new LinkManInfoFragment[1];
        // The fragment and its accid appear asynchronously, so both are polled; the array lets the
        // lambda keep the fragment it found.
        waitFor(() -> (card[0] = (LinkManInfoFragment) screen.getSupportFragmentManager().findFragmentById(R.id.container)) != null
                && "user3".equals(card[0].accid));

        menuItem(card[0], "设为管理员");
        // The team cache changes only after the promotion completes, so it is polled.
        waitFor(() -> TeamDataCache.getInstance().getTeamMember("1001", "user3").getType() == TeamMemberType.Manager);

        menuItem(card[0], "移出群聊");
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((android.app.AlertDialog) confirm).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming removal finishes the card screen with a result naming the member and flagging
        // the removal.
        waitFor(screen::isFinishing);
        assertNull(TeamDataCache.getInstance().getTeamMember("1001", "user3"));
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals("user3", result.getStringExtra("EXTRA_ID"));
        assertTrue(result.getBooleanExtra("EXTRA_ISREMOVE", false));
        // Back in the chat, the member list shows the team without user3.
        shadowOf(chat).receiveResult(open, shadowOf(screen).getResultCode(), result);
        // Given that result, the chat shows its member dialog again with three entries, user3 no
        // longer among them.
        assertEquals(3, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length);
    }
}
