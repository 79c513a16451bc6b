/*
 * Binds MessageJobFragment's list and empty-state views from a source view, and clears them again.
 * The constructor looks up both views by id and type and fails if either is missing. unbind sets
 * them to null and drops the target, so a second unbind throws IllegalStateException.
 */
package com.selriza.android.safe.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selriza.android.library.pulltorefesh.PullToRefreshListView;
import com.selriza.android.safe.R;

public class MessageJobFragment_ViewBinding implements Unbinder {
  private MessageJobFragment target;

  @UiThread
  public MessageJobFragment_ViewBinding(MessageJobFragment target, View source) {
    this.target = target;

    target.ptrListView = Utils.findRequiredViewAsType(source, R.id.ptr_list_view, "field 'ptrListView'", PullToRefreshListView.class);
    target.llNonews = Utils.findRequiredViewAsType(source, R.id.ll_nonews, "field 'llNonews'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageJobFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ptrListView = null;
    target.llNonews = null;
  }
}
