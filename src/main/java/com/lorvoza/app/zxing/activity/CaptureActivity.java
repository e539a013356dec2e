/*
 * Ties the camera's lifetime to both the preview surface and the resume state. openCamera runs
 * when the surface is created, or on resume when a surface already exists; closeCamera runs when
 * the surface is destroyed or on pause. Preview frames pass through onFrame to a single-thread
 * executor that decodes one copied frame at a time. A hit is posted to the UI thread and
 * finishWithResult, whose finished flag lets only the first result through. Gallery pictures are
 * downscaled and decoded on the UI thread in onActivityResult, using the same two-pass decode
 * routine.
 */
package com.lorvoza.app.zxing.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.lorvoza.app.R;
import com.lorvoza.app.activity.BaseActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Scans a QR code (or another zxing format) from the camera preview, or from a picture picked
 * from the gallery, and returns its text as RESULT_OK with the extra "result". Back returns
 * RESULT_CANCELED. Without the CAMERA permission only the gallery works.
 */
public class CaptureActivity extends BaseActivity {

    public static final String EXTRA_RESULT = "result";
    private static final int REQUEST_PICK_IMAGE = 1;
    /**
     * Pictures are decoded at most this many pixels on their longer side.
     */
    private static final int MAX_PICTURE_SIDE = 1600;

    private SurfaceView previewView;
    private Camera camera;
    /**
     * Set by the surface callback; it lets onResume reopen the camera when the surface still
     * exists after a pause.
     */
    private boolean surfaceReady;
    /**
     * True while one frame is being decoded. It is volatile because the frame callback reads it
     * and the decode thread clears it.
     */
    private volatile boolean decoding;
    /**
     * Once finishWithResult sets it, no more frames are handled, the camera is not reopened and no
     * other result is delivered.
     */
    private volatile boolean finished;
    /**
     * Created fresh on each resume, because an executor shut down in onPause cannot run tasks
     * again.
     */
    private ExecutorService decodeExecutor;

    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            surfaceReady = true;
            openCamera();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            surfaceReady = false;
            closeCamera();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_capture;
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        previewView = (SurfaceView) findViewById(R.id.capture_preview);
        // The surface callback drives openCamera and closeCamera as the preview surface comes and
        // goes.
        previewView.getHolder().addCallback(surfaceCallback);
        findViewById(R.id.capture_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        findViewById(R.id.capture_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, REQUEST_PICK_IMAGE);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        decodeExecutor = Executors.newSingleThreadExecutor();
        // Reset here because a queued task dropped by shutdownNow never clears the flag.
        decoding = false;
        if (surfaceReady) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        closeCamera();
        // Interrupts the decode worker and drops any queued frame.
        decodeExecutor.shutdownNow();
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick carrying a Uri is decoded; a cancelled pick leaves scanning
        // running.
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            String text = decodePicture(data.getData());
            if (text != null) {
                finishWithResult(text);
            } else {
                Toast.makeText(this, "未识别到二维码", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void openCamera() {
        // Returns without opening a camera when one is already open, a result has been delivered,
        // or CAMERA is not granted.
        if (camera != null || finished
                || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            // Camera.open() takes the first back-facing camera and returns null when the device
            // has none.
            camera = Camera.open();
            if (camera == null) {
                return;
            }
            Camera.Parameters parameters = camera.getParameters();
            // Continuous picture focus is used only when the camera lists it; otherwise the
            // default mode stays.
            if (parameters.getSupportedFocusModes() != null
                    && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            // The screen is portrait; the frames stay landscape, which QR decoding does not mind.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(previewView.getHolder());
            camera.setPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] frame, Camera cam) {
                    onFrame(frame, cam);
                }
            });
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            // Releases a partly set-up camera so a later openCamera call can try again.
            closeCamera();
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
        }
    }

    private void closeCamera() {
        if (camera != null) {
            // The callback is cleared first, so no frame reaches onFrame while the camera is
            // released.
            camera.setPreviewCallback(null);
            try {
                // stopPreview may throw if the preview never started; the exception is ignored so
                // release still runs.
                camera.stopPreview();
            } catch (RuntimeException ignored) {
            }
            camera.release();
            camera = null;
        }
    }

