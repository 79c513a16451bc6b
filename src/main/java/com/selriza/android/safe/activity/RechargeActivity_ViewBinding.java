/*
 * Binds the recharge screen's views into RechargeActivity's fields and later clears them. The
 * constructor looks up each view by resource ID under a root view and casts it to the field's
 * type. unbind() nulls every field the constructor set. The stored target links the two steps: it
 * is present from construction until the first unbind() and null afterwards.
 */
package com.selriza.android.safe.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selriza.android.safe.R;
import com.selriza.android.safe.view.ZpPhoneEditText;

/**
 * Implements Unbinder, so the caller can keep this object and call unbind() when the activity's
 * views are no longer needed; a second call throws.
 */
public class RechargeActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields are written. The constructor sets it and unbind() nulls it, which is
     * how a repeated unbind() is detected.
     */
    private RechargeActivity target;

    /**
     * Convenience form for an activity: it searches the whole window by passing the decor view as
     * the root. setContentView must already have run, or the required lookups fail.
     */
    @UiThread
    public RechargeActivity_ViewBinding(RechargeActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Every lookup below is required. If the ID is missing under source, or the view there has
     * another type, Butter Knife throws IllegalStateException with the quoted field description in
     * its message. A layout change that drops or retypes one of these views therefore fails here,
     * at bind time.
     */
    @UiThread
    public RechargeActivity_ViewBinding(RechargeActivity target, View source) {
        this.target = target;

        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvRechargeReocrd = Utils.findRequiredViewAsType(source, R.id.tv_recharge_reocrd, "field 'tvRechargeReocrd'", TextView.class);
        target.etSureAmount = Utils.findRequiredViewAsType(source, R.id.et_sure_amount, "field 'etSureAmount'", EditText.class);
        target.llSureAmount = Utils.findRequiredViewAsType(source, R.id.ll_sure_amount, "field 'llSureAmount'", LinearLayout.class);
        target.ivCloseNotice = Utils.findRequiredViewAsType(source, R.id.iv_close_notice, "field 'ivCloseNotice'", ImageView.class);
        target.llNotice = Utils.findRequiredViewAsType(source, R.id.ll_notice, "field 'llNotice'", LinearLayout.class);
        target.tvOperate = Utils.findRequiredViewAsType(source, R.id.tv_operate, "field 'tvOperate'", TextView.class);
        // Cast to the app's ZpPhoneEditText, so the layout must declare that class or a subclass
        // for this ID, not a plain EditText.
        target.etTelephone = Utils.findRequiredViewAsType(source, R.id.et_telephone, "field 'etTelephone'", ZpPhoneEditText.class);
        target.ivMailList = Utils.findRequiredViewAsType(source, R.id.iv_mail_list, "field 'ivMailList'", ImageView.class);
        target.etCustomAmount = Utils.findRequiredViewAsType(source, R.id.et_custom_amount, "field 'etCustomAmount'", EditText.class);
        target.llCustomSure = Utils.findRequiredViewAsType(source, R.id.ll_custom_sure, "field 'llCustomSure'", LinearLayout.class);
        target.llCustom = Utils.findRequiredViewAsType(source, R.id.ll_custom, "field 'llCustom'", LinearLayout.class);
        target.tvCustomSure = Utils.findRequiredViewAsType(source, R.id.tv_custom_sure, "field 'tvCustomSure'", TextView.class);
        target.tvDiscountMsg = Utils.findRequiredViewAsType(source, R.id.tv_discount_msg, "field 'tvDiscountMsg'", TextView.class);
        target.llDiscount = Utils.findRequiredViewAsType(source, R.id.ll_discount, "field 'llDiscount'", LinearLayout.class);
        target.llRechargeSure = Utils.findRequiredViewAsType(source, R.id.ll_recharge_sure, "field 'llRechargeSure'", LinearLayout.class);
        // Here the field name and the resource ID differ: mRecyclerView receives whatever
        // RecyclerView has the ID gv_recharge_amount.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.gv_recharge_amount, "field 'mRecyclerView'", RecyclerView.class);
        target.ivCleanTelephone = Utils.findRequiredViewAsType(source, R.id.iv_clean_telephone, "field 'ivCleanTelephone'", ImageView.class);
        target.tvRechargeSure = Utils.findRequiredViewAsType(source, R.id.tv_recharge_sure, "field 'tvRechargeSure'", TextView.class);
        target.llNoRechargeRule = Utils.findRequiredViewAsType(source, R.id.ll_no_recharge_rule, "field 'llNoRechargeRule'", LinearLayout.class);
        target.llRecharge = Utils.findRequiredViewAsType(source, R.id.ll_recharge, "field 'llRecharge'", LinearLayout.class);
        target.tvFailTips = Utils.findRequiredViewAsType(source, R.id.tv_fail_tips, "field 'tvFailTips'", TextView.class);
        target.flAdBanner = Utils.findRequiredViewAsType(source, R.id.fl_ad_banner, "field 'flAdBanner'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RechargeActivity target = this.target;
        // A second unbind() reaches this branch because the first call set target to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared first so that any later call, including a repeat, hits the check above.
        this.target = null;

        // Each field set in the constructor is reset to null, which drops the activity's
        // references into the view tree. Activity code that reads these fields after unbind() sees
        // null.
        target.ivBack = null;
        target.tvTitle = null;
        target.tvRechargeReocrd = null;
        target.etSureAmount = null;
        target.llSureAmount = null;
        target.ivCloseNotice = null;
        target.llNotice = null;
        target.tvOperate = null;
        target.etTelephone = null;
        target.ivMailList = null;
        target.etCustomAmount = null;
        target.llCustomSure = null;
        target.llCustom = null;
        target.tvCustomSure = null;
        target.tvDiscountMsg = null;
        target.llDiscount = null;
        target.llRechargeSure = null;
        target.mRecyclerView = null;
        target.ivCleanTelephone = null;
        target.tvRechargeSure = null;
        target.llNoRechargeRule = null;
        target.llRecharge = null;
        target.tvFailTips = null;
        target.flAdBanner = null;
    }
}
