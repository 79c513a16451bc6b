/*
 * Binds the views of the discount history list screen, including its list, empty-state views and
 * pull-to-refresh layout, to fields of HistoryDiscountActivity, then clears them on unbind. All
 * lookups run once in a constructor from a root view. unbind nulls the same eleven fields and may
 * be called only once.
 */
package com.normemex.common.function.lib.module.discount.history;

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
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.normemex.common.function.lib.R;

public class HistoryDiscountActivity_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run, which is how a repeated unbind is detected.
   */
  private HistoryDiscountActivity target;

  @UiThread
  public HistoryDiscountActivity_ViewBinding(HistoryDiscountActivity target) {
    // Searches the whole window through its decor view, so the activity's layout must already be
    // set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HistoryDiscountActivity_ViewBinding(HistoryDiscountActivity target, View source) {
    this.target = target;

    // Each call throws IllegalStateException with the quoted field text if the id is missing under
    // source or its view has another class, so the layout must hold all eleven ids.
    target.ivNavigationLeft = Utils.findRequiredViewAsType(source, R.id.iv_navigation_left, "field 'ivNavigationLeft'", ImageView.class);
    target.tvNavigationTitle = Utils.findRequiredViewAsType(source, R.id.tv_navigation_title, "field 'tvNavigationTitle'", TextView.class);
    target.ivNavigationRight = Utils.findRequiredViewAsType(source, R.id.iv_navigation_right, "field 'ivNavigationRight'", ImageView.class);
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvTips'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.ivNoData = Utils.findRequiredViewAsType(source, R.id.iv_no_data, "field 'ivNoData'", ImageView.class);
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvNoData'", TextView.class);
    target.llNoData = Utils.findRequiredViewAsType(source, R.id.ll_no_data, "field 'llNoData'", LinearLayout.class);
    target.footer = Utils.findRequiredViewAsType(source, R.id.footer, "field 'footer'", ClassicsFooter.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.tvDiscountHistory = Utils.findRequiredViewAsType(source, R.id.tv_discount_history, "field 'tvDiscountHistory'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HistoryDiscountActivity target = this.target;
    // A second call finds target null and throws, because the field is cleared before the views
    // are released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls each bound field so the activity no longer references these views after unbind.
    target.ivNavigationLeft = null;
    target.tvNavigationTitle = null;
    target.ivNavigationRight = null;
    target.tvTips = null;
    target.recyclerView = null;
    target.ivNoData = null;
    target.tvNoData = null;
    target.llNoData = null;
    target.footer = null;
    target.refreshLayout = null;
    target.tvDiscountHistory = null;
  }
}
