/*
 * Connects MineRechargeRecordDetailActivity's annotated view fields to the views in its layout and
 * later releases them. The constructor takes either an explicit root view or the activity window's
 * decor view, then assigns each field by looking up its id and checking the view's class. unbind
 * nulls the same fields and the stored target, so it may be called only once per binding.
 */
package com.selriza.android.safe.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selriza.android.safe.R;

public class MineRechargeRecordDetailActivity_ViewBinding implements Unbinder {
    /**
     * Held only until unbind; a null value marks the binding as cleared.
     */
    private MineRechargeRecordDetailActivity target;

    @UiThread
    public MineRechargeRecordDetailActivity_ViewBinding(MineRechargeRecordDetailActivity target) {
        // Searches from the window's decor view, so setContentView must already have run when this
        // is created.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MineRechargeRecordDetailActivity_ViewBinding(MineRechargeRecordDetailActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when the id is absent under source or the view is not of
        // the given class; the quoted field name is used to describe that failure.
        target.imgBtnNavigationLeft = Utils.findRequiredViewAsType(source, R.id.imgBtnNavigationLeft, "field 'imgBtnNavigationLeft'", ImageButton.class);
        target.btnNavigationTitle = Utils.findRequiredViewAsType(source, R.id.btnNavigationTitle, "field 'btnNavigationTitle'", Button.class);
        target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
        target.tvCardNo = Utils.findRequiredViewAsType(source, R.id.tv_card_no, "field 'tvCardNo'", TextView.class);
        target.tvTel = Utils.findRequiredViewAsType(source, R.id.tv_tel, "field 'tvTel'", TextView.class);
        target.tvAmount = Utils.findRequiredViewAsType(source, R.id.tv_amount, "field 'tvAmount'", TextView.class);
        target.tvRelAmount = Utils.findRequiredViewAsType(source, R.id.tv_rel_amount, "field 'tvRelAmount'", TextView.class);
        target.tvPayTime = Utils.findRequiredViewAsType(source, R.id.tv_pay_time, "field 'tvPayTime'", TextView.class);
        target.tvPayModel = Utils.findRequiredViewAsType(source, R.id.tv_pay_model, "field 'tvPayModel'", TextView.class);
        target.tvProjectName = Utils.findRequiredViewAsType(source, R.id.tv_project_name, "field 'tvProjectName'", TextView.class);
        target.tvPayee = Utils.findRequiredViewAsType(source, R.id.tv_payee, "field 'tvPayee'", TextView.class);
        target.tvRechargeModel = Utils.findRequiredViewAsType(source, R.id.tv_recharge_model, "field 'tvRechargeModel'", TextView.class);
        target.tvOrderNumber = Utils.findRequiredViewAsType(source, R.id.tv_order_number, "field 'tvOrderNumber'", TextView.class);
        target.tvVolumeName = Utils.findRequiredViewAsType(source, R.id.tv_volume_name, "field 'tvVolumeName'", TextView.class);
        target.tvIntegral = Utils.findRequiredViewAsType(source, R.id.tv_integral, "field 'tvIntegral'", TextView.class);
        target.tvBonus = Utils.findRequiredViewAsType(source, R.id.tv_bonus, "field 'tvBonus'", TextView.class);
        target.tvSaveMoney = Utils.findRequiredViewAsType(source, R.id.tv_save_money, "field 'tvSaveMoney'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MineRechargeRecordDetailActivity target = this.target;
        // A second call finds target already null and throws instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is copied to a local and the field cleared before the views are nulled, so
        // this object stops referencing the activity.
        this.target = null;

        // Nulling the fields drops the activity's references to its view tree; any code using
        // these fields after unbind sees null.
        target.imgBtnNavigationLeft = null;
        target.btnNavigationTitle = null;
        target.tvUserName = null;
        target.tvCardNo = null;
        target.tvTel = null;
        target.tvAmount = null;
        target.tvRelAmount = null;
        target.tvPayTime = null;
        target.tvPayModel = null;
        target.tvProjectName = null;
        target.tvPayee = null;
        target.tvRechargeModel = null;
        target.tvOrderNumber = null;
        target.tvVolumeName = null;
        target.tvIntegral = null;
        target.tvBonus = null;
        target.tvSaveMoney = null;
    }
}
