/*
 * Connects the six annotated view fields of MineRechargeRecordActivity to its tab_ticket layout
 * and sets them to null in unbind; it binds the same ids as the ticket history binding.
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

public class MineRechargeRecordActivity_ViewBinding implements Unbinder {
  private MineRechargeRecordActivity target;

  /**
   * Roots the lookups at the decor view, so setContentView has to come first, as it does in the
   * activity's onCreate.
   */
  @UiThread
  public MineRechargeRecordActivity_ViewBinding(MineRechargeRecordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MineRechargeRecordActivity_ViewBinding(MineRechargeRecordActivity target, View source) {
    this.target = target;

    // A missing id or a view of another type throws IllegalStateException naming the field, at
    // bind time.
    target.imgBtnNavigationLeft = Utils.findRequiredViewAsType(source, R.id.imgBtnNavigationLeft, "field 'imgBtnNavigationLeft'", ImageButton.class);
    target.btnNavigationTitle = Utils.findRequiredViewAsType(source, R.id.btnNavigationTitle, "field 'btnNavigationTitle'", Button.class);
    target.rlNavigation = Utils.findRequiredViewAsType(source, R.id.rlNavigation, "field 'rlNavigation'", RelativeLayout.class);
    target.tabTrainPlan = Utils.findRequiredViewAsType(source, R.id.tab_train_plan, "field 'tabTrainPlan'", TabLayout.class);
    target.pagerTrainPlan = Utils.findRequiredViewAsType(source, R.id.pager_train_plan, "field 'pagerTrainPlan'", ViewPager.class);
    target.tvVolumeHistory = Utils.findRequiredViewAsType(source, R.id.tv_volume_history, "field 'tvVolumeHistory'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MineRechargeRecordActivity target = this.target;
    // target doubles as the bound flag: null means unbind already ran, and it is cleared before
    // the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, reading any bound field on the activity gives null.
    target.imgBtnNavigationLeft = null;
    target.btnNavigationTitle = null;
    target.rlNavigation = null;
    target.tabTrainPlan = null;
    target.pagerTrainPlan = null;
    target.tvVolumeHistory = null;
  }
}
