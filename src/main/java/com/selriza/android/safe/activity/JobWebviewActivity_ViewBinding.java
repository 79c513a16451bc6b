/*
 * Binds the two views of JobWebviewActivity by resource id to its fields web and llJobWeb, and
 * clears both fields again on unbind.
 */
package com.selriza.android.safe.activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selriza.android.safe.R;
import com.selriza.android.safe.util.TbWebView;

public class JobWebviewActivity_ViewBinding implements Unbinder {
  private JobWebviewActivity target;

  @UiThread
  public JobWebviewActivity_ViewBinding(JobWebviewActivity target) {
    // The one-argument form searches under the window's decor view, so the activity's layout must
    // already be set when it runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JobWebviewActivity_ViewBinding(JobWebviewActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type; the quoted
    // text names the field in that error.
    target.web = Utils.findRequiredViewAsType(source, R.id.web, "field 'web'", TbWebView.class);
    target.llJobWeb = Utils.findRequiredViewAsType(source, R.id.ll_job_web, "field 'llJobWeb'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JobWebviewActivity target = this.target;
    // Unbinding works once: target is nulled right after this check, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.web = null;
    target.llJobWeb = null;
  }
}
