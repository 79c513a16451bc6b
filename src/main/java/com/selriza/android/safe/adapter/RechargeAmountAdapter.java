/*
 * Shows recharge options as cards in a BaseQuickAdapter, with at most one card highlighted.
 * lastPressIndex holds the highlighted position. convert compares each row's adapter position with
 * it to choose the selected or normal colours, and onItemChildClick toggles it and tells
 * ISelectAmount about a new choice. getRechargeAmount reads the current choice back, and
 * setLastPressIndex sets it from outside.
 */
package com.selriza.android.safe.adapter;

import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selriza.android.safe.R;
import com.selriza.android.safe.entity.RechargeAmount;
import com.selriza.android.safe.util.AmountUtil;

import java.util.List;

public class RechargeAmountAdapter extends BaseQuickAdapter<RechargeAmount, BaseViewHolder> implements BaseQuickAdapter.OnItemChildClickListener {
    Context mContext;
    ISelectAmount event;
    /**
     * Set to -1 when nothing is highlighted; otherwise it holds the adapter position of the
     * highlighted card.
     */
    private int lastPressIndex = -1;

    public interface ISelectAmount {

        void selectAmount(RechargeAmount data);

    }

    public RechargeAmountAdapter(Context context, int layoutResId, @Nullable List<RechargeAmount> data, ISelectAmount event) {
        super(layoutResId, data);
        this.mContext = context;
        this.event = event;
        this.setOnItemChildClickListener(this);
    }

    @Override
    protected void convert(BaseViewHolder helper, RechargeAmount item) {
        try {
            // Both amounts go through AmountUtil; if a conversion throws, the error is printed and
            // the two price texts keep whatever the row showed before.
            helper.setText(R.id.tv_original_price, AmountUtil.changeFen2Y(item.getRechargeAmount()) + "元");
            helper.setText(R.id.tv_selling_price, "售价" + AmountUtil.changeF2Y(item.getSellAmount()) + "元");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The highlighted card gets the selected background and C1 text; every other card is reset
        // to the normal look, which recycled rows need.
        if (helper.getAdapterPosition() == lastPressIndex) {
            helper.setBackgroundRes(R.id.ll_recharge_item, R.mipmap.recharge_amount_selcet);
            //原售价
            helper.setTextColor(R.id.tv_original_price, ContextCompat.getColor(mContext, R.color.C1));
            //售价
            helper.setTextColor(R.id.tv_selling_price, ContextCompat.getColor(mContext, R.color.C1));
        } else {
            helper.setBackgroundRes(R.id.ll_recharge_item, R.mipmap.recharge_amount_bg);
            //原售价
            helper.setTextColor(R.id.tv_original_price, ContextCompat.getColor(mContext, R.color.G12));
            //售价
            helper.setTextColor(R.id.tv_selling_price, ContextCompat.getColor(mContext, R.color.c_9e9e9e));

        }
        // Registers the card container so that its taps reach onItemChildClick.
        helper.addOnClickListener(R.id.ll_recharge_item);

    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        /**
         * 当父条目里面有子控件需要点击事件的时候用
         */
        if (view.getId() == R.id.ll_recharge_item) {
            // Tapping the card that is already highlighted clears the choice without a callback,
            // and tapping another card selects it and reports it. For example, with 2 highlighted,
            // tapping 2 gives -1, and tapping 4 gives 4 and calls selectAmount with item 4.
            if (lastPressIndex == position) {
                lastPressIndex = -1;
            } else {
                lastPressIndex = position;

                if (event != null) {
                    event.selectAmount(getItem(position));
                }
            }

            // A full refresh redraws both the card that lost the highlight and the one that gained
            // it.
            notifyDataSetChanged();

        }
    }

    /**
     * Returns null when nothing is chosen or when the stored index is no longer inside the list,
     * for example after the data has shrunk.
     */
    public RechargeAmount getRechargeAmount() {
        if (lastPressIndex != -1 && lastPressIndex < getItemCount()) {
            return getItem(lastPressIndex);
        }

        return null;
    }

    /**
     * Any value is stored without a range check; getRechargeAmount does the bounds check when the
     * value is read.
     */
    public void setLastPressIndex(int lastPressIndex) {
        this.lastPressIndex = lastPressIndex;
        notifyDataSetChanged();
    }
}
