/*
 * Loads an image file downsampled by a whole-number factor and returns it as Base64 text of a JPEG
 * compressed at quality 40.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class BitmapEncoder {

    /**
     * The first pass, with inJustDecodeBounds, reads only the dimensions. The second pass decodes
     * the pixels at 1/sampleSize per side and gives null if the file cannot be decoded.
     */
    public static Bitmap decodeSampledBitmap(String filePath, int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        return bitmap;
    }

    public static String encodeScaledJpegBase64(String filePath, String scale) {
        double scaleNum = 0.5;
        try{
            // A scale that is not a number keeps 0.5, which gives sampleSize 2. A value outside
            // (0, 1] keeps sampleSize 1. Otherwise the reciprocal is truncated, e.g. "0.3" gives
            // 3.33, so 3.
            scaleNum = Double.parseDouble(scale);
        }catch(Exception e){}
        int sampleSize = 1;
        if(scaleNum > 0.0 && scaleNum <= 1) {
            sampleSize = (int)(1/scaleNum);
        }
        Bitmap bitmap = decodeSampledBitmap(filePath, sampleSize);
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 40, baos);
        byte[] bytes = baos.toByteArray();
        // Base64.DEFAULT output is line-wrapped. A null bitmap returns null before this point.
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }
}
