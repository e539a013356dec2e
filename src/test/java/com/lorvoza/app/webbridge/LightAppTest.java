/*
 * Robolectric tests that open light-app pages and check what the app does with them: offline
 * packages, cookies, bridge calls, back handling, title menus, sharing, file and image picking,
 * location prompts and usage records. Before each test, login issues a token from the stub server
 * and stores the session in preferences. Pages are opened either by tapping the app in the
 * workbench grid (openFromWorkbench, then nextStarted) or directly with an intent (openUrl), and
 * are wrapped in LightAppPage, which plays the page's side of the bridge. Offline apps need
 * runDownload after the page is built, because the activity only records the download service
 * during setup. The recursive helpers at the end find views by type or visible text.
 */
package com.lorvoza.app.webbridge;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.widget.GridView;
import android.widget.ListView;
import android.app.Dialog;

import com.lorvoza.app.AppTestSupport;
import com.lorvoza.app.R;
import com.lorvoza.app.activity.AboutLightAppActivity;
import com.lorvoza.app.activity.AppPageActivity;
import com.lorvoza.app.activity.MainActivity;
import com.lorvoza.app.activity.SimpleWebViewActivity;
import com.lorvoza.app.activity.TransmitActivity;
import com.lorvoza.app.activity.WebViewContainerActivity;
import com.lorvoza.app.entity.MainPageItem;
import com.lorvoza.app.fragment.BaseFragment;
import com.lorvoza.app.widget.TitleBarView;
import com.netease.nim.demo.session.extension.CardAttachment;
import com.netease.nimlib.LocalImServer;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.tencent.smtt.sdk.QbSdk;

import org.jokar.download_test.service.DownloadService;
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

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.LightAppApi;
import unnamed.AppPrefs;
import unnamed.DeepLinkUrls;
import unnamed.DialogUtils;
import unnamed.SelectionState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Light apps opened in AppPageActivity: offline package, cookies, the bridge core, back. */
@RunWith(RobolectricTestRunner.class)
public class LightAppTest extends AppTestSupport {

    /**
     * Stub files of app 201's package, relative to the working directory; tests compare
     * intercepted responses byte for byte against these files.
     */
    static final String PACKAGE = "stubs/server/lightapps/201/";

    /**
     * Its shadow records started activities, started services and popups, which the tests pop or
     * poll.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Compared later with the token header the app sends along with each page load.
     */
    private String token;

    @Before
    public void login() {
        // Called before any page is built, since LightAppPage casts the X5 view's inner view to
        // android.webkit.WebView and reads it through Robolectric's shadow.
        QbSdk.forceSysWebView();
        // The cookie assertions below expect user id 1001 inside the code and _jwt values, so this
        // id must match the user_id stored two lines down.
        token = server.issueToken("LZ1001");
        AppPrefs.putPref("token", token);
        AppPrefs.putPref("user_id", 1001);
        AppPrefs.putPref("isfirst_used", false);
    }

    /**
     * A depth-first search that returns the first GridView whose adapter holds an item with the
     * app id, or null. A GridView without that id is also a ViewGroup, so its children are
     * searched next. The null result lets the waitFor condition in openFromWorkbench be retried
     * until the grid is filled.
     */
    private static GridView gridWith(View v, int appId) {
        if (v instanceof GridView) {
            GridView g = (GridView) v;
            for (int i = 0; i < g.getAdapter().getCount(); i++) {
                if (((MainPageItem) g.getAdapter().getItem(i)).getApp_id() == appId) {
                    return g;
                }
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                GridView g = gridWith(((ViewGroup) v).getChildAt(i), appId);
                if (g != null) {
                    return g;
                }
            }
        }
        return null;
    }

