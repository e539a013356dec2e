/*
 * Checks that device.scan starts CaptureActivity and that a picture picked from the album answers
 * the page with the decoded text. The picture helper draws a 240-pixel PNG that is either blank or
 * holds a QR code. The pick helper clicks the album button and returns that file as the picker's
 * result. A blank picture must leave the scanner open; a code picture must finish it, and its
 * result is passed back to the page activity.
 */
package com.lorvoza.app.device;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lorvoza.app.AppTestSupport;
import com.lorvoza.app.R;
import com.lorvoza.app.zxing.activity.CaptureActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** device.scan: CaptureActivity decodes a picked picture and the page gets its text. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageScripts.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class ScanBridgeTest extends AppTestSupport {

    /**
     * Produces a 240 × 240 PNG in the app cache dir. A null qrText gives an all-white picture.
     */
    private static File picture(String name, String qrText) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        // The UTF-8 hint lets the encoder hold the non-ASCII characters of the text, which zxing's
        // default ISO-8859-1 cannot. The matrix is already scaled to 240 × 240.
        BitMatrix code = qrText == null ? null
                : new QRCodeWriter().encode(qrText, BarcodeFormat.QR_CODE, 240, 240,
                        Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                // Set modules become black pixels; everything else, including every pixel when
                // there is no code, is white.
                bitmap.setPixel(x, y, code != null && code.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality argument, so the modules stay sharp for the
            // decoder.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Clicks the album button, takes the picker intent it started, and answers it with -1
     * (RESULT_OK) and the file's Uri as data.
     */
    private static void pick(CaptureActivity capture, File file) {
        capture.findViewById(R.id.capture_album).performClick();
        Intent pick = shadowOf(capture).getNextStartedActivityForResult().intent;
        shadowOf(capture).receiveResult(pick, -1, new Intent().setData(Uri.fromFile(file)));
    }

    @Test
    public void scanOfPickedQrPictureAnswersItsText() throws Exception {
        // The camera permission is granted before CaptureActivity is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA");
        BridgePage page = new BridgePage(server.url() + "app/index.html");

        String id = page.post("device.scan", "{}");
        Intent started = shadowOf(page.activity).getNextStartedActivityForResult().intent;
        // The started intent must target CaptureActivity; it is then used to build that activity.
        assertEquals(CaptureActivity.class.getName(), started.getComponent().getClassName());
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, started).setup().get();

        // A picture without a code leaves the scanner open.
        pick(capture, picture("blank.png", null));
        // A picture with no code leaves the scanner running, so the same activity can take the
        // next pick.
        assertFalse(capture.isFinishing());

        pick(capture, picture("code.png", "https://lorvoza.test/asset?id=42&扫码"));
        assertTrue(capture.isFinishing());
        // Hands the scanner's result to the page activity so the pending request id gets its
        // answer.
        shadowOf(page.activity).receiveResult(started, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        JSONObject scan = page.answer(id);
        assertEquals(0, scan.getInt("err"));
        assertTrue(scan.getJSONObject("res").getBoolean("success"));
        // The text comes back unchanged: query string, ampersand and non-ASCII characters
        // included.
        assertEquals("https://lorvoza.test/asset?id=42&扫码", scan.getJSONObject("res").getString("code"));
    }
}
