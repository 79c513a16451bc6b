/*
 * Loads a training-plan order, lets the user choose discount tickets and submits the order for
 * payment. onCreate binds the views and reads the Order from the launching intent. It then starts
 * two asynchronous requests: the recharge-signature status and the plan order info. The signing
 * dialog appears when the real amount is positive and applyState is 1. That check runs in both
 * reply paths, so it fires whichever reply arrives last. The order-info reply fills planOrderDto,
 * the amounts and restTimeCount, builds the ticket adapter and only then enables the pay button.
 * Ticket taps come back through iCheckTicketResult, which recomputes realAmount and
 * deductibleHourNum before setPayAmountText refreshes the labels. The pay button sends the chosen
 * ticket ids and amounts to the server, which routes the user to payment or to the result page.
 */
package com.selriza.android.safe.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.selriza.android.library.AppManager;
import com.selriza.android.library.BaseActivity;
import com.selriza.android.library.StringUtil;
import com.selriza.android.library.view.MyDialog;
import com.selriza.android.library.view.ToastUtil;
import com.selriza.android.safe.R;
import com.selriza.android.safe.SelrizaApp;
import com.selriza.android.safe.adapter.OrderDetailTicketAdapter;
import com.selriza.android.safe.dao.RechargeApi;
import com.selriza.android.safe.entity.Order;
import com.selriza.android.safe.entity.PlanOrderDto;
import com.selriza.android.safe.entity.Ticket;
import com.selriza.android.safe.util.AmountUtil;
import com.selriza.android.safe.util.UIHelper;
import com.selriza.android.safe.util.Utils;
import com.selriza.android.safe.view.ShapeTextView;
import com.selriza.android.safe.view.pop.CommonPopupWindow;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * @description：订单详情页面
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.imgBtnNavigationLeft)
    ImageButton imgBtnNavigationLeft;
    @BindView(R.id.btnNavigationTitle)
    Button btnNavigationTitle;

    @BindView(R.id.tv_plan_name)
    TextView tvPlanName;
    @BindView(R.id.tv_plan_duration)
    TextView tvPlanDuration;
    @BindView(R.id.tv_surplus_duration)
    TextView tvSurplusDuration;
    @BindView(R.id.tv_order_amount)
    TextView tvOrderAmount;
    @BindView(R.id.tv_volume_type)
    TextView tvVolumeType;
    @BindView(R.id.ll_deductible_amount)
    LinearLayout llDeductibleAmount;
    @BindView(R.id.stv_ticket_tip)
    ShapeTextView stvTicketTip;
    @BindView(R.id.tv_volume_use_count)
    TextView tvVolumeUseCount;
    @BindView(R.id.tv_pay_amount)
    TextView tvPayAmount;
    @BindView(R.id.btn_pay)
    Button btnPay;
    /**
     * Views inside the ticket popup, reassigned each time iniVolumePop builds a popup and then
     * updated by the ticket callback.
     */
    TextView tvTicketCount;
    TextView tvTicketHour;
    /**
     * Buttons of the signing dialog, found and wired to onClick when showTipDialog first inflates
     * its layout.
     */
    ShapeTextView stvOk;
    ShapeTextView stvCancel;

    Context context;
    CommonPopupWindow popupWindow;
    /**
     * Created lazily on the first showTipDialog call and reused after that.
     */
    MyDialog tipDialog;

    /**
     * Amounts in fen, which changeF2Y turns into yuan for display: orderAmount is the full price,
     * and realAmount is what remains to pay once tickets are applied. bindData copies both from
     * planOrderDto, and ticket selection then recomputes realAmount.
     */
    long orderAmount = 0;
    long realAmount = 0;
    /**
     * Remaining class hours; selectedTicket uses it as the cap on how many hours the chosen
     * tickets may cover.
     */
    int restTimeCount = 0; //剩余学时

    int ticketCount = 0;
    OrderDetailTicketAdapter adapter;
    /**
     * Comma-joined ids of the chosen tickets, rebuilt on each pay tap; a non-empty value switches
     * payType to 30 before payment.
     */
    String ticketIds = "";//已选中的劵id
    int payType = 10; //支付类型，默认为10，使用劵时为30

    Order order;
    /**
     * One handle is shared by the order-info and pay requests, so starting a pay request replaces
     * it, and onStop cancels whichever is current.
     */
    Callback.Cancelable cancelable;
    Callback.Cancelable rechargeApplyCancelable;
    PlanOrderDto planOrderDto;

    /**
     * Stays 0 until the signature-status reply arrives, so onRestart refetches while it is still
     * 0; a value of 1 together with a positive realAmount opens the signing dialog.
     */
    int applyState = 0;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.order_detail);
        // Binding must come before initView, which writes btnNavigationTitle, and initView must
        // come before getPlanOrderInfo, which reads order.
        ButterKnife.bind(this);
        initView();
        registerClick();
        getRechargeApply();     //获取充值签名协议状态
        getPlanOrderInfo();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Refetches only what has not completed, for example when onStop cancelled the request
        // before its reply arrived.
        if (planOrderDto == null) {
            getPlanOrderInfo();
        }
        if (applyState == 0) {
            getRechargeApply();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancelling routes the pending request to onCancelled, which removes the progress dialog;
        // onRestart reloads whatever was cut off.
        if (cancelable != null) {
            if (!cancelable.isCancelled())  cancelable.cancel();
        }

        if (rechargeApplyCancelable != null) {
            if (!rechargeApplyCancelable.isCancelled())  rechargeApplyCancelable.cancel();
        }
    }

    /**
     * 初始化界面控件
     */
    private void initView() {
        context = this;
        btnNavigationTitle.setText("订单详情");
        // The order must be present, since both the load and the pay request read its plan and
        // train ids.
        order = (Order) getIntent().getSerializableExtra("order");
    }

    private void registerClick() {
        imgBtnNavigationLeft.setOnClickListener(this);
        // btnPay is not registered here; it gets its listener only after a successful order-info
        // reply.
        tvVolumeUseCount.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Handles clicks from the main screen, from the ticket popup (iv_close, stv_ok_volume) and
        // from the signing dialog (stv_ok, stv_cancel), since each of them registers this
        // activity.
        switch (v.getId()) {
            case R.id.imgBtnNavigationLeft:
                AppManager.getInstance().finishActivity(this);
                break;
            case R.id.tv_volume_use_count:
                iniVolumePop();
                break;
            case R.id.stv_ok_volume:
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.stv_ok:   //签署充值协议
                // A signature value of 2 opens the signing screen and any other value opens the
                // recharge screen; the dialog is dismissed in both cases.
                if (SelrizaApp.getAppobj().getUserinfo().getIsRechargeSignature() == 2) {
                    UIHelper.toRechargeSign(context);
                } else {
                    UIHelper.toRecharge(context);
                }
                tipDialog.dismiss();
                break;
            case R.id.stv_cancel:   //关闭弹窗
                tipDialog.dismiss();
                break;
            case R.id.iv_close:
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.btn_pay:
                getPlanOrderPayInfo();
                break;
        }
    }

    /**
     * 获取充值签名协议状态
     */
    private void getRechargeApply() {
        // Errors and cancellation are ignored, so applyState stays 0 and onRestart asks again.
        rechargeApplyCancelable = RechargeApi.getRechargeApply(new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("getRechargeApply", "result" + result);
                if (!StringUtil.isNullOrEmpty(result)) {
                    try {
                        JSONObject json = new JSONObject(result);
                        if (json.optBoolean("success")) {
                            applyState = json.optJSONObject("data").optInt("applyState"); //签署状态
                            // Shows the dialog here only if the order info has already been
                            // parsed; otherwise bindData runs the same check once it arrives.
                            if (planOrderDto != null && planOrderDto.getRealAmount() > 0 && applyState == 1) {
                                showTipDialog();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }


    /**
     * 获取方案下单信息
     */
    public void getPlanOrderInfo() {
        showProgressDialog("正在加载数据...");
        cancelable = RechargeApi.getPlanOrderInfo(order.getPlanId(), order.getUserTrainId(), new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("getPlanOrderInfo", "result=" + result);
                if (!StringUtil.isNullOrEmpty(result)) {
                    try {
                        JSONObject j = new JSONObject(result);
                        Gson gson = new Gson();
                        if (j.optBoolean("success")) {
                            // Only a success reply enables paying; a failed or errored load leaves
                            // btnPay without a listener and with its default background.
                            btnPay.setOnClickListener(OrderDetailActivity.this);
                            btnPay.setBackgroundResource(R.drawable.btn_bule_bg);

                            String data = j.optString("data");
                            if (!StringUtil.isNullOrEmpty(data)) {
                                planOrderDto = gson.fromJson(data, PlanOrderDto.class);
                                if (planOrderDto != null) {
                                    // bindData runs before the ticket loop so that restTimeCount
                                    // is set when a selected type-20 ticket copies it.
                                    bindData();
                                    List<Ticket> ticketList = planOrderDto.getUserOrderTicketDtoList(); //劵列表
                                    if (ticketList != null && ticketList.size() > 0) {
                                        llDeductibleAmount.setVisibility(View.VISIBLE);
                                        List<Ticket> chckedList = new ArrayList<>(); //已选中的劵列表
                                        int ticketUnitType = 0; //已选中劵的类型
                                        int hourCount = 0;  //统计学时
                                        // Counts the pre-selected tickets: type 10 adds its unit
                                        // count, and type 20 covers all remaining hours. For
                                        // example, selected type-10 tickets of 2 and 3 units give
                                        // 5, while a selected type-20 ticket with restTimeCount 8
                                        // gives 8. ticketUnitType keeps the type of the last
                                        // selected ticket.
                                        for (int i = 0; i < ticketList.size(); i++) {
                                            Ticket ticket = ticketList.get(i);
                                            if (ticket.getSelected() == 1) {
                                                ticketUnitType = ticket.getTicketUnitType();
                                                chckedList.add(ticket);
                                                if (ticket.getTicketUnitType() == 10) {
                                                    hourCount += ticket.getUnitCount();
                                                } else if (ticket.getTicketUnitType() == 20) {
                                                    hourCount = restTimeCount;
                                                }
                                            }
                                        }
                                        llDeductibleAmount.setVisibility(View.VISIBLE);
                                        // The adapter is rebuilt on each successful load and
                                        // reports taps through iCheckTicketResult; every popup
                                        // reuses it, so selections persist between openings.
                                        adapter = new OrderDetailTicketAdapter(R.layout.mine_ticket_item, ticketList, iCheckTicketResult);
                                        adapter.setChckedVolume(chckedList);
                                        adapter.setSelectTicketUnitType(ticketUnitType);
                                        ticketCount = chckedList.size();
                                        deductibleHourNum = hourCount;
                                        // Shows the server's realAmount as it is, without
                                        // subtracting the pre-selected tickets.
                                        setPayAmountText();
                                    } else {
                                        // With no tickets, adapter stays null and
                                        // getPlanOrderPayInfo sends an empty ticketIds.
                                        llDeductibleAmount.setVisibility(View.GONE);
                                    }
                                }
                            }
                        } else {
                            String desc = j.optString("description");
                            ToastUtil.showToast(context, StringUtil.isNullOrEmpty(desc) ? "获取订单数据失败！" : desc, Toast.LENGTH_SHORT);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Falls back to a generic message when the exception has none.
                String msg = ex.getMessage();
                ToastUtil.showToast(context, StringUtil.isNullOrEmpty(msg) ? "连接服务失败！" : msg, Toast.LENGTH_SHORT);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                removeProgressDialog();
            }

            @Override
            public void onFinished() {
                // Success, error and cancellation all end here or in onCancelled, so the progress
                // dialog is removed on every path.
                removeProgressDialog();
            }
        });
    }

    //绑定界面控件数据
    private void bindData() {
        tvPlanName.setText(planOrderDto.getPlanName());
        tvPlanDuration.setText(planOrderDto.getTrainTime() + "分钟");
        tvSurplusDuration.setText(planOrderDto.getRestTrainTime() + "分钟(" + planOrderDto.getRestTimeCount() + "学时)");
        try {
            // changeF2Y converts fen to yuan; a failure is caught so that the dialog check and the
            // field copies below still run.
            tvOrderAmount.setText(AmountUtil.changeF2Y(planOrderDto.getOrderAmount()) + "元");
            tvPayAmount.setText(AmountUtil.changeF2Y(planOrderDto.getRealAmount()) + "元");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (planOrderDto.getRealAmount() > 0 && applyState == 1) {
            showTipDialog(); //显示充值签名弹窗提示
        }
        // These copies come after the dialog check, which reads planOrderDto directly rather than
        // these fields.
        orderAmount = planOrderDto.getOrderAmount();
        realAmount = planOrderDto.getRealAmount();
        restTimeCount = planOrderDto.getRestTimeCount();
    }

    /**
     * 充值签名弹窗提示
     */
    private void showTipDialog() {
        if (tipDialog == null) {
            View view = LayoutInflater.from(context).inflate(R.layout.order_detail_dialog, null);
            stvOk = view.findViewById(R.id.stv_ok);
            stvCancel = view.findViewById(R.id.stv_cancel);
            stvCancel.setOnClickListener(this);
            stvOk.setOnClickListener(this);
            tipDialog = new MyDialog(context, view, R.style.LoadProgressDialog);
        }
        // A second call while the dialog is already visible does nothing.
        if (tipDialog != null && !tipDialog.isShowing()) {
            tipDialog.show();
        }
    }


    /**
     * 显示选劵弹窗
     */
    private void iniVolumePop() {
        // A new popup is built on every tap and rebinds tvTicketCount and tvTicketHour to its own
        // views; its height is 500 dp converted to pixels.
        popupWindow = new CommonPopupWindow.Builder(context)
                .setView(R.layout.order_detail_volume_pop)
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, (int) Utils.dp2px(context, 500))
                .setAnimationStyle(R.style.pop_anim)
                .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                    @Override
                    public void getChildView(View view, int layoutResId) {
                        //在这里设置PopupWindow里面的UI控件数据
                        ImageView ivClose = view.findViewById(R.id.iv_close);
                        tvTicketCount = view.findViewById(R.id.tv_ticket_count);
                        tvTicketHour = view.findViewById(R.id.tv_ticket_hour);
                        ShapeTextView stvOkVolume = view.findViewById(R.id.stv_ok_volume);
                        ivClose.setOnClickListener(OrderDetailActivity.this);
                        stvOkVolume.setOnClickListener(OrderDetailActivity.this);
                        tvTicketCount.setText("已选中" + ticketCount + "张券，共抵扣");
                        tvTicketHour.setText(deductibleHourNum + "学时");
                        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
                        recyclerView.setLayoutManager(new LinearLayoutManager(context));
                        recyclerView.setAdapter(adapter);
                    }
                })
                .setBackGroundLevel(0.6f)
                .setOutsideTouchable(true)
                .create();
        popupWindow.showAtLocation(tvVolumeUseCount, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Total hours covered by the chosen tickets; it feeds the popup labels and the volume-use
     * summary.
     */
    int deductibleHourNum;  //已选中的抵扣总学时
    OrderDetailTicketAdapter.ICheckTicketResult iCheckTicketResult = new OrderDetailTicketAdapter.ICheckTicketResult() {
        /**
         * 选劵结果回调
         * @param chckedList 已选中的劵列表
         * @param position   点击的劵
         */
        @Override
        public void onCheckTicketResult(List<Ticket> chckedList, Ticket position) {
            Log.i("onCheckTicketResult", "chckedList--" + chckedList.size() + ",ticket-" + position.getSelected());
            int hourNum = 0;  //当前已选中的劵总学时
            // For a type-10 ticket, the hours before the tap decide whether another ticket may be
            // added; the hours are then counted again after the list changes. realAmount is
            // orderAmount minus singleAmount times those hours, with a floor of 0. For example,
            // 10000 − 2000×3 = 4000, while 10000 − 2000×6 is clamped to 0. Any other ticket type
            // leaves hourNum at 0 and realAmount unchanged.
            if (position.getTicketUnitType() == 10) {
                Log.i("onCheckTicketResult", "hourNum--" + hourNum + ",restTimeCount-" + restTimeCount);
                hourNum = getHour(chckedList);
                selectedTicket(chckedList, position, hourNum);
                hourNum = getHour(chckedList);
                realAmount = orderAmount - (planOrderDto.getSingleAmount() * hourNum);
                realAmount = realAmount < 0 ? 0 : realAmount;
            } else if (position.getTicketUnitType() == 20) {
                // Passing 0 for an empty list lets the ticket be added. Passing restTimeCount once
                // something is chosen makes canSelected false, so only one type-20 ticket can be
                // held at a time. Holding it covers all remaining hours and sets the price to 0,
                // and removing it restores the full orderAmount.
                selectedTicket(chckedList, position, chckedList.size() < 1 ? 0 : restTimeCount); //只能选一张
                if (chckedList.size() == 1) {  //已选中一张
                    hourNum = restTimeCount;
                    realAmount = 0l;
                } else {
                    realAmount = orderAmount;
                }
            }
            ticketCount = chckedList.size();
            // The adapter's unit type is reset to 0 when nothing is chosen, or set from the first
            // chosen ticket otherwise.
            if (ticketCount == 0) {
                adapter.setSelectTicketUnitType(0);
            } else if (ticketCount > 0) {
                adapter.setSelectTicketUnitType(chckedList.get(0).getTicketUnitType());
            }
            deductibleHourNum = hourNum;
            tvTicketCount.setText("已选中" + ticketCount + "张券，共抵扣");
            tvTicketHour.setText(deductibleHourNum + "学时");
            setPayAmountText();
            adapter.notifyDataSetChanged();
        }
    };

    //    已选中的劵对应的抵扣学时
    private void selectedTicket(List<Ticket> chckedList, Ticket position, int hourNum) {
        // Deselecting is always allowed. Selecting is refused once hourNum reaches restTimeCount.
        // A ticket that would push the total past restTimeCount replaces the whole list. For
        // example, with restTimeCount 5 and tickets of 2 and 2 chosen, a 3-unit ticket passes the
        // check (4 < 5) but 4 + 3 = 7 exceeds 5, so it becomes the only entry in the list.
        boolean canSelected = hourNum < restTimeCount;
        Log.i("onCheckTicketResult", "canSelected--" + canSelected + ",restTimeCount-" + restTimeCount);
        if (position.getSelected() == 1) {
            chckedList.remove(position);
            position.setSelected(0);
        } else {
            if (!canSelected) {
                ToastUtil.showToast(context, "当前学时券已足够抵扣学时！", Toast.LENGTH_SHORT);
                return;
            }
            if (hourNum + position.getUnitCount() > restTimeCount) {  //如果劵的学时要大于剩余学时
                chckedList.clear();
                chckedList.add(position);
                position.setSelected(1);
                return;
            }

            chckedList.add(position);
            position.setSelected(1);
        }
    }

    //获取已选中的劵的学时
    private int getHour(List<Ticket> chckedList) {
        // Sums the unit counts of the chosen tickets; a null or empty list gives 0.
        int hourNum = 0;  //当前已选中的劵总学时
        if (chckedList != null && chckedList.size() > 0) {
            for (int i = 0; i < chckedList.size(); i++) {
                hourNum += chckedList.get(i).getUnitCount();
            }
        }
        return hourNum;
    }


    //支付金额设置，张数显示控制
    private void setPayAmountText() {
        // The ticket tip badge shows only when at least one ticket is chosen.
        if (ticketCount <= 0) {
            stvTicketTip.setVisibility(View.GONE);
        } else {
            stvTicketTip.setVisibility(View.VISIBLE);
        }
        try {
            tvPayAmount.setText(AmountUtil.changeF2Y(realAmount) + "元");
        } catch (Exception e) {
            e.printStackTrace();
        }

        tvVolumeUseCount.setText("已选" + ticketCount + "张券，抵扣" + deductibleHourNum + "学时");
    }

    /**
     * 获取方案支付信息，下单
     */
    private void getPlanOrderPayInfo() {
        showProgressDialog("正在下单...");
        // Joins the adapter's chosen ids with commas, so ids a and b become "a,b"; with no adapter
        // or no selection the string stays empty.
        if (adapter != null) {
            List<Ticket> chckedList = adapter.getChckedList();
            ticketIds = "";
            if (chckedList != null && chckedList.size() > 0) {
                for (int i = 0; i < chckedList.size(); i++) {
                    String ticketId = chckedList.get(i).getTicketId();   //已选中的劵id
                    if (i == 0) {
                        ticketIds = ticketId;
                    } else {
                        ticketIds = ticketIds + "," + ticketId;
                    }
                }
            }
        }

        // Sends the locally computed amounts, but the amounts in the reply, held in locals that
        // shadow the fields, decide where the user goes next.
        cancelable = RechargeApi.getPlanOrderPayInfo(order.getPlanId(), order.getUserTrainId(), ticketIds, orderAmount, realAmount, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("getPlanOrderPayInfo", "result=" + result);
                if (!StringUtil.isNullOrEmpty(result)) {
                    try {
                        JSONObject j = new JSONObject(result);
                        if (j.optBoolean("success")) {
                            JSONObject data = j.optJSONObject("data");
                            if (data != null && data.has("realAmount")) {
                                long realAmount = data.optLong("realAmount");   //实付金额 单位:分
                                long orderAmount = data.optLong("orderAmount");  //订单金额 单位:分
                                // A positive server amount opens payment detail with payType 30 if
                                // tickets were chosen, or 10 otherwise; a zero amount opens the
                                // result page. The screen closes either way, but a reply without
                                // realAmount leaves it open.
                                if (realAmount > 0) { //需要支付
                                    if (!StringUtil.isNullOrEmpty(ticketIds)) {
                                        payType = 30;
                                    }
                                    try {
                                        UIHelper.toPayDetail(context, 1, order.getOrderNo(), order.getName(), order.getUserTrainId(), payType, orderAmount, ticketIds, realAmount);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {  //无需支付
                                    UIHelper.toPayResult(context, 1, 1);
                                }
                                AppManager.getInstance().finishActivity(OrderDetailActivity.this);
                            }
                        } else {
                            String desc = j.optString("description");
                            ToastUtil.showToast(context, StringUtil.isNullOrEmpty(desc) ? "下单失败！" : desc, Toast.LENGTH_SHORT);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                String msg = ex.getMessage();
                ToastUtil.showToast(context, StringUtil.isNullOrEmpty(msg) ? "连接服务失败！" : msg, Toast.LENGTH_SHORT);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                removeProgressDialog();
            }

            @Override
            public void onFinished() {
                removeProgressDialog();
            }
        });
    }
}
