/*
 * Binds views for HomeActivity. The constructor looks up each annotated view by id under a root
 * view and assigns it to the matching field, and unbind sets those fields back to null. The
 * single-argument constructor uses the window's decor view as that root, so the content view must
 * already be set.
 */
package com.selriza.android.safe.activity.home;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.selriza.android.library.RoundImageView;
import com.selriza.android.safe.R;

public class HomeActivity_ViewBinding implements Unbinder {
  private HomeActivity target;

  @UiThread
  public HomeActivity_ViewBinding(HomeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomeActivity_ViewBinding(HomeActivity target, View source) {
    this.target = target;

    // Each lookup fails with the quoted field description if the id is absent from the root or the
    // view has a different type, so every bound id must exist in the layout.
    target.rlNavigation = Utils.findRequiredViewAsType(source, R.id.rl_navigation, "field 'rlNavigation'", RelativeLayout.class);
    target.llBannerBg = Utils.findRequiredViewAsType(source, R.id.ll_banner_bg, "field 'llBannerBg'", LinearLayout.class);
    target.rivNavigationHead = Utils.findRequiredViewAsType(source, R.id.riv_navigation_head, "field 'rivNavigationHead'", RoundImageView.class);
    target.tvNavigationTitle = Utils.findRequiredViewAsType(source, R.id.tv_navigation_title, "field 'tvNavigationTitle'", TextView.class);
    target.ivNavigationScan = Utils.findRequiredViewAsType(source, R.id.iv_navigation_scan, "field 'ivNavigationScan'", ImageView.class);
    target.ivNavigationService = Utils.findRequiredViewAsType(source, R.id.iv_navigation_service, "field 'ivNavigationService'", ImageView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.flBannerOtherBg = Utils.findRequiredViewAsType(source, R.id.fl_banner_other_bg, "field 'flBannerOtherBg'", FrameLayout.class);
    target.footer = Utils.findRequiredViewAsType(source, R.id.footer, "field 'footer'", ClassicsFooter.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeActivity target = this.target;
    // unbind may run only once; a second call throws because target is already null. Clearing
    // target first also stops this binding from holding on to the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlNavigation = null;
    target.llBannerBg = null;
    target.rivNavigationHead = null;
    target.tvNavigationTitle = null;
    target.ivNavigationScan = null;
    target.ivNavigationService = null;
    target.refreshLayout = null;
    target.recyclerView = null;
    target.flBannerOtherBg = null;
    target.footer = null;
  }
}
