/*
 * Exercises light-app page commands through LightAppPage, which hosts a page from the test server
 * in AppPageActivity. A test sends a command with send and reads its answer later with reply, or
 * gets an immediate answer with call. Answers are JSON with an err code and a res value; the tests
 * expect 0 on success, 2 for missing or unreadable params, 5 when the user cancels, 10 when a
 * value is absent or withheld, and 3 for a failed share. Dialogs are driven through the latest
 * Robolectric dialog, and the main looper is idled after each tap so the command's callback has
 * answered before the test reads the answer.
 */
package com.lorvoza.app.webbridge;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lorvoza.app.AppTestSupport;
import com.lorvoza.app.R;
import com.lorvoza.app.activity.AppPageActivity;
import com.lorvoza.app.activity.ChooseMenuForDashBoardActivity;
import com.lorvoza.app.activity.PdfViewActivity;
import com.lorvoza.app.activity.PreviewImageActivity;
import com.lorvoza.app.activity.TransmitActivity;
import com.lorvoza.app.jsbeen.DashMenuItem;
import com.tencent.smtt.sdk.QbSdk;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.widget.ListView;

import com.netease.nimlib.LocalImServer;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;
import java.nio.file.Files;
import java.nio.file.Paths;

import unnamed.AppPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The page-callable commands of the ui, storage, window and open groups, driven through the bridge. */
@RunWith(RobolectricTestRunner.class)
public class BridgeCommandsTest extends AppTestSupport {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set in login() to light app 201 on the test server.
     */
    private String pageUrl;

    @Before
    public void login() {
        // Keeps the pages on the system WebView, whose Robolectric shadow gives access to the
        // registered JavaScript interface.
        QbSdk.forceSysWebView();
        AppPrefs.putPref("token", server.issueToken("LZ1001"));
        // The user id goes with the LZ1001 token.
        AppPrefs.putPref("user_id", 1001);
        pageUrl = server.url() + "lightapp/201/index.html";
    }

    /**
     * Each call hosts a new page; finishLoad completes its load before any command is sent.
     */
    private LightAppPage open() {
        LightAppPage page = new LightAppPage(new Intent(app, AppPageActivity.class)
                .putExtra("from", "from_normal_url").putExtra("appUrl", pageUrl));
        page.finishLoad();
        return page;
    }