    /**
     * One frame is decoded at a time; frames arriving meanwhile are skipped.
     */
    private void onFrame(byte[] frame, Camera cam) {
        if (decoding || finished || frame == null || decodeExecutor == null || decodeExecutor.isShutdown()) {
            return;
        }
        Camera.Size size;
        try {
            // getParameters can throw while the camera is being released; the frame is then
            // skipped.
            size = cam.getParameters().getPreviewSize();
        } catch (RuntimeException e) {
            return;
        }
        if (size == null) {
            return;
        }
        // Set before the hand-off, so frames are dropped until the worker clears it.
        decoding = true;
        // The worker gets its own copy of the bytes, independent of the callback's array.
        final byte[] data = Arrays.copyOf(frame, frame.length);
        final int width = size.width;
        final int height = size.height;
        decodeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String text = null;
                // The luminance source reads the first width*height bytes as the luminance plane,
                // so shorter frames are skipped. For example, a 1280x720 preview needs at least
                // 921600 bytes.
                if (data.length >= width * height) {
                    text = decode(new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false));
                }
                // Cleared before any result is posted, so after a miss the next frame gets
                // through.
                decoding = false;
                if (text != null) {
                    final String result = text;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finishWithResult(result);
                        }
                    });
                }
            }
        });
    }

    /**
     * The text of the code in the picture, or null if it holds none or cannot be read.
     */
    private String decodePicture(Uri uri) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // The first pass reads only the picture's dimensions, without allocating pixels.
            bounds.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            BitmapFactory.decodeStream(in, null, bounds);
            in.close();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // inSampleSize doubles until the longer side fits. For a 4000x3000 picture: 4000/1 =
            // 4000, then 4000/2 = 2000, then 4000/4 = 1000, which fits within 1600. The sample
            // size is 4, giving a bitmap of about 1000x750.
            while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_PICTURE_SIDE) {
                options.inSampleSize *= 2;
            }
            in = getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            // decodeStream returns null for data it cannot read as an image, and decodeBitmap then
            // returns null.
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return decodeBitmap(bitmap);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The text of the code in the bitmap, or null.
     */
    public static String decodeBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One ARGB int per pixel; a 1000x750 bitmap needs 750000 ints, about 3 MB.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return decode(new RGBLuminanceSource(width, height, pixels));
    }

    private static String decode(LuminanceSource source) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // TRY_HARDER makes zxing search more thoroughly at some cost in speed, and the format list
        // limits which readers MultiFormatReader runs.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Arrays.asList(BarcodeFormat.QR_CODE,
                BarcodeFormat.DATA_MATRIX, BarcodeFormat.AZTEC, BarcodeFormat.PDF_417,
                BarcodeFormat.CODE_128, BarcodeFormat.CODE_39, BarcodeFormat.EAN_13,
                BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.ITF));
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);
        try {
            // decodeWithState uses the hints set above instead of resetting them on each call.
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (NotFoundException e) {
            // tried again below with the other binarizer
        } finally {
            // The reader is reset after each attempt, whether or not it found a code.
            reader.reset();
        }
        try {
            // The second pass uses one global threshold instead of HybridBinarizer's local ones,
            // which can find codes the first pass missed.
            Result result = reader.decodeWithState(new BinaryBitmap(new GlobalHistogramBinarizer(source)));
            return result.getText();
        } catch (NotFoundException e) {
            return null;
        } finally {
            reader.reset();
        }
    }

    private void finishWithResult(String text) {
        // Both the frame path and the gallery path can reach here; the flag lets only the first
        // result through.
        if (finished) {
            return;
        }
        finished = true;
        // The camera is closed before finishing so no further frames arrive.
        closeCamera();
        Intent intent = new Intent();
        intent.putExtra(EXTRA_RESULT, text);
        setResult(RESULT_OK, intent);
        finish();
    }
}
