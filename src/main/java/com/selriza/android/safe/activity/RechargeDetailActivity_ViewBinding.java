/*
 * Fills RechargeDetailActivity's three navigation-bar fields from a view tree and nulls them again
 * in unbind(). The stored target is what tells a first unbind() from a repeated one.
 */
package com.selriza.android.safe.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selriza.android.safe.R;

public class RechargeDetailActivity_ViewBinding implements Unbinder {
    private RechargeDetailActivity target;

    @UiThread
    public RechargeDetailActivity_ViewBinding(RechargeDetailActivity target) {
        // Uses the window's decor view as the search root, so the activity's content view must
        // already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RechargeDetailActivity_ViewBinding(RechargeDetailActivity target, View source) {
        this.target = target;

        // A missing ID, or a view of another class, makes Butter Knife throw IllegalStateException
        // naming the quoted field.
        target.imgBtnNavigationLeft = Utils.findRequiredViewAsType(source, R.id.imgBtnNavigationLeft, "field 'imgBtnNavigationLeft'", ImageButton.class);
        target.btnNavigationTitle = Utils.findRequiredViewAsType(source, R.id.btnNavigationTitle, "field 'btnNavigationTitle'", Button.class);
        target.rlNavigation = Utils.findRequiredViewAsType(source, R.id.rlNavigation, "field 'rlNavigation'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RechargeDetailActivity target = this.target;
        if (target == null) {
            // Reached when unbind() runs twice, since the first call nulls target.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.imgBtnNavigationLeft = null;
        target.btnNavigationTitle = null;
        target.rlNavigation = null;
    }
}
