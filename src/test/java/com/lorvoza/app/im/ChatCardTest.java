/*
 * Checks share cards and custom attachments end to end under Robolectric: one account sends or
 * forwards messages through the IM client, then the test signs in as the receiving account, opens
 * its chat screen and inspects the rows the list adapter builds. forwardToUser2 drives the same
 * process-wide SelectionState the share picker uses. tap clicks a row and then reads the next
 * activity the application recorded, so each click is paired with the read of what it started.
 * Because imLogin switches the signed-in account, messages are sent first and the reader signs in
 * and opens the chat afterwards.
 */
package com.lorvoza.app.im;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvoza.app.R;
import com.lorvoza.app.activity.AppPageActivity;
import com.lorvoza.app.activity.MessageDetailActivity;
import com.lorvoza.app.activity.SimpleWebViewActivity;
import com.lorvoza.app.activity.WebViewContainerActivity;
import com.lorvoza.app.entity.MsgItem;
import com.netease.nim.demo.session.extension.CloudDiskFileAttachment;
import com.netease.nim.demo.session.extension.QuoteAttachment;
import com.netease.nim.demo.session.extension.custombean.QuoteBean;
import com.netease.nim.demo.session.extension.custombean.QuoteMessageBean;
import com.netease.nim.demo.session.extension.custombean.SendInfoBean;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import unnamed.CardMessageFactory;
import unnamed.MessageForwarder;
import unnamed.SelectionState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Cards built by the app travel through the IM as JSON, are drawn by the card row and open their target. */
@RunWith(RobolectricTestRunner.class)
public class ChatCardTest extends ImTestSupport {

    /** Sends the message through the app's forwarder to user2, as the share picker does. */
    private static void forwardToUser2(IMMessage message) {
        // Puts the message into the selection as the item to forward, ahead of the contact and the
        // forwardMessage call that acts on this selection.
        SelectionState.selectMessageForward(message);
        // One contact in contact mode, so user2 is the only recipient; ImTestSupport's setup
        // resets the selection before each test.
        SelectionState.addItem(SelectionState.createContact("user2", "李娜", "", SelectionState.MODE_CONTACT));
        MessageForwarder.forwardMessage("分享");
    }

    /**
     * Clicks the row, then pops the next started activity from the application shadow's queue; the
     * result is null when the click started nothing.
     */
    private static Intent tap(View row) {
        row.performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next;
    }

