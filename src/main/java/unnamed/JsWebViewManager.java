/*
 * Shows a page in a web view that is never attached to a screen, so the page can hand the app its
 * title drop-down menu and receive the entries the user picks. The first loadUrl builds the web
 * view and registers a MenuBridge under the JavaScript name "lorvoza". The page calls
 * lorvozaSetTopMenu with a JSON array, which the bridge parses and passes to the listener on the
 * UI thread. Set the listener before the page sends its menu, or that menu is dropped.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.lorvoza.app.entity.MiddleMenuBean;

import java.util.List;

/**
 * Loads a page in an off-screen web view to read the title drop-down menu it sets
 * (lorvoza.lorvozaSetTopMenu) and to send it the picked entries (lorvozaSendMessage).
 */
public class JsWebViewManager {

    private MenuListCallback listener;
    private WebView webView;
    private Activity activity;

    public void setListener(MenuListCallback listener) {
        this.listener = listener;
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void loadUrl(Activity activity, String url) {
        this.activity = activity;
        // The web view is built once, with the first activity as its context, and later calls only
        // load a new URL into it.
        if (webView == null) {
            webView = new WebView(activity);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            // A plain WebViewClient makes the web view follow links itself instead of handing them
            // to a browser.
            webView.setWebViewClient(new WebViewClient());
            webView.addJavascriptInterface(new MenuBridge(), "lorvoza");
        }
        webView.loadUrl(url);
    }

    /**
     * msg goes into the call as it is, so it must be a JavaScript expression.
     */
    public void sendMessageToJs(int code, String msg) {
        if (webView != null) {
            webView.loadUrl("javascript:lorvozaSendMessage(" + code + "," + msg + ")");
        }
    }

    class MenuBridge {
        @JavascriptInterface
        public void lorvozaSetTopMenu(String data) {
            final List<MiddleMenuBean> menus;
            try {
                menus = new Gson().fromJson(data, new TypeToken<List<MiddleMenuBean>>() {
                }.getType());
            } catch (JsonParseException e) {
                // A malformed menu is ignored without a callback.
                return;
            }
            if (menus == null || menus.isEmpty() || listener == null || activity == null) {
                return;
            }
            // JavaScript interface calls arrive on a web view background thread, so the listener
            // is moved to the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onMenuItemsLoaded(menus);
                }
            });
        }
    }
}
