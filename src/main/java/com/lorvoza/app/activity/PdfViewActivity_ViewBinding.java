/*
 * Butter Knife view binding for PdfViewActivity. The constructor finds the title bar and the PDF
 * view in the root view and assigns them, failing if either is missing or of another type.
 * unbind() nulls both.
 */
package com.lorvoza.app.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.barteksc.pdfviewer.PDFView;
import com.lorvoza.app.R;
import com.lorvoza.app.widget.TitleBarView;

public class PdfViewActivity_ViewBinding implements Unbinder {
  private PdfViewActivity target;

  @UiThread
  public PdfViewActivity_ViewBinding(PdfViewActivity target, View source) {
    this.target = target;

    target.titleBarView = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titleBarView'", TitleBarView.class);
    target.pdfView = Utils.findRequiredViewAsType(source, R.id.pdfView, "field 'pdfView'", PDFView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PdfViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a repeated unbind() throw at the check above.
    this.target = null;

    target.titleBarView = null;
    target.pdfView = null;
  }
}
