/*
 * Wires the six view fields of JobMessageDetailActivity to views in its layout. The one-argument
 * constructor uses the window's decor view as the search root. The two-argument one looks up each
 * id under source with findRequiredViewAsType, which requires that the view exists and has the
 * given type, naming the field in its error. unbind nulls every field so the views can be
 * released.
 */
package com.selriza.android.safe.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selriza.android.safe.R;
import com.selriza.android.safe.view.ShapeTextView;

public class JobMessageDetailActivity_ViewBinding implements Unbinder {
  private JobMessageDetailActivity target;

  @UiThread
  public JobMessageDetailActivity_ViewBinding(JobMessageDetailActivity target) {
    // Delegating with the decor view searches the whole window, so it works only after
    // setContentView has run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JobMessageDetailActivity_ViewBinding(JobMessageDetailActivity target, View source) {
    this.target = target;

    target.imgBtnNavigationLeft = Utils.findRequiredViewAsType(source, R.id.imgBtnNavigationLeft, "field 'imgBtnNavigationLeft'", ImageButton.class);
    target.btnNavigationTitle = Utils.findRequiredViewAsType(source, R.id.btnNavigationTitle, "field 'btnNavigationTitle'", Button.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.stvOperation = Utils.findRequiredViewAsType(source, R.id.stv_operation, "field 'stvOperation'", ShapeTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JobMessageDetailActivity target = this.target;
    // Clearing target before the fields makes a second unbind call throw instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgBtnNavigationLeft = null;
    target.btnNavigationTitle = null;
    target.tvTitle = null;
    target.tvDate = null;
    target.tvContent = null;
    target.stvOperation = null;
  }
}
