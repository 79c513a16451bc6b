/*
 * Wires the fields of MessageJobAdapter.MessageViewHolder to the views of one row, following
 * ButterKnife's Unbinder contract. The constructor looks up each view by id and casts it to the
 * field's type. unbind later clears those fields and marks the binding as spent, so the row's
 * views are no longer referenced from the holder.
 */
package com.selriza.android.safe.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selriza.android.safe.R;
import com.selriza.android.safe.view.ShapeTextView;

public class MessageJobAdapter$MessageViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; set to null by unbind to mark the binding as cleared.
   */
  private MessageJobAdapter.MessageViewHolder target;

  @UiThread
  public MessageJobAdapter$MessageViewHolder_ViewBinding(MessageJobAdapter.MessageViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from source or the view has another type,
    // naming the field in the message.
    target.llState = Utils.findRequiredViewAsType(source, R.id.ll_state, "field 'llState'", LinearLayout.class);
    target.tvState = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'tvState'", TextView.class);
    target.tvRead = Utils.findRequiredViewAsType(source, R.id.tv_read, "field 'tvRead'", TextView.class);
    target.tvClearRead = Utils.findRequiredViewAsType(source, R.id.tv_clear_read, "field 'tvClearRead'", TextView.class);
    target.llOperation = Utils.findRequiredViewAsType(source, R.id.ll_operation, "field 'llOperation'", LinearLayout.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.stvBuy = Utils.findRequiredViewAsType(source, R.id.stv_buy, "field 'stvBuy'", ShapeTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageJobAdapter.MessageViewHolder target = this.target;
    // A second call to unbind fails here instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference first means any later call hits the check above.
    this.target = null;

    // Each bound view field is set back to null.
    target.llState = null;
    target.tvState = null;
    target.tvRead = null;
    target.tvClearRead = null;
    target.llOperation = null;
    target.ivIcon = null;
    target.tvTitle = null;
    target.tvTime = null;
    target.tvContent = null;
    target.stvBuy = null;
  }
}
