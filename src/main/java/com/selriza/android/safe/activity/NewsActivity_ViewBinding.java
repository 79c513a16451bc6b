/*
 * Butter Knife binding for NewsActivity: the constructor fills its three @BindView fields from
 * views found by id under a root view, and unbind clears them again and can run only once.
 */
package com.selriza.android.safe.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selriza.android.safe.R;

import lib.android.tb.common.view.EnhanceTabLayout;

public class NewsActivity_ViewBinding implements Unbinder {
  private NewsActivity target;

  @UiThread
  public NewsActivity_ViewBinding(NewsActivity target) {
    // With no root view given, looks up views under the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewsActivity_ViewBinding(NewsActivity target, View source) {
    this.target = target;

    // A missing view, or one of the wrong type, fails here with an exception naming the field.
    target.enhanceTabSlide = Utils.findRequiredViewAsType(source, R.id.enhance_tab_slide, "field 'enhanceTabSlide'", EnhanceTabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewsActivity target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.enhanceTabSlide = null;
    target.viewPager = null;
    target.ivBack = null;
  }
}
