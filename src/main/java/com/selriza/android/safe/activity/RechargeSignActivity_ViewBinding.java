/*
 * Binds the eight view fields that RechargeSignActivity marks with @BindView, and nulls them in
 * unbind(). The activity's other view fields are not touched here; the activity looks those up
 * itself from its inflated dialog layouts. The stored target records whether the bindings are
 * still live.
 */
package com.selriza.android.safe.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selriza.android.safe.R;
import com.selriza.android.safe.view.ShapeTextView;
import com.venusic.handwrite.view.HandWriteView;

public class RechargeSignActivity_ViewBinding implements Unbinder {
    private RechargeSignActivity target;

    @UiThread
    public RechargeSignActivity_ViewBinding(RechargeSignActivity target) {
        // Searches the whole window from its decor view, which holds the activity's views only
        // after setContentView.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RechargeSignActivity_ViewBinding(RechargeSignActivity target, View source) {
        this.target = target;

        // Every lookup is required: a missing ID, or a view of another class, makes Butter Knife
        // throw IllegalStateException naming the quoted field.
        target.imgBtnNavigationLeft = Utils.findRequiredViewAsType(source, R.id.imgBtnNavigationLeft, "field 'imgBtnNavigationLeft'", ImageButton.class);
        target.btnNavigationTitle = Utils.findRequiredViewAsType(source, R.id.btnNavigationTitle, "field 'btnNavigationTitle'", Button.class);
        // The layout must declare HandWriteView, or a subclass, for this ID, and the app's
        // ShapeTextView for btn_clear, since the casts are to those classes.
        target.drawView = Utils.findRequiredViewAsType(source, R.id.draw_view, "field 'drawView'", HandWriteView.class);
        target.tvPromit = Utils.findRequiredViewAsType(source, R.id.tv_promit, "field 'tvPromit'", TextView.class);
        target.btnClear = Utils.findRequiredViewAsType(source, R.id.btn_clear, "field 'btnClear'", ShapeTextView.class);
        target.cbAgreeProtocol = Utils.findRequiredViewAsType(source, R.id.cb_agree_protocol, "field 'cbAgreeProtocol'", CheckBox.class);
        target.tvAgreement = Utils.findRequiredViewAsType(source, R.id.tv_agreement, "field 'tvAgreement'", TextView.class);
        target.btnSave = Utils.findRequiredViewAsType(source, R.id.btn_save, "field 'btnSave'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RechargeSignActivity target = this.target;
        // A second unbind() throws here because the first call set target to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.imgBtnNavigationLeft = null;
        target.btnNavigationTitle = null;
        target.drawView = null;
        target.tvPromit = null;
        target.btnClear = null;
        target.cbAgreeProtocol = null;
        target.tvAgreement = null;
        target.btnSave = null;
    }
}