    /**
     * Depth-first search for the first TextView whose whole text equals the label; String.valueOf
     * turns null text into "null" instead of throwing.
     */
    private static TextView text(View v, String text) {
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()))) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = text(((ViewGroup) v).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /**
     * Throws a NullPointerException if the label is not in the latest dialog; idling afterwards
     * runs the work the click posted, including the command's answer.
     */
    private static void tap(String label) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        text(dialog.getWindow().getDecorView(), label).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * which is one of AlertDialog's BUTTON_ constants.
     */
    private static void button(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertReply(int err, JSONObject reply) throws Exception {
        // The full reply is the failure message, so a wrong code shows what the page actually
        // received.
        assertEquals(reply.toString(), err, reply.getInt("err"));
    }

    private static void assertReply(int err, JSONObject reply, String res) throws Exception {
        assertReply(err, reply);
        // res is compared in its string form, so an object answer is matched against its JSON
        // text, such as {"data":0}.
        assertEquals(res, String.valueOf(reply.get("res")));
    }

    @Test
    public void uiCommandsAnswerThroughTheirDialogsAndScreens() throws Exception {
        LightAppPage page = open();

        String id = page.send("ui.alert", "{\"title\":\"审批\",\"content\":\"已提交\",\"buttonText\":\"好\"}");
        button(AlertDialog.BUTTON_POSITIVE);
        // alert answers with the text of the button that closed it.
        assertReply(0, page.reply(id), "好");

        id = page.send("ui.confirm", "{\"title\":\"审批\",\"content\":\"提交?\",\"cancelButtonText\":\"否\",\"confirmButtonText\":\"是\"}");
        button(AlertDialog.BUTTON_NEGATIVE);
        // Closing with the negative button answers {"data":0}.
        assertReply(0, page.reply(id), "{\"data\":0}");

        id = page.send("ui.showActionSheet", "{\"items\":[\"同意\",\"驳回\"]}");
        tap("驳回");
        // Picking the second item answers its zero-based index, 1.
        assertReply(0, page.reply(id), "{\"index\":1}");
        id = page.send("ui.showActionSheet", "{\"items\":[\"同意\",\"驳回\"]}");
        tap("取消");
        // The cancel entry answers err 5.
        assertReply(5, page.reply(id));

        id = page.send("ui.radioPicker", "{\"title\":\"类型\",\"items\":[\"事假\",\"病假\"],\"selected\":1}");
        button(AlertDialog.BUTTON_POSITIVE);
        // Confirming without a change answers the preselected index.
        assertReply(0, page.reply(id), "{\"index\":1}");

        // select with a count rule (exactly 2): the seeded single pick cannot be confirmed as is
        id = page.send("ui.select", "{\"title\":\"参会人\",\"multiple\":2,\"options\":[\"张三\",\"李四\",\"王五\"],\"seleted\":[0],\"limit\":2}");
        // The seeded pick is index 0 only, so confirming is refused with a toast and the dialog
        // stays open.
        tap("确定");
        assertEquals("请选择2个", ShadowToast.getTextOfLatestToast());
        ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        // Adding option 1 makes the selection [0,1], which meets the rule of exactly 2.
        options.performItemClick(options.getAdapter().getView(1, null, options), 1, 1);
        tap("确定");
        assertReply(0, page.reply(id), "[0,1]");

        id = page.send("ui.datePicker", "{\"type\":3,\"min\":\"2020-01-01\",\"max\":\"2030-12-31\",\"start\":\"2024-05-01\",\"end\":\"2024-05-03\"}");
        button(AlertDialog.BUTTON_POSITIVE);
        JSONObject range = page.reply(id);
        assertReply(0, range);
        // Dates come back without zero padding: 2024-05-01 is answered as 2024-5-1.
        assertEquals("2024-5-1", range.getJSONObject("res").getString("start"));
        assertEquals("2024-5-3", range.getJSONObject("res").getString("end"));
        id = page.send("ui.datePicker", "{\"type\":0,\"start\":\"2024-05-01\"}");
        button(AlertDialog.BUTTON_NEGATIVE);
        // Closing the picker with the negative button answers err 5.
        assertReply(5, page.reply(id));

        assertReply(0, page.call("ui.showToast", "{\"type\":0,\"content\":\"已保存\",\"duration\":1000}"));
        assertReply(0, page.call("ui.hideToast", ""));
        // The loading command shows a dialog, and hideLoading dismisses that same latest dialog.
        assertReply(0, page.call("ui.showLoading", "{\"content\":\"提交中\"}"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertReply(0, page.call("ui.hideLoading", ""));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // album pick, answered with the picture as base64 JPEG
        File picture = new File(app.getFilesDir(), "leave.png");
        // Copies an image from the stub server's files into the app's files directory; the copy
        // fails if the target already exists.
        Files.copy(Paths.get("stubs/server/lightapps/201/logo.png"), picture.toPath());
        id = page.send("ui.chooseImage", "{\"type\":0,\"count\":1,\"items\":[\"camera\",\"album\"]}");
        tap("手机相册");
        // Choosing the album starts a pick activity for a result on the page's activity, and the
        // test returns the picture's file URI to it.
        ShadowActivity.IntentForResult pick = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(page.activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        JSONObject picked = page.reply(id);
        assertReply(0, picked);
        // A base64 JPEG starts with /9j/, the encoding of the JPEG start-of-image bytes, so the
        // PNG was re-encoded as JPEG.
        assertTrue(picked.getString("res").startsWith("/9j/"));
        id = page.send("ui.chooseImage", "{\"type\":0,\"count\":1,\"items\":[\"camera\",\"album\"]}");
        tap("取消");
        // Cancelling answers err 5 with an empty res.
        assertReply(5, page.reply(id), "");

        id = page.send("ui.storePicker", "{\"list\":[{\"id\":\"7\",\"name\":\"南山店\"}]}");
        // The store picker opens at once, with no dialog, for a result.
        ShadowActivity.IntentForResult stores = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals(ChooseMenuForDashBoardActivity.class.getName(), stores.intent.getComponent().getClassName());
        DashMenuItem store = new DashMenuItem();
        store.setId("7");
        store.setName("南山店");
        store.setPinyin("nanshandian");
        // The chosen store comes back in the "choose" extra, and its name is passed on in res.
        shadowOf(page.activity).receiveResult(stores.intent, Activity.RESULT_OK, new Intent().putExtra("choose", store));
        JSONObject chosen = page.reply(id);
        assertReply(0, chosen);
        assertEquals("南山店", chosen.getJSONObject("res").getString("name"));

        assertReply(0, page.call("ui.previewImage", "{\"images\":[{\"url\":\"https://resource/img/leave.png\"}],\"current\":0}"));
        // previewImage answers at once and starts PreviewImageActivity.
        assertEquals(PreviewImageActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertReply(0, page.call("ui.previewPdf", "{\"pdfUrl\":\"" + server.url() + "lightapp/201/rules.pdf\",\"title\":\"制度\"}"));
        Intent pdf = shadowOf(app).getNextStartedActivity();
        assertEquals(PdfViewActivity.class.getName(), pdf.getComponent().getClassName());
        // The PDF screen receives the command's title as an extra.
        assertEquals("制度", pdf.getStringExtra("title"));

        assertReply(0, page.call("ui.addNavBtn", "{\"imageUrl\":\"" + server.url() + "lightapp/201/logo.png\"}"));
        assertReply(0, page.call("ui.removeNavBtn", ""));

        page.send("ui.toolBar", "{\"items\":[{\"title\":\"待办\"},{\"title\":\"已办\"}],\"selected\":0,\"type\":0}");
        RadioGroup tabs = page.activity.findViewById(R.id.toolbar_container);
        // One radio button is created for each toolbar item.
        assertEquals(2, tabs.getChildCount());
        tabs.getChildAt(1).performClick();
        // Tapping a tab pushes a ui.toolBar message to the page, with the tapped index as
        // selected.
        JSONObject tapped = page.lastMessage();
        assertEquals("ui.toolBar", tapped.getString("handlerName"));
        assertEquals(1, new JSONObject(tapped.getString("data")).getJSONObject("res").getInt("selected"));

        // what the code checks: missing or unreadable params
        for (String command : new String[]{"ui.alert", "ui.showToast", "ui.showActionSheet", "ui.datePicker",
                "ui.radioPicker", "ui.chooseImage", "ui.previewImage", "ui.previewPdf", "ui.addNavBtn"}) {
            // Each of these commands answers err 2 when its params are empty.
            assertReply(2, page.call(command, ""));
        }
    }

    @Test
    public void storageKeepsValuesPerKeyAndSlotUntilDeleted() throws Exception {
        LightAppPage page = open();
        // Values are kept per key and slot, so slots 1 and 2 of "draft" are independent.
        assertReply(0, page.call("storage.set", "{\"key\":\"draft\",\"slot\":1,\"value\":\"出差申请\"}"));
        assertReply(0, page.call("storage.set", "{\"key\":\"draft\",\"slot\":2,\"value\":\"报销单\"}"));
        assertReply(0, page.call("storage.get", "{\"key\":\"draft\",\"slot\":1}"), "{\"value\":\"出差申请\"}");
        assertReply(0, page.call("storage.del", "{\"key\":\"draft\",\"slot\":1}"));
        // After the delete, reading that slot answers err 10.
        assertReply(10, page.call("storage.get", "{\"key\":\"draft\",\"slot\":1}"));
        assertReply(0, page.call("storage.get", "{\"key\":\"draft\",\"slot\":2}"), "{\"value\":\"报销单\"}");
        // A set without a key answers 2, as do a get and a delete with empty params.
        assertReply(2, page.call("storage.set", "{\"slot\":1,\"value\":\"x\"}"));
        assertReply(2, page.call("storage.get", ""));
        assertReply(2, page.call("storage.del", ""));
    }

    @Test
    public void deviceInfoGoesOnlyToTheAppsOwnPages() throws Exception {
        LightAppPage page = open();
        // The page's JavaScript interface object, reached through the WebView shadow to call its
        // synchronous getter directly.
        Object lorvoza = shadowOf(page.web).getJavascriptInterface("lorvoza");
        Method getStorageSync = lorvoza.getClass().getMethod("getStorageSync", String.class);
        // Allowed by reflection, since the interface class itself may not be public.
        getStorageSync.setAccessible(true);
        String device = "{\"key\":\"device\",\"slot\":\"system\"}";

        // A page load on the app's own URL, which both the synchronous getter and the storage
        // command answer with 0.
        page.client().onPageStarted(page.web, pageUrl, null);
        page.finishLoad();
        assertReply(0, new JSONObject((String) getStorageSync.invoke(lorvoza, device)));
        assertReply(0, page.call("storage.get", device));

        // the user follows a link to another site in the same page
        page.client().onPageStarted(page.web, "http://other.example/x.html", null);
        // Once the WebView has loaded a page on another origin, both routes withhold the device
        // info with err 10.
        page.client().onPageFinished(page.web, "http://other.example/x.html");
        assertReply(10, new JSONObject((String) getStorageSync.invoke(lorvoza, device)));
        assertReply(10, page.call("storage.get", device));
    }

    @Test
    public void windowCommandsOpenPagesAndReturnToTheCaller() throws Exception {
        LightAppPage page = open();
        SwipeRefreshLayout refresh = page.activity.findViewById(R.id.swipe_ly);
        assertReply(0, page.call("window.allowPullDownRefresh", "{\"allow\":false}"));
        // The command switches the SwipeRefreshLayout's enabled state; an empty param answers 2.
        assertFalse(refresh.isEnabled());
        assertReply(2, page.call("window.allowPullDownRefresh", ""));
        assertReply(0, page.call("window.bounces", "{}"));

        // pushWindow: a new page for the resolved URL with the data as query; its popWindow data
        // comes back to this page as event.resume
        assertEquals("", page.replyText(page.send("window.pushWindow", "{\"url\":\"/lightapp/201/detail.html\",\"data\":{\"id\":42}}")));
        // The pushed page is started for a result; its relative URL is resolved against the server
        // and the data {"id":42} becomes the query ?id=42.
        ShadowActivity.IntentForResult pushed = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals("from_pushwindow", pushed.intent.getStringExtra("from"));
        assertEquals(server.url() + "lightapp/201/detail.html?id=42", pushed.intent.getStringExtra("appUrl"));
        // A second LightAppPage hosts the pushed page from that intent.
        LightAppPage detail = new LightAppPage(pushed.intent);
        assertEquals(server.url() + "lightapp/201/detail.html?id=42", detail.loadedUrl());
        detail.finishLoad();
        // (on this page: window.open drops a second call from the same page within a second)
        assertReply(2, detail.call("window.open", "{}"));
        // popWindow finishes the pushed page and sets its data as the result.
        detail.send("window.popWindow", "{\"approved\":true}");
        assertTrue(detail.activity.isFinishing());
        // The child's result is handed back to the parent by hand, and idling lets the parent push
        // it to its page as event.resume.
        shadowOf(page.activity).receiveResult(pushed.intent, shadowOf(detail.activity).getResultCode(),
                shadowOf(detail.activity).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject resume = page.lastMessage();
        assertEquals("event.resume", resume.getString("handlerName"));
        assertEquals("{\"approved\":true}", resume.getString("data"));

        page.send("window.open", "{\"url\":\"/lightapp/201/list.html\",\"type\":0}");
        // Unlike pushWindow, window.open carries no data into the URL.
        Intent opened = shadowOf(page.activity).getNextStartedActivityForResult().intent;
        assertEquals("from_open", opened.getStringExtra("from"));
        assertEquals(server.url() + "lightapp/201/list.html", opened.getStringExtra("appUrl"));
        LightAppPage list = new LightAppPage(opened);
        list.finishLoad();
        // Sent from the opened page, it finishes the earlier page and keeps the one that asked.
        list.send("window.clearBackList", "");
        assertTrue(page.activity.isFinishing());
        assertFalse(list.activity.isFinishing());
    }

    @Test
    public void openCommandsShareChatAndUpload() throws Exception {
        LocalImServer im = LocalImServer.get();
        // Logging in and sending a message to user2 puts user2 among the recent contacts that the
        // share picker lists.
        im.login(new LoginInfo("user1", "token-user1"));
        im.sendMessage(MessageBuilder.createTextMessage("user2", SessionTypeEnum.P2P, "在吗"), false);
        LightAppPage page = open();

        // a platform of the share board: no platform app is installed here
        String id = page.send("open.share", "{\"type\":0,\"content\":\"审批已通过\",\"platforms\":[0,1]}");
        // The platform's label from the share board is tapped; its app is not installed, so the
        // answer arrives asynchronously with err 3 and errorcode 2008.
        tap(SHARE_MEDIA.WEIXIN.getShowWord());
        waitFor(() -> page.lastMessage().getString("responseData").contains("\"err\":3"));
        assertReply(3, new JSONObject(page.lastMessage().getString("responseData")), "{\"errorcode\":2008}");
        id = page.send("open.share", "{\"type\":0,\"content\":\"审批已通过\",\"platforms\":[1]}");
        // Cancelling the share board answers err 5 with errorcode 2009.
        tap("取消");
        assertReply(5, page.reply(id), "{\"errorcode\":2009}");

        // in-app IM through the share picker
        id = page.send("open.share", "{\"type\":0,\"content\":\"审批已通过\",\"platforms\":[0,1]}");
        tap("企业消息");
        // The in-app message option opens TransmitActivity for a result.
        ShadowActivity.IntentForResult picker = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals(TransmitActivity.class.getName(), picker.intent.getComponent().getClassName());
        TransmitActivity transmit = Robolectric.buildActivity(TransmitActivity.class, picker.intent).setup().get();
        ListView recents = transmit.findViewById(R.id.lv_recentcontracters);
        waitFor(() -> recents.getAdapter().getCount() > 0);
        // Picks the first recent contact, which is user2 from the message sent above.
        recents.performItemClick(recents.getAdapter().getView(0, null, recents), 0, 0);
        transmit.findViewById(R.id.btnSelect).performClick();
        button(AlertDialog.BUTTON_POSITIVE);
        assertTrue(transmit.isFinishing());
        // The page already has its success answer before the picker's result is handed back.
        assertReply(0, new JSONObject(page.lastMessage().getString("responseData")), "{\"errorcode\":0}");
        shadowOf(page.activity).receiveResult(picker.intent, shadowOf(transmit).getResultCode(), shadowOf(transmit).getResultIntent());
        List<IMMessage> chat = im.queryMessages("user2", SessionTypeEnum.P2P);
        // The shared content arrives as the newest message in the chat with user2.
        assertEquals("审批已通过", chat.get(chat.size() - 1).getContent());

        assertReply(0, page.call("open.chatSession", "{\"accid\":\"user2\"}"));
        Intent session = shadowOf(app).getNextStartedActivity();
        // The session screen is opened on the given account; a missing accid answers 2.
        assertEquals("user2", session.getStringExtra(com.netease.nim.uikit.session.activity.SessionActivity.EXTRA_SESSION_ID));
        assertReply(2, page.call("open.chatSession", "{}"));

        File form = new File(app.getFilesDir(), "leave.txt");
        // Written as UTF-8, so the four characters take 12 bytes, the size the server reports.
        Files.write(form.toPath(), "事假一天".getBytes("UTF-8"));
        JSONObject uploaded = page.call("open.uploadFile", "{\"url\":\"" + server.url() + "lightapp/upload\","
                + "\"files\":[{\"filePath\":\"" + form.getAbsolutePath() + "\",\"name\":\"attachment\",\"compression\":0}],"
                + "\"header\":{\"X-Form\":\"leave\"},\"formData\":{\"kind\":\"leave\"}}");
        assertReply(0, uploaded);
        // The upload endpoint echoes the fields and files it received under result.
        JSONObject received = new JSONObject(uploaded.getJSONObject("res").getString("data")).getJSONObject("result");
        assertEquals("leave", received.getJSONObject("fields").getString("kind"));
        assertEquals("leave.txt", received.getJSONArray("files").getJSONObject(0).getString("filename"));
        assertEquals(form.length(), received.getJSONArray("files").getJSONObject(0).getLong("size"));
        // A request with no url and an empty file list answers 2.
        assertReply(2, page.call("open.uploadFile", "{\"files\":[]}"));
    }
}
