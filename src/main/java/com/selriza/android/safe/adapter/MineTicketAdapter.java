/*
 * Binds Ticket rows whose look depends first on the adapter-wide auditState and then on each
 * ticket's useState and state. For auditState 3 or 4, every row gets a grey use button and a used
 * or overdue stamp. For any other value, each ticket decides whether its use button is active.
 * Child clicks come back to onItemChildClick: the use button opens the training plan list, and the
 * row opens the ticket detail by ticket id.
 */
package com.selriza.android.safe.adapter;

import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selriza.android.safe.R;
import com.selriza.android.safe.entity.Ticket;
import com.selriza.android.safe.util.UIHelper;

import java.util.List;

public class MineTicketAdapter extends BaseQuickAdapter<Ticket, BaseViewHolder>
        implements BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Set once in the constructor with no setter, so every row in this adapter takes the same
     * branch in convert.
     */
    int auditState;


    /**
     * @param auditState  标记状态,使用 判断 操作
     */
    public MineTicketAdapter(int layoutResId, @Nullable List<Ticket> data, int auditState) {
        super(layoutResId, data);
        this.auditState = auditState;

        setOnItemChildClickListener(this);
    }

    @Override
    protected void convert(BaseViewHolder helper, Ticket item) {

        // 单位名称
        helper.setText(R.id.tv_volume_hour_name, item.getTicketUnitTypeName());
        // 类型名称
        helper.setText(R.id.tv_volume_type_name, item.getTicketTypeName());
        // 课时券名称
        helper.setText(R.id.tv_volume_name, item.getTicketName());
        // 适用平台名称
        helper.setText(R.id.tv_volume_time, "适用于" + item.getPlatformNames());
        // Example: auditState 3 shows the grey button with ic_ticket_used, 4 shows
        // ic_ticket_overdue, and a value such as 1 falls through to the per-ticket check.
        if (auditState == 3 || auditState == 4) {
            helper.setImageResource(R.id.iv_use_volume, R.mipmap.use_ticket_grey_btn);
            helper.setVisible(R.id.iv_ticket_state, true);
            if (auditState == 3) {
                helper.setImageResource(R.id.iv_ticket_state, R.mipmap.ic_ticket_used);
            } else {
                // 已过期
                helper.setImageResource(R.id.iv_ticket_state, R.mipmap.ic_ticket_overdue);
            }
        } else {
            // 仅当使用状态和券状态都为1时可点击使用
            if (item.getUseState() == 1 && item.getState() == 1) {
                // The use button is registered for clicks only here; a recycled grey button is
                // ignored in onItemChildClick.
                helper.addOnClickListener(R.id.iv_use_volume);
                helper.setImageResource(R.id.iv_use_volume, R.mipmap.use_ticket_blue_btn);
            } else {
                helper.setImageResource(R.id.iv_use_volume, R.mipmap.use_ticket_grey_btn);
            }
        }
        // The row container is always clickable, whatever the audit or use state.
        helper.addOnClickListener(R.id.ll_volume_item);

    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.iv_use_volume: // 使用课时券
                Ticket ticket = getItem(position);
                // The state is checked again at click time because the holder may have been bound
                // to an active ticket earlier.
                if (ticket != null && ticket.getUseState() == 1 && ticket.getState() == 1) {
                    UIHelper.toTrainPlanAll(mContext, 1);
                }
                break;
            case R.id.ll_volume_item: // 点击布局进入到 课时券的详细信息
                Ticket item = getItem(position);
                // getItem returns null for a position outside the data, so the null check avoids
                // opening a detail page without a ticket.
                if(item != null){
                    UIHelper.toMineTicketDetail(mContext,item.getTicketId());
                }
                break;
            default:
                break;
        }

    }
}
