package com.lorvoza.app.activity;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;

import com.github.barteksc.pdfviewer.PDFView;
import com.lorvoza.app.R;
import com.lorvoza.app.widget.TitleBarView;

import java.io.IOException;

import unnamed.DialogUtils;
import unnamed.StringUtils;
import unnamed.agk;
import unnamed.bwx;
import unnamed.bwy;
import unnamed.bxq;
import unnamed.bxs;
import unnamed.bxu;

/**
 * Shows a PDF loaded from the "url" extra. The title falls back to a fixed text when the "title"
 * extra is empty.
 */
public class PdfViewActivity extends BaseActivity {
    @BindView(R.id.pdfView)
    PDFView pdfView;
    @BindView(R.id.titlebar)
    TitleBarView titleBarView;
    /**
     * Kept as a field so onDestroy can still reach it after the request has started.
     */
    bwx call;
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

        // The dialog is dismissed in onFailure, or by the callback passed into the pdfView chain.
        DialogUtils.showDefaultLoadingDialog(this);
        bxq client = new bxq();
        bxs req = new bxs.a().a(url).b();
        call = client.a(req);
        call.a(new bwy() {
            @Override
            public void onFailure(bwx call, IOException e) {
                DialogUtils.dismissLoadingDialog();
            }

            @Override
            public void onResponse(bwx call, bxu response) throws IOException {
                // The whole body is read here as bytes. Views are only touched on the main thread,
                // hence runOnUiThread.
                final byte[] bytes = response.h().bytes();
                /**
                 * 刷新UI，在主线程
                 */
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pdfView.a(bytes)
                                .a(0)
                                .a(new agk() {
                                    @Override
                                    public void a(int i) {
                                        DialogUtils.dismissLoadingDialog();
                                    }
                                })
                                .a();
                    }
                });
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check and reset make a second pass over this block do nothing.
        if (call != null) {
            call.c();
            call = null;
        }
    }
}
