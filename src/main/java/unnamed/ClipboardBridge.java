/*
 * Serves a web page's JavaScript bridge calls that write or read the system clipboard, answering
 * each through the supplied responder with JSON. Success answers carry err 0, msg "success" and
 * the clipboard text in res. Failures go through sendError: -2001 when no clipboard service is
 * available, 0 when the clipboard is empty, and 2 for any exception. With a null responder both
 * methods return without touching the clipboard.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.lorvoza.app.WebViewJavascriptBridge;
import com.lorvoza.app.jsbeen.JsSetClipBoardDataBean;
import com.lorvoza.app.jsbeen.result.ClipboardDataBean;
import com.lorvoza.app.jsbeen.result.SpecialBean;

public class ClipboardBridge {

    public static void writeClipboard(Context context, String data, WebViewJavascriptBridge.JsResponder responseCallback) {
        if (responseCallback == null) return;

        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard == null) {
                sendError(-2001, "创建剪贴板失败", responseCallback);
                return;
            }

            // The bridge data is JSON parsed into JsSetClipBoardDataBean. Malformed JSON or a
            // missing bean ends in the catch block as error 2.
            JsSetClipBoardDataBean jsQuerySubmitStateBean = JsonUtils.fromJson(data, JsSetClipBoardDataBean.class);
            String clipboardData = jsQuerySubmitStateBean.getData();
            ClipData clip = ClipData.newPlainText("clipboard", clipboardData);

            clipboard.setPrimaryClip(clip);

            ClipboardDataBean submitStateBean = new ClipboardDataBean();
            submitStateBean.setErr(0);
            submitStateBean.setMsg("success");

            ClipboardDataBean.ClipboardDataRes clipboardDataRes = new ClipboardDataBean.ClipboardDataRes();
            // The same text that was just put on the clipboard is echoed back to the page.
            clipboardDataRes.setData(jsQuerySubmitStateBean.getData());
            submitStateBean.setRes(clipboardDataRes);

            responseCallback.respond(JsonUtils.toJson(submitStateBean));
        } catch (Exception e) {
            sendError(2, "fail", responseCallback);
        }
    }

    public static void readClipboard(Context context, WebViewJavascriptBridge.JsResponder responseCallback) {
        if (responseCallback == null) return;
            try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard == null) {
                sendError(-2001, "获取剪贴板失败", responseCallback);
                return;
            }

            if(!clipboard.hasPrimaryClip()){
                // This error answer uses err 0, the same code as success, but it has no res set.
                sendError(0, "剪贴板没有内容", responseCallback);
                return;
            }

            ClipData clipData = clipboard.getPrimaryClip();
            // Only the first item is read. An item without text makes getText() null, and the
            // resulting exception is answered as error 2.
            String data = clipData.getItemAt(0).getText().toString();

            ClipboardDataBean submitStateBean = new ClipboardDataBean();
            submitStateBean.setErr(0);
            submitStateBean.setMsg("success");

            ClipboardDataBean.ClipboardDataRes clipboardDataRes = new ClipboardDataBean.ClipboardDataRes();
            clipboardDataRes.setData(data);
            submitStateBean.setRes(clipboardDataRes);

            responseCallback.respond(JsonUtils.toJson(submitStateBean));
        } catch (Exception e) {
            sendError(2, "fail", responseCallback);
        }
    }

    /**
     * Builds a bean with only err and msg set and serialises it through toJsonNullRes instead of
     * JsonUtils.toJson.
     */
    private static void sendError(int errCode, String msg, WebViewJavascriptBridge.JsResponder responseCallback) {
        SpecialBean errorBean = new SpecialBean();
        errorBean.setErr(errCode);
        errorBean.setMsg(msg);
        responseCallback.respond(errorBean.toJsonNullRes());
    }

}
