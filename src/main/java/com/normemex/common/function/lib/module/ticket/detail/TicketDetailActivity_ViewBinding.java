/*
 * Binds the widgets of a ticket detail screen to fields of a TicketDetailActivity and later
 * releases them. Either constructor looks up each widget by resource id and casts it to the
 * field's type. unbind drops the activity reference and nulls every bound field, and may succeed
 * only once per binding object.
 */
package com.normemex.common.function.lib.module.ticket.detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.normemex.common.function.lib.R;

import lib.android.tb.common.view.ShapeTextView;

public class TicketDetailActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind treats null as already cleared.
   */
  private TicketDetailActivity target;

  @UiThread
  public TicketDetailActivity_ViewBinding(TicketDetailActivity target) {
    // Searches the window's decor view, the root of the whole window, so the activity's layout
    // must already be set or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TicketDetailActivity_ViewBinding(TicketDetailActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is absent or the view has another type, naming the
    // quoted field in the error, so a missing widget stops construction.
    target.ivNavigationLeft = Utils.findRequiredViewAsType(source, R.id.iv_navigation_left, "field 'ivNavigationLeft'", ImageView.class);
    target.tvNavigationTitle = Utils.findRequiredViewAsType(source, R.id.tv_navigation_title, "field 'tvNavigationTitle'", TextView.class);
    target.tvTicketTypeName = Utils.findRequiredViewAsType(source, R.id.tv_ticket_type_name, "field 'tvTicketTypeName'", TextView.class);
    target.tvTicketState = Utils.findRequiredViewAsType(source, R.id.tv_ticket_state, "field 'tvTicketState'", TextView.class);
    target.tvUseTime = Utils.findRequiredViewAsType(source, R.id.tv_use_time, "field 'tvUseTime'", TextView.class);
    // The only binding whose type is the library ShapeTextView rather than a platform widget.
    target.stvUse = Utils.findRequiredViewAsType(source, R.id.stv_use, "field 'stvUse'", ShapeTextView.class);
    target.tvDiscount = Utils.findRequiredViewAsType(source, R.id.tv_discount, "field 'tvDiscount'", TextView.class);
    target.tvScene = Utils.findRequiredViewAsType(source, R.id.tv_scene, "field 'tvScene'", TextView.class);
    target.tvConsume = Utils.findRequiredViewAsType(source, R.id.tv_consume, "field 'tvConsume'", TextView.class);
    target.tvCommodityType = Utils.findRequiredViewAsType(source, R.id.tv_commodity_type, "field 'tvCommodityType'", TextView.class);
    target.tvCommodityName = Utils.findRequiredViewAsType(source, R.id.tv_commodity_name, "field 'tvCommodityName'", TextView.class);
    target.tvBuyTime = Utils.findRequiredViewAsType(source, R.id.tv_buy_time, "field 'tvBuyTime'", TextView.class);
    target.tvBuyCount = Utils.findRequiredViewAsType(source, R.id.tv_buy_count, "field 'tvBuyCount'", TextView.class);
    target.tvBuyAmount = Utils.findRequiredViewAsType(source, R.id.tv_buy_amount, "field 'tvBuyAmount'", TextView.class);
    target.tvExplain = Utils.findRequiredViewAsType(source, R.id.tv_explain, "field 'tvExplain'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TicketDetailActivity target = this.target;
    // A second unbind call throws instead of silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any later call hits the check above.
    this.target = null;

    // Nulling the fields lets the views be released even if the activity object stays alive.
    target.ivNavigationLeft = null;
    target.tvNavigationTitle = null;
    target.tvTicketTypeName = null;
    target.tvTicketState = null;
    target.tvUseTime = null;
    target.stvUse = null;
    target.tvDiscount = null;
    target.tvScene = null;
    target.tvConsume = null;
    target.tvCommodityType = null;
    target.tvCommodityName = null;
    target.tvBuyTime = null;
    target.tvBuyCount = null;
    target.tvBuyAmount = null;
    target.tvExplain = null;
  }
}