    @Test
    public void sharedCardReachesPeerParsedAndOpensItsPage() {
        // user1 sends, so the card later shows in user2's chat with user1.
        imLogin("user1");
        forwardToUser2(CardMessageFactory.createShareMessage("", "季度报告", "第三季度经营数据",
                "https://docs.example/report?id=7", SessionTypeEnum.P2P));

        imLogin("user2");
        // The forwarded card is the newest message, so it is the list's last row.
        View row = lastRow(openChat("user1", SessionTypeEnum.P2P));
        // The card layout is shown, and its title and content match what was passed to the factory
        // after the trip through the IM.
        assertEquals(View.VISIBLE, row.findViewById(R.id.message_item_card_llb).getVisibility());
        assertEquals("季度报告", ((TextView) row.findViewById(R.id.message_item_card_titleb)).getText().toString());
        assertEquals("第三季度经营数据", ((TextView) row.findViewById(R.id.message_item_card_contentb)).getText().toString());
        // A web link card opens AppPageActivity with the link in the appUrl extra.
        Intent next = tap(row);
        assertEquals(AppPageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://docs.example/report?id=7", next.getStringExtra("appUrl"));
    }

    @Test
    public void cardTapPicksTargetByLink() {
        imLogin("user1");
        // The five cards are sent in this order and become rows 0 to 4 of user2's chat, one kind
        // of link or content per row.
        forwardToUser2(CardMessageFactory.createShareMessage("", "短链", "", "http://127.0.0.1/s/1?is_short_link=1", SessionTypeEnum.P2P));
        forwardToUser2(CardMessageFactory.createShareMessage("", "应用页", "", "epp-contoso://app_page?id=3", SessionTypeEnum.P2P));
        forwardToUser2(CardMessageFactory.createShareMessage("", "通知", "明天停电", "", SessionTypeEnum.P2P));
        IMMessage newer = CardMessageFactory.createShareMessage("", "新卡片", "", "https://x.example", SessionTypeEnum.P2P);
        // The extension is changed after the card is built, so this card differs from the others
        // only in its msg_type; its tap below ends in a toast, not a new screen.
        newer.getRemoteExtension().put("msg_type", 20);
        forwardToUser2(newer);
        forwardToUser2(CardMessageFactory.createShareMessage("", "短链带参数", "", "http://127.0.0.1/s/1?a=2&is_short_link=1", SessionTypeEnum.P2P));

        imLogin("user2");
        ListView chat = openChat("user1", SessionTypeEnum.P2P);
        // A link carrying the short-link flag opens the web container.
        Intent web = tap(chat.getAdapter().getView(0, null, chat));
        assertEquals(WebViewContainerActivity.class.getName(), web.getComponent().getClassName());
        Intent app = tap(chat.getAdapter().getView(1, null, chat));
        assertEquals(AppPageActivity.class.getName(), app.getComponent().getClassName());
        // This link reaches AppPageActivity as the intent data, whereas the web link in the first
        // test travels in the appUrl extra.
        assertEquals("epp-contoso://app_page?id=3", String.valueOf(app.getData()));
        // A card without a link opens the detail screen, which receives the card as a parcelable
        // MsgItem under the bean key.
        Intent detail = tap(chat.getAdapter().getView(2, null, chat));
        assertEquals(MessageDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("明天停电", ((MsgItem) detail.getExtras().getParcelable("bean")).getContent());
        // The intent queue is not read here; the test waits for the toast, which may appear after
        // the click returns.
        tap(chat.getAdapter().getView(3, null, chat));
        waitFor(() -> "当前已经是最高版本了".equals(ShadowToast.getTextOfLatestToast()));
        // the short-link flag after another parameter is read as well
        Intent shortLink = tap(chat.getAdapter().getView(4, null, chat));
        // Null here would mean the click started nothing because the flag after the a parameter
        // was not recognised.
        assertNotNull(shortLink);
        assertEquals(WebViewContainerActivity.class.getName(), shortLink.getComponent().getClassName());
    }

    @Test
    public void quotesAndCloudFilesFromOtherClientsShowAndOpen() {
        // user2 sends the attachments straight through the SDK, as another client would, without
        // the app's card factory.
        imLogin("user2");
        QuoteAttachment quote = new QuoteAttachment();
        quote.setData(new QuoteBean(new SendInfoBean("同意"),
                Collections.singletonList(new QuoteMessageBean("张晓明", "1700000000.25", "方案A"))));
        CloudDiskFileAttachment file = new CloudDiskFileAttachment();
        file.setFiletitle("预算.xlsx");
        file.setFilesize("12KB");
        file.setShortLink("127.0.0.1/s/7");
        for (MsgAttachment attachment : new MsgAttachment[]{quote, file}) {
            // Quote first, then file, which puts them at rows 0 and 1 of user1's chat.
            NIMClient.getService(MsgService.class).sendMessage(
                    MessageBuilder.createCustomMessage("user1", SessionTypeEnum.P2P, "", attachment), false);
        }

        imLogin("user1");
        ListView chat = openChat("user2", SessionTypeEnum.P2P);
        View quoteRow = chat.getAdapter().getView(0, null, chat);
        // The quote row shows the reply text in its own view and the quoted messages in a nested
        // ListView, whose rows are built from its adapter the same way.
        assertEquals("同意", ((TextView) quoteRow.findViewById(R.id.text)).getText().toString());
        ListView quoted = quoteRow.findViewById(R.id.listview);
        View quotedRow = quoted.getAdapter().getView(0, null, quoted);
        assertEquals("方案A", ((TextView) quotedRow.findViewById(R.id.content)).getText().toString());
        View fileRow = chat.getAdapter().getView(1, null, chat);
        assertEquals("预算.xlsx", ((TextView) fileRow.findViewById(R.id.title)).getText().toString());
        // A cloud file row opens SimpleWebViewActivity with the link in the url extra.
        Intent web = tap(fileRow);
        assertEquals(SimpleWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1/s/7", web.getStringExtra("url"));
    }
}