    /**
     * Each call to getNextStartedActivity removes an intent from the recorded queue, so intents
     * that target other classes are consumed and lost. One-element arrays carry the result out of
     * the lambda, because lambdas may only capture effectively final locals.
     */
    private Intent nextStarted(final Class<?> activity) {
        final Intent[] next = new Intent[1];
        waitFor(() -> {
            Intent i = shadowOf(app).getNextStartedActivity();
            // The component can be null for implicit intents, so it is checked before its class
            // name is compared.
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(activity.getName())) {
                next[0] = i;
            }
            return next[0] != null;
        });
        return next[0];
    }

    /** Runs the package download the page asked for (the service Robolectric only records). */
    private void runDownload() {
        final Intent[] service = new Intent[1];
        // Polls until the page's activity has recorded a started service.
        waitFor(() -> (service[0] = shadowOf(app).getNextStartedService()) != null);
        // The first service recorded must be the download; any other service started earlier makes
        // this assertion fail.
        assertEquals(DownloadService.class.getName(), service[0].getComponent().getClassName());
        // Builds the service with Robolectric and feeds it the recorded intent, with flags 0 and
        // start id 1.
        Robolectric.buildIntentService(DownloadService.class, service[0]).create().startCommand(0, 1);
    }

    /**
     * Decoded as UTF-8, the same charset LightAppPage.intercept uses, so equal bytes give equal
     * strings.
     */
    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
    }

    /** Taps the app on the workbench tab; returns the AppPageActivity intent it starts. */
    private Intent openFromWorkbench(int appId) {
        // The position extra of 2 selects the workbench tab that holds the app grid.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("position", 2)).setup().get();
        final GridView[] grid = new GridView[1];
        // The grid may only be filled after setup, so the search is retried until it finds the app
        // id.
        waitFor(() -> (grid[0] = gridWith(main.getWindow().getDecorView(), appId)) != null);
        // Clicks every position whose item has the app id; the intent that results is picked out
        // by nextStarted.
        for (int i = 0; i < grid[0].getAdapter().getCount(); i++) {
            if (((MainPageItem) grid[0].getAdapter().getItem(i)).getApp_id() == appId) {
                grid[0].performItemClick(grid[0].getChildAt(i), i, i);
            }
        }
        return nextStarted(AppPageActivity.class);
    }

    @Test
    public void opensFromWorkbenchAndLoadsPageFromOfflinePackageWithCookies() throws Exception {
        // The page is built first, because its setup is what records the download service that
        // runDownload then runs.
        LightAppPage page = new LightAppPage(openFromWorkbench(201));
        runDownload();
        String main201 = server.url() + "lightapp/201/index.html";
        // Although the content comes from the package, the page still loads the server URL, and
        // the request interception answers it from local files.
        waitFor(() -> main201.equals(page.loadedUrl()));
        // The package's pages, also run from file URLs, read no other file and reach no other origin.
        assertFalse(page.web.getSettings().getAllowFileAccessFromFileURLs() || page.web.getSettings().getAllowUniversalAccessFromFileURLs());

        // The package unpacks under a directory named by its MD5, with the lightapp/201 path
        // beneath it.
        String md5 = LightAppApi.packageMd5("201");
        assertTrue(new File(app.getFilesDir(), md5 + "/lightapp/201/index.html").isFile());
        String cookies = CookieManager.getInstance().getCookie(main201);
        // Word-boundary matches, so a cookie such as xcode=... cannot satisfy them; the numeric
        // suffix is left open.
        assertTrue(cookies, cookies.matches(".*\\bcode=app-201-1001-\\d+.*"));
        assertTrue(cookies, cookies.matches(".*\\b_jwt=jwt-1001-\\d+.*"));
        assertTrue(cookies, cookies.contains("appid=201"));
        assertTrue(cookies, cookies.contains("version=contoso_android_1.0.0"));

        String base = server.url() + "lightapp/201/";
        // With the server stopped, every answer below must come from the unpacked package:
        // index.html for the main frame, app.js as a subresource, and null for a file the package
        // lacks, which intercept returns when no response or no data is given.
        server.stop();
        assertEquals(read(PACKAGE + "index.html"), page.intercept(main201, true));
        assertEquals(read(PACKAGE + "app.js"), page.intercept(base + "app.js", false));
        assertNull(page.intercept(base + "none.js", false));
    }

    @Test
    public void withoutNetworkOpensFromCacheElseClosesWithToast() throws Exception {
        Intent open = openFromWorkbench(201);
        // Built only to trigger the download; the instance itself is not used again.
        new LightAppPage(open);
        runDownload();
        File unpacked = new File(app.getFilesDir(), LightAppApi.packageMd5("201"));
        waitFor(() -> new File(unpacked, "lightapp/201/index.html").isFile());
        String main201 = server.url() + "lightapp/201/index.html";
        server.stop();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network reads as offline to the app.
        shadowOf(cm).setActiveNetworkInfo(null);

        // The same intent opened again while offline loads from the package unpacked on disk.
        LightAppPage cached = new LightAppPage(open);
        waitFor(() -> main201.equals(cached.loadedUrl()));
        assertEquals(read(PACKAGE + "index.html"), cached.intercept(main201, true));
        assertFalse(cached.activity.isFinishing());

        // With the unpacked files gone and no network, setup alone finishes the activity and shows
        // the lightapp_notexsit toast.
        unnamed.FileUtils.deleteRecursively(unpacked);
        LightAppPage gone = new LightAppPage(open);
        assertTrue(gone.activity.isFinishing());
        assertEquals(app.getString(R.string.lightapp_notexsit), ShadowToast.getTextOfLatestToast());
    }

    private LightAppPage openUrl(String url) {
        // from_normal_url loads the given URL directly, without the workbench lookup or package
        // download.
        return new LightAppPage(new Intent(app, AppPageActivity.class)
                .putExtra("from", "from_normal_url").putExtra("appUrl", url));
    }

    @Test
    public void plainUrlPageGetsBridgeAndItsCallsAreAnswered() throws Exception {
        String url = server.url() + "lightapp/201/index.html";
        LightAppPage page = openUrl(url);
        assertEquals(url, page.loadedUrl());
        // Every load carries the session token and an appname header.
        assertEquals(token, shadowOf(page.web).getLastAdditionalHttpHeaders().get("token"));
        assertEquals("contoso", shadowOf(page.web).getLastAdditionalHttpHeaders().get("appname"));

        page.finishLoad();
        // finishLoad makes the app evaluate the bridge script, which must equal the raw resource
        // file exactly.
        assertEquals(read("src/main/res/raw/webviewjavascriptbridge.js"), page.lastJs());

        // A full round trip: send posts the call with callback id cb_1_test, and reply waits until
        // the app evaluates a message whose responseId matches.
        JSONObject reply = page.call("device.getNetworkType", "{}");
        assertEquals(0, reply.getInt("err"));
        assertTrue(reply.getJSONObject("res").getBoolean("networkAvailable"));
    }

    /**
     * Back makes the app send event.back to the page; the page's reply carries the directive.
     * Idling the looper for 200 ms runs past the 100 ms wait tested below, so any fallback timer
     * has fired before the caller asserts.
     */
    private void pressBackAndAnswer(LightAppPage page, String directive) throws Exception {
        page.activity.onBackPressed();
        JSONObject call = page.lastMessage();
        assertEquals("event.back", call.getString("handlerName"));
        page.post(new JSONObject().put("responseId", call.getString("callbackId"))
                .put("responseData", "{\"err\":0,\"msg\":\"\",\"res\":{\"directive\":" + directive + "}}"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @Test
    public void backAsksThePageWhichDirectiveDecides() throws Exception {
        String url = server.url() + "lightapp/201/index.html";
        // Opened first so that directive 0 can be shown to close earlier pages as well.
        LightAppPage first = openUrl(url);
        LightAppPage page = openUrl(url);

        // Directive 1 keeps the page; 2 closes only this page and leaves first open.
        pressBackAndAnswer(page, "1");
        assertFalse(page.activity.isFinishing());
        pressBackAndAnswer(page, "2");
        assertTrue(page.activity.isFinishing());
        assertFalse(first.activity.isFinishing());

        LightAppPage top = openUrl(url);
        // Directive 0 closes the top page and also the page opened earlier.
        pressBackAndAnswer(top, "0");
        assertTrue(first.activity.isFinishing());
        assertTrue(top.activity.isFinishing());

        // a page that does not answer within 100 ms is left by the plain back
        LightAppPage silent = openUrl(url);
        // Nothing answers event.back here, so the activity waits rather than finishing at once.
        silent.activity.onBackPressed();
        assertFalse(silent.activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(silent.activity.isFinishing());
    }

    @Test
    public void urlViewersShowThePageOnceLoaded() throws Exception {
        String url = server.url() + "lightapp/201/index.html";
        // A plain activity serves as the launching context for both viewers.
        android.app.Activity chat = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        WebViewContainerActivity.start(chat, url);
        WebViewContainerActivity viewer = Robolectric.buildActivity(WebViewContainerActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        android.webkit.WebView web = viewer.findViewById(R.id.webview);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals(token, shadowOf(web).getLastAdditionalHttpHeaders().get("token"));
        // The viewer stays invisible until onPageFinished, then shows both the page and its title
        // bar.
        assertEquals(View.INVISIBLE, web.getVisibility());
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.titlebar).getVisibility());
        assertFalse(viewer.isFinishing());
        // A link in the app's alert scheme is caught: its message parameter, URL-encoded, is shown
        // as a toast and the viewer closes.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "epp-contoso://alert?message=" + Uri.encode("已过期"));
        assertEquals("已过期", ShadowToast.getTextOfLatestToast());
        assertTrue(viewer.isFinishing());

        SimpleWebViewActivity.start(chat, url);
        SimpleWebViewActivity simple = Robolectric.buildActivity(SimpleWebViewActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        android.webkit.WebView page = simple.findViewById(R.id.webview);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        // The simple viewer shows a loading dialog until the page finishes.
        android.app.Dialog loading = DialogUtils.getLoadingDialog();
        assertTrue(loading.isShowing());
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
        assertFalse(loading.isShowing());
    }

    @Test
    public void titleMenusOfferMessagesShareAboutAndThePagesOwnEntries() throws Exception {
        LightAppPage page = new LightAppPage(openFromWorkbench(201));
        runDownload();
        // Waits for any load, then lets the app inject the bridge, since the menu click below
        // sends event.onShare over it.
        waitFor(() -> page.loadedUrl() != null);
        page.finishLoad();
        TitleBarView titleBar = ((BaseFragment) page.activity.getSupportFragmentManager()
                .findFragmentById(R.id.container)).titleBar;

        titleBar.getMenuView().performClick();
        JSONObject askShare = page.lastMessage();
        assertEquals("event.onShare", askShare.getString("handlerName"));
        // The page answers the share query; with this answer the menu holds three entries, with
        // messages first.
        page.post(new JSONObject().put("responseId", askShare.getString("callbackId"))
                .put("responseData", "{\"type\":0,\"content\":\"审批\",\"platforms\":[0]}"));
        ListView menu = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.listview);
        assertEquals(3, menu.getAdapter().getCount());
        assertEquals(app.getString(R.string.menu_message), menu.getAdapter().getItem(0));
        // Position 1 opens the share board, which must offer the enterprise message option.
        menu.performItemClick(null, 1, 1);
        Dialog board = ShadowDialog.getLatestDialog();
        assertTrue(board.isShowing());
        assertNotNull(textIn(board.getWindow().getDecorView(), "企业消息"));
        board.dismiss();
        // Position 2 opens the app's about screen with its id, its code and cache cleaning
        // allowed.
        menu.performItemClick(null, 2, 2);
        Intent about = shadowOf(app).getNextStartedActivity();
        assertEquals(AboutLightAppActivity.class.getName(), about.getComponent().getClassName());
        assertEquals(201, about.getIntExtra("extra_app_id", 0));
        assertTrue(about.getStringExtra("extra_code").startsWith("app-201-1001-"));
        assertTrue(about.getBooleanExtra("extra_can_clean_cache", false));

        // the page's own title drop-down; a pick goes back to the page as lorvozaSendMessage
        Object lorvoza = shadowOf(page.web).getJavascriptInterface("lorvoza");
        // getMethod finds only public methods; setAccessible is still needed to invoke it when the
        // declaring class itself is not public.
        java.lang.reflect.Method setTopMenu = lorvoza.getClass().getMethod("lorvozaSetTopMenu", String.class);
        setTopMenu.setAccessible(true);
        setTopMenu.invoke(lorvoza, "[{\"type\":1,\"params\":\"'all'\",\"title\":\"全部\"},"
                + "{\"type\":2,\"params\":\"'todo'\",\"title\":\"待办\"}]");
        shadowOf(Looper.getMainLooper()).idle();
        titleBar.getMiddleView().performClick();
        ListView drop = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.listview);
        drop.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:lorvozaSendMessage(2,'todo')", page.loadedUrl());
    }

    @Test
    public void onlineAppSharesItsPageAsACardToEnterpriseMessage() {
        // Sharing to enterprise message needs a logged-in IM session on the local IM server.
        LocalImServer.get().login(new LoginInfo("user1", "token-user1"));
        // App 202 is opened without runDownload and loads straight from the server URL awaited
        // below.
        LightAppPage page = new LightAppPage(openFromWorkbench(202));
        String url = server.url() + "lightapp/202/index.html";
        waitFor(() -> url.equals(page.loadedUrl()));
        ((BaseFragment) page.activity.getSupportFragmentManager().findFragmentById(R.id.container)).titleBar.getMenuView().performClick();
        ((ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.listview)).performItemClick(null, 1, 1);
        textIn(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "企业消息").performClick();
        ShadowActivity.IntentForResult[] picker = new ShadowActivity.IntentForResult[1];
        // filterEquals compares action, data, type, class and categories, not extras, so only the
        // target class is really checked.
        waitFor(() -> (picker[0] = shadowOf(page.activity).getNextStartedActivityForResult()) != null
                && picker[0].intent.filterEquals(new Intent(page.activity, TransmitActivity.class)));
        CardAttachment card = (CardAttachment) SelectionState.getCurrentMessage().getAttachment();
        // The card's URL is a short link; the server resolves it to the deep link for app 202's
        // info page with the page URL.
        assertEquals(DeepLinkUrls.appInfoUrl("202", url), server.workbench().shortLinkTarget(card.getUrl()));
        SelectionState.addItem(SelectionState.createContact("user2", "李娜", "", SelectionState.MODE_CONTACT));
        // Returning RESULT_OK after a contact has been added sends the card to that contact as a
        // one-to-one message.
        shadowOf(page.activity).receiveResult(picker[0].intent, Activity.RESULT_OK, new Intent());
        assertEquals("报销", ((CardAttachment) LocalImServer.get().queryMessages("user2", SessionTypeEnum.P2P).get(0).getAttachment()).getApp_name());
    }

    @Test
    public void workbenchDashboardIsALightAppPageWithoutTitleBar() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("position", 2)).setup().get();
        ViewGroup dashboard = main.findViewById(R.id.dashboard);
        final com.tencent.smtt.sdk.WebView[] web = new com.tencent.smtt.sdk.WebView[1];
        // The dashboard embeds app 206 as a light-app page; the wait ends once its WebView has
        // loaded that URL.
        waitFor(() -> (web[0] = webIn(dashboard)) != null
                && (server.url() + "lightapp/206/index.html").equals(shadowOf((android.webkit.WebView) web[0].getView()).getLastLoadedUrl()));
        assertEquals(View.GONE, dashboard.findViewById(R.id.titlebar).getVisibility());
        // Pull-to-refresh is turned off for the embedded dashboard.
        assertFalse(((android.support.v4.widget.SwipeRefreshLayout) dashboard.findViewById(R.id.swipe_ly)).isEnabled());
    }

    @Test
    public void fileInputPicksFromTheAlbumWhenTheCameraIsAllowed() throws Exception {
        LightAppPage page = openUrl(server.url() + "lightapp/201/index.html");
        final Uri[][] chosen = new Uri[1][];
        android.webkit.WebChromeClient.FileChooserParams images = new android.webkit.WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        };
        // Without the camera permission the chooser is refused (false) and a dialog shows the
        // nocamerpermission text.
        assertFalse(shadowOf(page.web).getWebChromeClient().onShowFileChooser(page.web, v -> chosen[0] = v, images));
        assertNotNull(textIn(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.nocamerpermission)));

        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        // With the permission the chooser is accepted, and the option dialog offers the album.
        assertTrue(shadowOf(page.web).getWebChromeClient().onShowFileChooser(page.web, v -> chosen[0] = v, images));
        textIn(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "手机相册").performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(page.activity).getNextStartedActivityForResult();
        File picture = new File(app.getFilesDir(), "scan.png");
        Files.copy(Paths.get(PACKAGE + "logo.png"), picture.toPath());
        // The returned data URI reaches the page's callback as a one-element array.
        shadowOf(page.activity).receiveResult(pick.intent, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertEquals(Uri.fromFile(picture), chosen[0][0]);
    }

    @Test
    public void pageGetsTheLocationOnlyWhenTheUserAllowsIt() {
        LightAppPage page = openUrl(server.url() + "lightapp/201/index.html");
        WebChromeClient chrome = shadowOf(page.web).getWebChromeClient();
        List<String> answers = new ArrayList<>();
        // Records each answer as origin, allow and retain, so the assertions can compare them in
        // order.
        GeolocationPermissions.Callback callback = (origin, allow, retain) -> answers.add(origin + " " + allow + " " + retain);

        chrome.onGeolocationPermissionsShowPrompt(server.url(), callback);
        shadowOf(Looper.getMainLooper()).idle();
        // The prompt alone answers nothing; the page only gets an answer after the user taps the
        // dialog.
        assertTrue(answers.toString(), answers.isEmpty());
        textIn(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拒绝").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Both denial and permission are given with retain false, so each page load asks again.
        assertEquals(Arrays.asList(server.url() + " false false"), answers);

        chrome.onGeolocationPermissionsShowPrompt(server.url(), callback);
        textIn(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "允许").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(server.url() + " false false", server.url() + " true false"), answers);
    }

    @Test
    public void pickedImagesAreServedToThePageUnderResourceUrls() throws Exception {
        // The picture is placed in external pictures storage, where the gallery lists it as the
        // first item picked below.
        File pictures = app.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        File picture = new File(pictures, "请假单.png");
        Files.copy(Paths.get(PACKAGE + "logo.png"), picture.toPath());
        LightAppPage page = openUrl(server.url() + "lightapp/201/index.html");
        page.finishLoad();

        // Asks for at most three images, from the album only.
        String id = page.send("ui.chooseImage", "{\"type\":1,\"count\":3,\"items\":[\"album\"]}");
        textIn(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "手机相册").performClick();
        Intent gallery = shadowOf(app).getNextStartedActivity();
        android.app.Activity picker = Robolectric.buildActivity(
                cn.finalteam.rxgalleryfinal.ui.activity.MediaActivity.class, gallery).setup().get();
        // The image list is the first child of the first child of the gallery's content view.
        ListView images = (ListView) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        images.performItemClick(null, 0, 0);
        textIn(picker.getWindow().getDecorView(), "确定").performClick();
        JSONObject reply = page.reply(id);
        assertEquals(0, reply.getInt("err"));
        String resource = reply.getJSONArray("res").getString(0);
        assertTrue(resource, resource.startsWith("https://resource/img/"));

        // The interception serves such a URL from the picked file, with an image MIME type and the
        // file's full length.
        android.webkit.WebResourceResponse served = page.client().shouldInterceptRequest(page.web, resource);
        assertEquals("image/png", served.getMimeType());
        assertEquals(picture.length(), served.getData().available());
    }

    @Test
    public void dwellTimeIsRecordedUnderTheAppId() {
        LightAppPage page = new LightAppPage(new Intent(app, AppPageActivity.class).putExtra("from", "from_open")
                .putExtra("appId", "201").putExtra("appUrl", server.url() + "lightapp/201/index.html"));
        // Pausing records the stay; the newest row's resource is APPDETAIL joined with the app id,
        // here 201.
        page.controller.pause();
        java.util.List<com.lorvoza.app.db.StatisticsData> rows = com.lorvoza.app.db.StatisticsDBHelper.getInstance().getAllData();
        assertEquals(com.lorvoza.app.db.StatisticsConstants.APPDETAIL + "201", rows.get(rows.size() - 1).getResource());
    }

    /**
     * The same depth-first search as LightAppPage.findX5: the first X5 WebView in the tree, or
     * null.
     */
    private static com.tencent.smtt.sdk.WebView webIn(View v) {
        if (v instanceof com.tencent.smtt.sdk.WebView) {
            return (com.tencent.smtt.sdk.WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                com.tencent.smtt.sdk.WebView w = webIn(((ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    /**
     * Matches text after trimming, so padded labels still match; String.valueOf turns null text
     * into "null" instead of throwing.
     */
    private static android.widget.TextView textIn(View v, String text) {
        if (v instanceof android.widget.TextView && text.equals(String.valueOf(((android.widget.TextView) v).getText()).trim())) {
            return (android.widget.TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                android.widget.TextView t = textIn(((ViewGroup) v).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
