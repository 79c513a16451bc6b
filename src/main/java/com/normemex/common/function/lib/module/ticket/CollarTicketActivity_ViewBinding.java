/*
 * Looks up the ticket activity's toolbar, list, empty-state and refresh views by resource id and
 * stores each one in the matching activity field, then clears those fields again on unbind. The
 * constructor fills the fields, and unbind empties them, once only.
 */
package com.normemex.common.function.lib.module.ticket;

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

public class CollarTicketActivity_ViewBinding implements Unbinder {
    private CollarTicketActivity target;

    @UiThread
    public CollarTicketActivity_ViewBinding(CollarTicketActivity target) {
        // The decor view is searched, so the activity's content view must already be set;
        // otherwise the required lookups below find nothing.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CollarTicketActivity_ViewBinding(CollarTicketActivity target, View source) {
        this.target = target;

        // Each lookup fails at once, naming the quoted field, when the id is absent or the view
        // has a different type, so the layout must contain all eight ids.
        target.ivNavigationLeft = Utils.findRequiredViewAsType(source, R.id.iv_navigation_left, "field 'ivNavigationLeft'", ImageView.class);
        target.tvNavigationTitle = Utils.findRequiredViewAsType(source, R.id.tv_navigation_title, "field 'tvNavigationTitle'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.ivNoData = Utils.findRequiredViewAsType(source, R.id.iv_no_data, "field 'ivNoData'", ImageView.class);
        target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvNoData'", TextView.class);
        target.llNoData = Utils.findRequiredViewAsType(source, R.id.ll_no_data, "field 'llNoData'", LinearLayout.class);
        target.footer = Utils.findRequiredViewAsType(source, R.id.footer, "field 'footer'", ClassicsFooter.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CollarTicketActivity target = this.target;
        // A null target means unbind already ran; a second call throws instead of silently
        // passing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields, so any later call hits the check above.
        this.target = null;

        // Nulling every bound field lets the activity drop its view references after unbind.
        target.ivNavigationLeft = null;
        target.tvNavigationTitle = null;
        target.recyclerView = null;
        target.ivNoData = null;
        target.tvNoData = null;
        target.llNoData = null;
        target.footer = null;
        target.refreshLayout = null;
    }
}
