/*
 * Binds five views of WebPageNavigationActivity by resource id when the binding is constructed,
 * and sets them back to null in unbind.
 */
package com.selriza.android.safe.tuanyou;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selriza.android.safe.R;

public class WebPageNavigationActivity_ViewBinding implements Unbinder {
  private WebPageNavigationActivity target;

  @UiThread
  public WebPageNavigationActivity_ViewBinding(WebPageNavigationActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set when this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WebPageNavigationActivity_ViewBinding(WebPageNavigationActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has a different type, and the quoted
    // description names the field in that error.
    target.x5Webview = Utils.findRequiredViewAsType(source, R.id.x5Webview, "field 'x5Webview'", X5WebView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", ProgressBar.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
    target.imgBtnNavigationLeft = Utils.findRequiredViewAsType(source, R.id.imgBtnNavigationLeft, "field 'imgBtnNavigationLeft'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebPageNavigationActivity target = this.target;
    // unbind can run only once: target is cleared first, so a second call throws instead of
    // clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the activity's fields drops its references to the views; the fields must not be
    // used after unbind.
    target.x5Webview = null;
    target.progressBar = null;
    target.tvTitle = null;
    target.ivClose = null;
    target.imgBtnNavigationLeft = null;
  }
}
