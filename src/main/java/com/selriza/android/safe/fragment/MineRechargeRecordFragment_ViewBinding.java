/*
 * ButterKnife binder that fills MineRechargeRecordFragment's seven view fields from the given root
 * view and sets them back to null on unbind.
 */
package com.selriza.android.safe.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.selriza.android.safe.R;
import com.selriza.android.safe.view.ShapeTextView;

public class MineRechargeRecordFragment_ViewBinding implements Unbinder {
  private MineRechargeRecordFragment target;

  @UiThread
  public MineRechargeRecordFragment_ViewBinding(MineRechargeRecordFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, when the id is missing from the view tree
    // or the view has another type.
    target.stvTime = Utils.findRequiredViewAsType(source, R.id.stv_time, "field 'stvTime'", ShapeTextView.class);
    target.tvTotalDenomination = Utils.findRequiredViewAsType(source, R.id.tv_total_denomination, "field 'tvTotalDenomination'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.ivNoData = Utils.findRequiredViewAsType(source, R.id.iv_no_data, "field 'ivNoData'", ImageView.class);
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvNoData'", TextView.class);
    target.llNoData = Utils.findRequiredViewAsType(source, R.id.ll_no_data, "field 'llNoData'", LinearLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MineRechargeRecordFragment target = this.target;
    // A second unbind throws, so each bind must be matched by exactly one unbind, as onCreateView
    // and onDestroyView do.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields is what lets the fragment's onFinished detect a destroyed view by
    // checking refreshLayout for null.
    target.stvTime = null;
    target.tvTotalDenomination = null;
    target.recyclerView = null;
    target.ivNoData = null;
    target.tvNoData = null;
    target.llNoData = null;
    target.refreshLayout = null;
  }
}
