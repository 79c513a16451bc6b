/*
 * Connects MineActivity's annotated view fields to the views in its layout: the constructor looks
 * up each id under a root view and assigns it, and unbind sets the same fields back to null. A
 * binding can be cleared only once.
 */
package com.selriza.android.safe.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selriza.android.library.RoundImageView;
import com.selriza.android.safe.R;

/**
 * ButterKnife.bind(this) in MineActivity finds this class from the activity's class name and
 * builds it against the window's decor view.
 */
public class MineActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity; it becomes null after unbind, which is how a second unbind is detected.
   */
  private MineActivity target;

  /**
   * Uses the window's decor view as the root, so each id is searched in the whole content that
   * setContentView installed; setContentView must have run first.
   */
  @UiThread
  public MineActivity_ViewBinding(MineActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MineActivity_ViewBinding(MineActivity target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException naming the field if the id is missing from the
    // layout or the view has another type, so a layout change that drops a view fails here instead
    // of later with a null.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", RoundImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.tvCardNo = Utils.findRequiredViewAsType(source, R.id.tv_card_no, "field 'tvCardNo'", TextView.class);
    target.tvUserIntegral = Utils.findRequiredViewAsType(source, R.id.tv_user_integral, "field 'tvUserIntegral'", TextView.class);
    target.tvUserVolume = Utils.findRequiredViewAsType(source, R.id.tv_user_volume, "field 'tvUserVolume'", TextView.class);
    target.llMineData = Utils.findRequiredViewAsType(source, R.id.ll_mine_data, "field 'llMineData'", LinearLayout.class);
    target.llMineVolume = Utils.findRequiredViewAsType(source, R.id.ll_mine_volume, "field 'llMineVolume'", LinearLayout.class);
    target.llMineIntegral = Utils.findRequiredViewAsType(source, R.id.ll_mine_integral, "field 'llMineIntegral'", LinearLayout.class);
    target.llMineRechargeRecord = Utils.findRequiredViewAsType(source, R.id.ll_mine_recharge_record, "field 'llMineRechargeRecord'", LinearLayout.class);
    target.llMinePayRecord = Utils.findRequiredViewAsType(source, R.id.ll_mine_pay_record, "field 'llMinePayRecord'", LinearLayout.class);
    target.llMineSignRecord = Utils.findRequiredViewAsType(source, R.id.ll_mine_sign_record, "field 'llMineSignRecord'", LinearLayout.class);
    target.llMineTrainDetail = Utils.findRequiredViewAsType(source, R.id.ll_mine_train_detail, "field 'llMineTrainDetail'", LinearLayout.class);
    target.llMineDiscount = Utils.findRequiredViewAsType(source, R.id.ll_mine_discount, "field 'llMineDiscount'", LinearLayout.class);
  }

  /**
   * Clears the bindings; it may run at most once per instance.
   */
  @Override
  @CallSuper
  public void unbind() {
    MineActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a repeated call fails at the check above.
    this.target = null;

    // Releasing the views lets them be collected even while the activity object is still
    // referenced.
    target.ivBack = null;
    target.ivHead = null;
    target.tvUserName = null;
    target.tvCardNo = null;
    target.tvUserIntegral = null;
    target.tvUserVolume = null;
    target.llMineData = null;
    target.llMineVolume = null;
    target.llMineIntegral = null;
    target.llMineRechargeRecord = null;
    target.llMinePayRecord = null;
    target.llMineSignRecord = null;
    target.llMineTrainDetail = null;
    target.llMineDiscount = null;
  }
}
