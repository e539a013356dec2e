/*
 * Shows a PDF downloaded from the "url" extra, titled with the "title" extra or a fallback text.
 * onCreate starts an asynchronous OkHttp download behind a loading dialog. On success, the whole
 * response body is read into memory and handed to PDFView on the main thread, opening at the first
 * page. The pending Call is kept in a field so onDestroy can cancel it.
 */
package com.lorvoza.app.activity;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.lorvoza.app.R;
import com.lorvoza.app.widget.TitleBarView;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import unnamed.DialogUtils;
import unnamed.StringUtils;

public class PdfViewActivity extends BaseActivity {
    @BindView(R.id.pdfView)
    PDFView pdfView;
    @BindView(R.id.titlebar)
    TitleBarView titleBarView;
    Call call;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_pdfview;
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("title");
        // An absent or empty title extra gets the fallback text.
        if (StringUtils.isEmpty(title)) {
            title = "预览pdf";
        }
        String url = getIntent().getStringExtra("url");
        titleBarView.setBackIcon(R.drawable.back);
        titleBarView.setTitleBarText(title);
        titleBarView.setTitleBarListener(new TitleBarView.TitleBarListener() {
            @Override
            public void backListener(View v) {
                onBackPressed();
            }

            @Override
            public void menuListener(View v) {

            }

            @Override
            public void menu2Listener(View v) {

            }

        });

        // The dialog is dismissed in onFailure, on an error status, or by the load or error callback
        // passed into the pdfView chain.
        DialogUtils.showDefaultLoadingDialog(this);
        // A new client is created for each screen, and the request is built from the extra as
        // given.
        OkHttpClient client = new OkHttpClient();
        Request req = new Request.Builder().url(url).build();
        call = client.newCall(req);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                DialogUtils.dismissLoadingDialog();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // onResponse runs on an OkHttp worker thread. A non-2xx status only dismisses the
                // dialog and shows nothing.
                if (!response.isSuccessful()) {
                    DialogUtils.dismissLoadingDialog();
                    return;
                }
                // bytes() reads the entire body, so the document must fit in memory.
                final byte[] bytes = response.body().bytes();
                /**
                 * 刷新UI，在主线程
                 */
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // PDFView is a view, so loading has to happen on the main thread; that is
                        // why this runs inside runOnUiThread.
                        pdfView.fromBytes(bytes)
                                .defaultPage(0)
                                .onLoad(new OnLoadCompleteListener() {
                                    @Override
                                    public void loadComplete(int i) {
                                        DialogUtils.dismissLoadingDialog();
                                    }
                                })
                                .onError(new OnErrorListener() {
                                    @Override
                                    public void onError(Throwable t) {
                                        DialogUtils.dismissLoadingDialog();
                                    }
                                })
                                .load();
                    }
                });
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops a download still in flight. OkHttp then reports it through onFailure,
        // which only dismisses the dialog.
        if (call != null) {
            call.cancel();
            call = null;
        }
    }
}
