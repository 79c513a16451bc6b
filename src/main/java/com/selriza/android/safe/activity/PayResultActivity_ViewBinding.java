/*
 * Binds the views of PayResultActivity's layout onto its fields and later clears them. The
 * two-argument constructor looks up each required view by id under the given root and casts it to
 * the field's type. The one-argument form uses the window's decor view as that root, so it should
 * run once the content view is set. unbind works once: it drops the target reference, throws if
 * called again, then nulls every bound field so the activity stops holding the views.
 */
package com.selriza.android.safe.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selriza.android.safe.R;
import com.selriza.android.safe.view.ShapeTextView;

public class PayResultActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null marks the bindings as already released.
   */
  private PayResultActivity target;

  @UiThread
  public PayResultActivity_ViewBinding(PayResultActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PayResultActivity_ViewBinding(PayResultActivity target, View source) {
    this.target = target;

    // Each lookup fails at once if the id is absent from the given view tree or the view is not of
    // the stated class; the quoted field name goes into that error message.
    target.imgBtnNavigationLeft = Utils.findRequiredViewAsType(source, R.id.imgBtnNavigationLeft, "field 'imgBtnNavigationLeft'", ImageButton.class);
    target.btnNavigationTitle = Utils.findRequiredViewAsType(source, R.id.btnNavigationTitle, "field 'btnNavigationTitle'", Button.class);
    target.ivPayResult = Utils.findRequiredViewAsType(source, R.id.iv_pay_result, "field 'ivPayResult'", ImageView.class);
    target.tvPayFailTip = Utils.findRequiredViewAsType(source, R.id.tv_pay_fail_tip, "field 'tvPayFailTip'", TextView.class);
    target.llPaySuccess = Utils.findRequiredViewAsType(source, R.id.ll_pay_success, "field 'llPaySuccess'", LinearLayout.class);
    target.tvPayResult = Utils.findRequiredViewAsType(source, R.id.tv_pay_result, "field 'tvPayResult'", TextView.class);
    target.tvPayPromit = Utils.findRequiredViewAsType(source, R.id.tv_pay_promit, "field 'tvPayPromit'", TextView.class);
    target.stvOk = Utils.findRequiredViewAsType(source, R.id.stv_ok, "field 'stvOk'", ShapeTextView.class);
    target.stvToHome = Utils.findRequiredViewAsType(source, R.id.stv_to_home, "field 'stvToHome'", ShapeTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PayResultActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgBtnNavigationLeft = null;
    target.btnNavigationTitle = null;
    target.ivPayResult = null;
    target.tvPayFailTip = null;
    target.llPaySuccess = null;
    target.tvPayResult = null;
    target.tvPayPromit = null;
    target.stvOk = null;
    target.stvToHome = null;
  }
}
