/*
 * Shows tickets in a BaseQuickAdapter list and keeps a group of checked tickets together with the
 * unit type that group belongs to. convert draws each row with blue backgrounds when the ticket's
 * selected flag is 1 and registers the row container for child clicks. A tap then runs
 * onItemChildClick, which may clear the current group and then hands the group list and the tapped
 * ticket to ICheckTicketResult. Clicks here never add tickets to the group: it is filled through
 * setChckedVolume, and the unit type can be preset through setSelectTicketUnitType.
 */
package com.selriza.android.safe.adapter;

import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selriza.android.safe.R;
import com.selriza.android.safe.entity.Ticket;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailTicketAdapter extends BaseQuickAdapter<Ticket, BaseViewHolder> implements BaseQuickAdapter.OnItemChildClickListener {

    ICheckTicketResult event;
    /**
     * getChckedList returns this same instance, and the callback receives it too, so callers see
     * every later clear or refill.
     */
    List<Ticket> chckedList = new ArrayList<>();
    /**
     * Zero means no unit type has been picked yet; the first tap then takes the tapped ticket's
     * unit type.
     */
    private int selectTicketUnitType = 0;

    public interface ICheckTicketResult {
        void onCheckTicketResult(List<Ticket> list, Ticket clickedTicket);
    }

    public OrderDetailTicketAdapter(int layoutResId, @Nullable List<Ticket> data, ICheckTicketResult event) {
        super(layoutResId, data);
        this.event = event;
        // The adapter handles its own child clicks, which is why convert registers ll_volume_item.
        this.setOnItemChildClickListener(this);
    }

    @Override
    protected void convert(BaseViewHolder helper, Ticket item) {
        // The "in use" marker is hidden on every row.
        helper.setGone(R.id.iv_use_volume, false);
        helper.setText(R.id.tv_volume_hour_name, item.getTicketUnitTypeName());
        helper.setText(R.id.tv_volume_type_name, item.getTicketTypeName());
        helper.setText(R.id.tv_volume_name, item.getTicketName());
        // The platform names are prefixed with the text for "applies to".
        helper.setText(R.id.tv_volume_time, "适用于" + item.getPlatformNames());
        // Only a selected value of exactly 1 gets the blue pair of backgrounds; every other value
        // gets the plain pair.
        if (item.getSelected() == 1) {
            helper.setBackgroundRes(R.id.ll_volume_type_name, R.mipmap.ticket_left_blue_bg);
            helper.setBackgroundRes(R.id.ll_volume_info, R.mipmap.ticket_right_blue_bg);
        } else {
            helper.setBackgroundRes(R.id.ll_volume_type_name, R.mipmap.ticket_left_bg);
            helper.setBackgroundRes(R.id.ll_volume_info, R.mipmap.ticket_right_bg);
        }
        // Without this registration, taps on the row container would never reach onItemChildClick.
        helper.addOnClickListener(R.id.ll_volume_item);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.ll_volume_item) {

            Ticket clickedTicket = (Ticket) getItem(position);

            // 检查当前点击行为是否需要清空。
            if (selectTicketUnitType == 0) {
                // 首次进行选择
                selectTicketUnitType = clickedTicket.getTicketUnitType();

            } else if (clickedTicket.getSelected() == 0) {

                // This branch runs only when a unit type is already set and the tapped ticket is
                // unselected. The group is cleared if the unit type differs or the unit count
                // differs from the first checked ticket. For example, with a group of type 2 and
                // count 3, tapping a ticket of type 2 and count 5 clears it, while tapping one of
                // type 2 and count 3 keeps it.
                if (chckedList.size() > 0) {
                    if (selectTicketUnitType != clickedTicket.getTicketUnitType()
                            || (clickedTicket.getUnitCount() != chckedList.get(0).getUnitCount()
                            && selectTicketUnitType == clickedTicket.getTicketUnitType())) {

                        // The selected flags are reset before the list is emptied, so those
                        // tickets draw the plain background the next time they are bound.
                        for (int i = 0; i < chckedList.size(); i++)
                            chckedList.get(i).setSelected(0);

                        chckedList.clear();
                    }
                }
            }

            // Passes the live group list, which may have just been emptied. The adapter does not
            // refresh the rows itself here.
            if (event != null) {
                event.onCheckTicketResult(chckedList, clickedTicket);
            }
        }
    }


    /**
     * Refills the existing list in place, so references already handed out through getChckedList
     * stay valid.
     */
    public void setChckedVolume(List<Ticket> list) {
        if (chckedList != null) {
            chckedList.clear();
        }
        chckedList.addAll(list);
    }

    public void setSelectTicketUnitType(int selectTicketUnitType) {
        this.selectTicketUnitType = selectTicketUnitType;
    }

    public List<Ticket> getChckedList() {
        return chckedList;
    }

}
