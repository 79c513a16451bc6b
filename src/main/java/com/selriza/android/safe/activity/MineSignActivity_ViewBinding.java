/*
 * Connects MineSignActivity's annotated view fields to the views in its layout. The constructor
 * looks each one up by id under the given root, or under the window's decor view, and checks its
 * class. unbind nulls all of them and the target, so a second unbind throws.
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
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.selriza.android.safe.R;

public class MineSignActivity_ViewBinding implements Unbinder {
    /**
     * Kept only until unbind; null afterwards means the bindings are cleared.
     */
    private MineSignActivity target;

    @UiThread
    public MineSignActivity_ViewBinding(MineSignActivity target) {
        // The decor view holds the layout only after setContentView, so this constructor must be
        // called after it.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MineSignActivity_ViewBinding(MineSignActivity target, View source) {
        this.target = target;

        // Fails when an id is missing under source or belongs to a view of another class, naming
        // the field in the message; the RecyclerView and SmartRefreshLayout are checked the same
        // way.
        target.imgBtnNavigationLeft = Utils.findRequiredViewAsType(source, R.id.imgBtnNavigationLeft, "field 'imgBtnNavigationLeft'", ImageButton.class);
        target.btnNavigationTitle = Utils.findRequiredViewAsType(source, R.id.btnNavigationTitle, "field 'btnNavigationTitle'", Button.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.ivNoData = Utils.findRequiredViewAsType(source, R.id.iv_no_data, "field 'ivNoData'", ImageView.class);
        target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvNoData'", TextView.class);
        target.llNoData = Utils.findRequiredViewAsType(source, R.id.ll_no_data, "field 'llNoData'", LinearLayout.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MineSignActivity target = this.target;
        // A null target means unbind already ran, so repeating it is rejected.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgBtnNavigationLeft = null;
        target.btnNavigationTitle = null;
        target.recyclerView = null;
        target.ivNoData = null;
        target.tvNoData = null;
        target.llNoData = null;
        target.refreshLayout = null;
    }
}
