/*
 * Binds the ticket screen's six views: the constructor finds each view by id and stores it in a
 * field of the activity, and unbind clears those fields and the link to the activity. Binding must
 * happen after the activity's layout is set, and unbind may run only once.
 */
package com.selriza.android.safe.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.selriza.android.safe.R;

public class MineTicketActivity_ViewBinding implements Unbinder {
  private MineTicketActivity target;

  @UiThread
  public MineTicketActivity_ViewBinding(MineTicketActivity target) {
    // With no explicit root, views are searched for under the window's decor view, which holds the
    // whole content layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MineTicketActivity_ViewBinding(MineTicketActivity target, View source) {
    this.target = target;

    // Each lookup throws, with the quoted field name in the message, if the id is missing or the
    // view is not of the given class, so a layout change surfaces here at bind time.
    target.imgBtnNavigationLeft = Utils.findRequiredViewAsType(source, R.id.imgBtnNavigationLeft, "field 'imgBtnNavigationLeft'", ImageButton.class);
    target.btnNavigationTitle = Utils.findRequiredViewAsType(source, R.id.btnNavigationTitle, "field 'btnNavigationTitle'", Button.class);
    target.tabTrainPlan = Utils.findRequiredViewAsType(source, R.id.tab_train_plan, "field 'tabTrainPlan'", TabLayout.class);
    target.pagerTrainPlan = Utils.findRequiredViewAsType(source, R.id.pager_train_plan, "field 'pagerTrainPlan'", ViewPager.class);
    target.tvVolumeHistory = Utils.findRequiredViewAsType(source, R.id.tv_volume_history, "field 'tvVolumeHistory'", TextView.class);
    target.rlNavigation = Utils.findRequiredViewAsType(source, R.id.rlNavigation, "field 'rlNavigation'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MineTicketActivity target = this.target;
    // A second unbind throws. The target is cleared before its fields so this binding no longer
    // keeps the activity reachable.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgBtnNavigationLeft = null;
    target.btnNavigationTitle = null;
    target.tabTrainPlan = null;
    target.pagerTrainPlan = null;
    target.tvVolumeHistory = null;
    target.rlNavigation = null;
  }
}
