/*
 * Formats transfer speeds and names upload progress files by hashing an upload's identifying
 * fields.
 */
package unnamed;

import com.lorvoza.app.cloudstorage.entity.UploadFileItem;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.qiniu.android.utils.UrlSafeBase64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class TransferUtil {

    public static String formatSpeed(double size, double time) {
        // Computed as size times 1000 over time over 1024: size 2,097,152 and time 1000 give 2048,
        // which exceeds 1024 and shows as 2.00 MB/s; the int cast keeps 1024.9 in KB/s.
        double speedKB = size * 1000 / time / 1024;
        String sp = String.format(Locale.getDefault(), "%.2f KB/s", speedKB);
        if ((int) speedKB > 1024) {
            sp = String.format(Locale.getDefault(), "%.2f MB/s", speedKB / 1024);
        }
        return sp;
    }

    /**
     * Returns the 20-byte SHA-1 digest of the string's UTF-8 bytes.
     */
    public static byte[] sha1(String data) throws NoSuchAlgorithmException,
            UnsupportedEncodingException {
        byte[] in = data.getBytes("utf-8");
        MessageDigest mDigest = MessageDigest.getInstance("sha1");
        byte[] out = mDigest.digest(in);
        return out;
    }

    public static String getProgressFileName(UploadFileItem fInfo) {
        String progressFileName = "";
        try {
            // Any change to these six fields, such as lastModified, yields a different name; on a
            // hashing error the result stays empty with no suffix.
            String key = fInfo.space_type + ":" + fInfo.space_id + ":" + fInfo.pwd + ":" + fInfo.path +
                    ":" + fInfo.lastModified + ":" + fInfo.uploadFileName;
            progressFileName = UrlSafeBase64.encodeToString(sha1(key));
            progressFileName += ".progress";
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e("QiniuLab", e.getMessage());
        } catch (UnsupportedEncodingException e) {
            LogUtil.e("QiniuLab", e.getMessage());
        }
        return progressFileName;
    }
}
