package unnamed;

import android.app.Activity;
import android.text.TextUtils;

import com.lorvoza.app.jsbeen.result.ImInfo;
import com.netease.nim.uikit.NimUIKit;

/**
 * Opens the one-to-one IM conversation a light app asks for (open.chatSession).
 */
public class ImSessionHelper {

    /**
     * Throws IllegalArgumentException when the account is missing, so the caller can report it.
     */
    public static void startImSession(Activity activity, ImInfo imInfo) {
        if (imInfo == null || TextUtils.isEmpty(imInfo.getAccid())) {
            throw new IllegalArgumentException("no accid");
        }
        NimUIKit.startP2PSession(activity, imInfo.getAccid());
    }
}
