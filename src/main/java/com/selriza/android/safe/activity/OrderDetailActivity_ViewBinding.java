/*
 * Connects the view fields of OrderDetailActivity to their layout ids and clears them again. The
 * one-argument constructor searches the window's decor view, and the two-argument constructor
 * looks up each required view by id and casts it to the field's type. unbind nulls every field and
 * refuses to run twice.
 */
package com.selriza.android.safe.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selriza.android.safe.R;
import com.selriza.android.safe.view.ShapeTextView;

public class OrderDetailActivity_ViewBinding implements Unbinder {
  private OrderDetailActivity target;

  @UiThread
  public OrderDetailActivity_ViewBinding(OrderDetailActivity target) {
    // Uses the activity's whole window content as the search root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderDetailActivity_ViewBinding(OrderDetailActivity target, View source) {
    this.target = target;

    // Each lookup requires the id to exist in the layout and to have the field's type; the quoted
    // name identifies the field if either requirement fails.
    target.imgBtnNavigationLeft = Utils.findRequiredViewAsType(source, R.id.imgBtnNavigationLeft, "field 'imgBtnNavigationLeft'", ImageButton.class);
    target.btnNavigationTitle = Utils.findRequiredViewAsType(source, R.id.btnNavigationTitle, "field 'btnNavigationTitle'", Button.class);
    target.tvPlanName = Utils.findRequiredViewAsType(source, R.id.tv_plan_name, "field 'tvPlanName'", TextView.class);
    target.tvPlanDuration = Utils.findRequiredViewAsType(source, R.id.tv_plan_duration, "field 'tvPlanDuration'", TextView.class);
    target.tvSurplusDuration = Utils.findRequiredViewAsType(source, R.id.tv_surplus_duration, "field 'tvSurplusDuration'", TextView.class);
    target.tvOrderAmount = Utils.findRequiredViewAsType(source, R.id.tv_order_amount, "field 'tvOrderAmount'", TextView.class);
    target.tvVolumeType = Utils.findRequiredViewAsType(source, R.id.tv_volume_type, "field 'tvVolumeType'", TextView.class);
    target.llDeductibleAmount = Utils.findRequiredViewAsType(source, R.id.ll_deductible_amount, "field 'llDeductibleAmount'", LinearLayout.class);
    target.stvTicketTip = Utils.findRequiredViewAsType(source, R.id.stv_ticket_tip, "field 'stvTicketTip'", ShapeTextView.class);
    target.tvVolumeUseCount = Utils.findRequiredViewAsType(source, R.id.tv_volume_use_count, "field 'tvVolumeUseCount'", TextView.class);
    target.tvPayAmount = Utils.findRequiredViewAsType(source, R.id.tv_pay_amount, "field 'tvPayAmount'", TextView.class);
    target.btnPay = Utils.findRequiredViewAsType(source, R.id.btn_pay, "field 'btnPay'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderDetailActivity target = this.target;
    // Clearing target first makes a second unbind call throw instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgBtnNavigationLeft = null;
    target.btnNavigationTitle = null;
    target.tvPlanName = null;
    target.tvPlanDuration = null;
    target.tvSurplusDuration = null;
    target.tvOrderAmount = null;
    target.tvVolumeType = null;
    target.llDeductibleAmount = null;
    target.stvTicketTip = null;
    target.tvVolumeUseCount = null;
    target.tvPayAmount = null;
    target.btnPay = null;
  }
}
