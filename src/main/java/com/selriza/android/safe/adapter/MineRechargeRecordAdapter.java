/*
 * Binds each RechargeRecord into a row showing its title, service name, payment state, platform,
 * amount, pay time and operator. The payment state is coloured by the payment result. The
 * constructor registers the adapter as its own child-click listener. convert marks
 * ll_recharge_item as clickable, so a tap on it reaches onItemChildClick and opens the record's
 * detail page through UIHelper.
 */
package com.selriza.android.safe.adapter;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selriza.android.library.StringUtil;
import com.selriza.android.safe.R;
import com.selriza.android.safe.entity.RechargeRecord;
import com.selriza.android.safe.util.AmountUtil;
import com.selriza.android.safe.util.UIHelper;
import com.selriza.android.safe.view.ShapeTextView;

import java.util.List;

/**
 * 我的充值记录adapter
 */
public class MineRechargeRecordAdapter extends BaseQuickAdapter<RechargeRecord, BaseViewHolder>
        implements BaseQuickAdapter.OnItemChildClickListener {

    public MineRechargeRecordAdapter(int layoutResId, @Nullable List<RechargeRecord> data) {
        super(layoutResId, data);
        // Without this, clicks added with addOnClickListener in convert would never reach
        // onItemChildClick.
        setOnItemChildClickListener(this);
    }

    @Override
    protected void convert(BaseViewHolder helper, RechargeRecord item) {


        helper.setText(R.id.tv_recharge_title, item.getTitle());

        ShapeTextView stvRechargeType = helper.getView(R.id.stv_recharge_type);
        helper.setText(R.id.stv_recharge_type, item.getServeName());

        // Only PAY_SUCCESS gets colour C1; any other or null pay state is grey. The
        // constant-first equals avoids a null dereference.
        if ("PAY_SUCCESS".equals(item.getPayState())) {
            helper.setTextColor(R.id.tv_recharge_state, ContextCompat.getColor(mContext, R.color.C1));
        } else {
            helper.setTextColor(R.id.tv_recharge_state, ContextCompat.getColor(mContext, R.color.c_999999));
        }

        helper.setText(R.id.tv_recharge_state, item.getPayStateName());
        helper.setText(R.id.tv_recharge_model, "充值平台：" + item.getSourceTypeName());
        // Long.valueOf throws on a null or non-numeric orderAmount. The catch then shows "-" as
        // the amount in this TextView.
        try {
            // Example: an orderAmount of "1500" is parsed to 1500L, passed to
            // AmountUtil.changeF2Y, and the result is shown followed by 元.
            helper.setText(R.id.tv_recharge_denomination, "充值金额：" + AmountUtil.changeF2Y(Long.valueOf(item.getOrderAmount())) + "元");
        } catch (Exception e) {
            helper.setText(R.id.tv_recharge_denomination, "充值金额：-");
            e.printStackTrace();
        }
        // A null or empty payTime shows "-" instead.
        helper.setText(R.id.tv_recharge_time, "支付时间：" + (StringUtil.isNullOrEmpty(item.getPayTime()) ? "-" : item.getPayTime()));

        helper.setText(R.id.tv_recharge_server, "运营商：" + item.getServeName());

        // Re-registered on each bind so every row's container reports clicks to onItemChildClick.
        helper.addOnClickListener(R.id.ll_recharge_item);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.ll_recharge_item:// 跳转到充值记录详情
                // Passes the record at the tapped position to the detail screen.
                UIHelper.toMineRechargeRecordDetail(mContext, getItem(position));
                break;
            default:
                break;
        }
    }
}
