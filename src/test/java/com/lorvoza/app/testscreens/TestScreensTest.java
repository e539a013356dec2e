/*
 * Opens the developer screen before each test and reaches its test screens through the title-bar
 * menu's list dialog, where the item index picks the screen: 0 the zxing screen, 1 the Lottie
 * screen, 2 the socket screen. The zxing test makes a QR code with a logo and scans it back, feeds
 * in a scan result, follows the screen's other buttons and checks the local web page's WebView
 * settings. The socket test points the host at a ChatPeer, waits for the screen to join, sends a
 * message from a second socket.io client, and checks that the screen lists it and leaves on
 * destroy.
 */
package com.lorvoza.app.testscreens;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.lorvoza.app.AppTestSupport;
import com.lorvoza.app.R;
import com.lorvoza.app.activity.DeveloperActivity;
import com.lorvoza.app.activity.TestJsMenuActivity;
import com.lorvoza.app.activity.TestLocalWebActivity;
import com.lorvoza.app.activity.TestLottieActivity;
import com.lorvoza.app.activity.TestMiddleJsActivity;
import com.lorvoza.app.activity.TestSocketActivity;
import com.lorvoza.app.activity.TestZxingActivity;
import com.lorvoza.app.activity.WebViewContainerActivity;
import com.lorvoza.app.zxing.activity.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import io.socket.client.IO;
import io.socket.client.Socket;
import unnamed.ServerConfig;

import static com.lorvoza.app.personal.PersonalCenterTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The developer screen's test screens. */
@RunWith(RobolectricTestRunner.class)
public class TestScreensTest extends AppTestSupport {

    private final Application app = RuntimeEnvironment.getApplication();
    private DeveloperActivity developer;

    @Before
    public void openDeveloperScreen() {
        developer = Robolectric.buildActivity(DeveloperActivity.class).setup().get();
    }

    /**
     * Assumes an activity was started; an empty queue makes this throw a NullPointerException.
     */
    private String next() {
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    /** Picks a test screen from the developer screen's "测试" menu. */
    private <T extends Activity> ActivityController<T> open(int item, Class<T> screen) {
        // The menu button shows a list dialog, and clicking item index item starts the chosen
        // screen.
        developer.findViewById(R.id.skin_titlebar_menu2).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
        Intent started = shadowOf(app).getNextStartedActivity();
        // Checked before building, so a wrong index fails here instead of building the wrong
        // screen.
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // Returns the controller, not the activity, so a test can drive the lifecycle later, as
        // the socket test does with destroy().
        return Robolectric.buildActivity(screen, started).setup();
    }

    @Test
    public void zxingScreenMakesAQrCodeWithLogoThatScansBackAndOpensTheOtherScreens() {
        TestZxingActivity zxing = open(0, TestZxingActivity.class).get();
        String text = "https://lorvoza.example/qr?id=7";
        ((EditText) zxing.findViewById(R.id.et_text)).setText(text);
        ((CheckBox) zxing.findViewById(R.id.cb_logo)).setChecked(true);
        // The screen's buttons are found by their label, since the search starts from the window's
        // decor view.
        find(zxing.getWindow().getDecorView(), "Make").performClick();
        ImageView code = zxing.findViewById(R.id.img_shouw);
        // With the logo checkbox on, decoding the image back to the same text shows the logo still
        // leaves the code readable.
        String scanned = CaptureActivity.decodeBitmap(((BitmapDrawable) code.getDrawable()).getBitmap());
        assertEquals(text, scanned);

        find(zxing.getWindow().getDecorView(), "Scan").performClick();
        // The scan screen is started for a result, which the test then delivers itself with the
        // text it scanned.
        Intent scan = shadowOf(zxing).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(zxing).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", scanned));
        // The delivered result is both shown and followed by starting the web container screen.
        assertEquals(text, ((TextView) zxing.findViewById(R.id.tv_showResult)).getText().toString());
        assertEquals(WebViewContainerActivity.class.getName(), next());

        zxing.findViewById(R.id.testjs).performClick();
        assertEquals(TestJsMenuActivity.class.getName(), next());
        zxing.findViewById(R.id.testlocalweb).performClick();
        Intent local = shadowOf(app).getNextStartedActivity();
        assertEquals(TestLocalWebActivity.class.getName(), local.getComponent().getClassName());
        // The page on shared storage reads no other file and no other origin.
        WebSettings settings = ((WebView) Robolectric.buildActivity(TestLocalWebActivity.class, local).setup().get()
                .findViewById(R.id.webview)).getSettings();
        // Both flags must be off: a page loaded from a file reads no other file and no other
        // origin.
        assertFalse(settings.getAllowFileAccessFromFileURLs() || settings.getAllowUniversalAccessFromFileURLs());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, settings.getMixedContentMode());
        zxing.findViewById(R.id.testmiddlejs).performClick();
        assertEquals(TestMiddleJsActivity.class.getName(), next());

        // The second menu entry; the screen is reopened from the same developer screen.
        TestLottieActivity lottie = open(1, TestLottieActivity.class).get();
        LottieAnimationView animation = lottie.findViewById(R.id.animation_view);
        waitFor(() -> animation.getComposition() != null);          // the start animation's asset loads
    }

    @Test
    public void socketScreenShowsAMessageSentThroughTheLocalPeer() throws Exception {
        // Started on a free port; the finally block stops it even when an assertion fails.
        ChatPeer peer = ChatPeer.start();
        Socket other = null;
        try {
            // Must come before the screen opens, because the screen connects its socket to the
            // configured host.
            ServerConfig.getInstance().changeHost(peer.url());
            ActivityController<TestSocketActivity> screen = open(2, TestSocketActivity.class);
            // The screen announces itself as "testname" with "add user"; its name appearing shows
            // it has joined.
            waitFor(() -> peer.users().contains("testname"));

            // A second client, because the peer forwards a "new message" to every client except
            // the sender.
            other = IO.socket(peer.url());
            other.connect();
            other.emit("add user", "tester");
            other.emit("new message", "你好");
            RecyclerView list = screen.get().findViewById(R.id.messages);
            // Exactly one row: the message the second client sent.
            waitFor(() -> list.getAdapter().getItemCount() == 1);
            // A holder is created and bound directly to read what row 0 shows, without relying on
            // a layout pass.
            RecyclerView.ViewHolder row = list.getAdapter().onCreateViewHolder(list, 0);
            list.getAdapter().onBindViewHolder(row, 0);
            assertEquals("你好", ((TextView) row.itemView.findViewById(R.id.tv)).getText().toString());
            screen.destroy();                                           // leaving the screen disconnects
            // The peer removes a name when that client disconnects.
            waitFor(() -> !peer.users().contains("testname"));
        } finally {
            // Still null when something failed before the second client was created.
            if (other != null) {
                other.close();
            }
            peer.stop();
        }
    }
}
