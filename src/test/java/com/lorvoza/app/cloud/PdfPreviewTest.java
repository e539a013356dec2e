/*
 * Tests of the PDF viewer, entered in two ways. In the first, a plain activity hosts a
 * WebViewJavascriptBridge with only the previewPdf handler registered. A message like one the page
 * would post then starts PdfViewActivity, which must show the given title and fetch the file's URL
 * from the fake server. In the second, the viewer is opened directly on a path the server lacks,
 * and the loading dialog must go away after the fetch.
 */
package com.lorvoza.app.cloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import com.tencent.smtt.sdk.WebView;

import com.lorvoza.app.R;
import com.lorvoza.app.WebViewJavascriptBridge;
import com.lorvoza.app.activity.PdfViewActivity;
import com.lorvoza.app.cloudstorage.activity.UserFileActivity;
import com.lorvoza.app.cloudstorage.entity.FileListBean;
import com.lorvoza.app.widget.TitleBarView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.DialogUtils;
import unnamed.JsApiRegistrar;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PdfPreviewTest extends CloudTestSupport {

    /** The pdfium renderer is native and does not run here, so the page itself is not drawn. */
    @Test
    public void pageAsksForAPdfAndTheViewerFetchesIt() throws Exception {
        Bundle extras = new Bundle();
        extras.putString("extra_space_type", "PRIVATE");
        extras.putString("extra_space_id", "1001");
        extras.putString("extra_pwd", "/Documents/Reports");
        // The extras open the Reports folder of private space 1001 directly, where q1.pdf is kept.
        UserFileActivity reports = open(UserFileActivity.class, new Intent(app, UserFileActivity.class).putExtras(extras));
        waitFor(() -> names(fileList(reports)).contains("q1.pdf"));
        // The URL is the server base, then pan/file/, then the key of the list's first item. This
        // relies on q1.pdf sitting at position 0.
        String url = server.url() + "pan/file/" + ((FileListBean.ResultBean.FileListItem) fileList(reports).getAdapter().getItem(0)).getKey();

        Activity page = open(Activity.class, new Intent(app, Activity.class));
        // A bare Activity with its own WebView is enough to host the bridge here; the third
        // argument is null.
        WebViewJavascriptBridge bridge = new WebViewJavascriptBridge(page, new WebView(page), null);
        JsApiRegistrar.registerPreviewPdf(bridge, page);
        JSONObject pdf = new JSONObject().put("pdfUrl", url).put("title", "Q1 report");
        // handlerName picks the registered handler. data carries the payload as a JSON string
        // rather than as a nested object.
        bridge.postMessage(new JSONObject().put("handlerName", "ui.previewPdf").put("data", pdf.toString()).toString());

        PdfViewActivity viewer = startNext(PdfViewActivity.class);
        assertEquals("Q1 report", ((TitleBarView) viewer.findViewById(R.id.titlebar)).getTitleView().getText().toString());
        // Request log entries hold the method and the path without the base URL, so the base is
        // cut off the full URL before the comparison.
        waitFor(() -> server.requestLog().contains("GET " + url.substring(server.url().length())));
    }

    @Test
    public void aFileTheServerDoesNotHaveClosesTheLoadingDialog() {
        open(PdfViewActivity.class, new Intent(app, PdfViewActivity.class).putExtra("url", server.url() + "pan/file/none"));
        // The first wait proves that the viewer tried the fetch. The second wait proves that the
        // dialog was cleared after the fetch failed.
        waitFor(() -> server.requestLog().contains("GET pan/file/none"));
        waitFor(() -> DialogUtils.getLoadingDialog() == null);
    }
}
