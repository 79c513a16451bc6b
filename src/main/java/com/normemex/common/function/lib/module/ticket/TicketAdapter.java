/*
 * Fills each ticket row and handles its clicks. Tapping the operation text asks the list view to
 * apply for a ticket whose gain state is 0. Tapping the row opens the ticket detail screen. The
 * adapter registers itself as the child-click handler when it is built, and convert makes both
 * views clickable on every bind.
 */
package com.normemex.common.function.lib.module.ticket;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.normemex.common.function.lib.R;
import com.normemex.common.function.lib.util.UIModuleHelper;

import java.util.List;

public class TicketAdapter extends BaseQuickAdapter<Ticket, BaseViewHolder> implements BaseQuickAdapter.OnItemChildClickListener {

    Activity activity;
    ICollarTicketView iTicketView;

    public TicketAdapter(Activity activity, int layoutResId, List<Ticket> data, ICollarTicketView iCollarTicketView) {
        super(layoutResId, data);
        this.activity = activity;
        this.iTicketView = iCollarTicketView;
        // Without this, the click targets registered in convert would reach no handler.
        setOnItemChildClickListener(this);
    }

    @Override
    protected void convert(BaseViewHolder helper, Ticket item) {

        helper.setText(R.id.tv_ticket_type_name, item.getDiscountTypeName());
        helper.setText(R.id.tv_ticket_name, item.getDiscountName());
        helper.setText(R.id.tv_ticket_time, item.getTicketUseTime());
        helper.setText(R.id.stv_ticket_discount, item.getDiscountRuleDetailJoin());
        // A gain value of 1 marks the row as gained and uses colour G1; any other value, including
        // 0, takes the second branch with colour c1.
        if (item.getIsGain() == 1) {
            helper.setGone(R.id.iv_is_gain, true);
            helper.setTextColor(R.id.tv_ticket_operation, ContextCompat.getColor(activity, R.color.G1));
        } else {
            helper.setGone(R.id.iv_is_gain, false);
            helper.setTextColor(R.id.tv_ticket_operation, ContextCompat.getColor(activity, R.color.c1));
        }
        // Both ids are registered on every bind, so onItemChildClick tells them apart by view id.
        helper.addOnClickListener(R.id.tv_ticket_operation, R.id.ll_ticket_item);

    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        int id = view.getId();
        Log.i("adapter", "点击事件" + id);
        Ticket item = this.getItem(position);
        if (id == R.id.tv_ticket_operation) {
            // Only a gain value of 0 is sent on, and only when a view was supplied; e.g. a value
            // of 1 does nothing.
            if (iTicketView != null && item.getIsGain() == 0) {
                iTicketView.putTicketApply(item, position);
            }
        } else if (id == R.id.ll_ticket_item) {
            // The row opens the detail screen whatever its gain state, passing the discount id,
            // gain value and position.
            UIModuleHelper.toCollarTicketDetail(activity, item.getDiscountId(), item.getIsGain(), position);
        }
    }
}
