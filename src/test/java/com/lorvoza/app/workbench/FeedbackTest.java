/*
 * Shows how the empty workbench's feedback link works. It asks the server for a customer-service
 * account, keeps the account in preferences only when it may talk, and then opens an IM session
 * with it. Three clicks cover refusal, first success and reuse, and each is told apart by the
 * count of requests to the accid endpoint.
 */
package com.lorvoza.app.workbench;

import android.content.Intent;
import android.view.View;

import com.netease.nim.uikit.session.activity.SessionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The no-data page's feedback link: the customer-service account, then its IM chat. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest extends WorkbenchTestSupport {

    @Test
    public void emptyWorkbenchOffersFeedbackChatWithTheServiceAccount() {
        api().setWorkbenchEmpty(true);
        login();
        openWorkbench();
        waitFor(() -> view("mNoDataView").getVisibility() == View.VISIBLE);
        View link = view("feedbackInpage");
        assertEquals(View.VISIBLE, link.getVisibility());
        // Drains earlier started intents, so a later null means the refused click started nothing.
        nextStarted();

        // An account that may not talk is neither kept nor opened.
        api().setCustomerServiceCanTalk(false);
        link.performClick();
        waitFor(() -> count("im/get_customer_service_accid") == 1);
        assertEquals("", AppPrefs.getPref("feedback_accid", ""));
        assertNull(nextStarted());

        api().setCustomerServiceCanTalk(true);
        link.performClick();
        waitFor(() -> "service1".equals(AppPrefs.getPref("feedback_accid", "")));
        Intent[] chat = new Intent[1];
        waitFor(() -> (chat[0] = nextStarted()) != null);
        assertEquals(SessionActivity.class.getName(), chat[0].getComponent().getClassName());
        assertEquals("service1", chat[0].getStringExtra(SessionActivity.EXTRA_SESSION_ID));
        assertEquals("意见反馈", chat[0].getStringExtra(SessionActivity.EXTRA_TITLE));

        // The kept account opens the chat without asking again.
        link.performClick();
        waitFor(() -> nextStarted() != null);
        // Only two requests in total, so the third click used the kept account instead of asking
        // again.
        assertEquals(2, count("im/get_customer_service_accid"));
    }
}
