/*
 * Shows a user's recharge records for one chosen month as a paged, pull-to-refresh list, with that
 * month's total amount shown above it. initDatas, an override from BaseFragment, sets up the
 * adapter, refresh listener and month button, then starts the first load for the current month.
 * Every load goes through getMineRechargeRecordList, which appends parsed records to the shared
 * rechargeRecords list the adapter displays, while refresh cancels any pending request, clears
 * that list and restarts from page 1. Picking a month in the time picker rewrites queryTime and
 * calls refresh, and returning to the screen also refreshes once a first load has succeeded.
 */
package com.selriza.android.safe.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.selriza.android.library.StringUtil;
import com.selriza.android.library.view.ToastUtil;
import com.selriza.android.safe.R;
import com.selriza.android.safe.SelrizaApp;
import com.selriza.android.safe.adapter.MineRechargeRecordAdapter;
import com.selriza.android.safe.dao.RechargeApi;
import com.selriza.android.safe.entity.RechargeRecord;
import com.selriza.android.safe.util.AmountUtil;
import com.selriza.android.safe.util.HhmmssTimeUtil;
import com.normemex.common.function.lib.util.RefreshNoDataUtil;
import com.selriza.android.safe.view.ShapeTextView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.Callback.CancelledException;

public class MineRechargeRecordFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Tab selector read from the "auditState" argument: 1 asks for PAY_SUCCESS orders, 2 for
     * PAY_FAIL orders, and any other value sends an empty state filter.
     */
    int auditState;
    Context mContext;
    /**
     * Handle of the latest request; refresh and onDestroyView cancel it so a stale response cannot
     * append to a cleared list or reach unbound views.
     */
    Callback.Cancelable cancelable;
    Unbinder unbinder;
    @BindView(R.id.stv_time)
    ShapeTextView stvTime;
    @BindView(R.id.tv_total_denomination)
    TextView tvTotalDenomination;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.iv_no_data)
    ImageView ivNoData;
    @BindView(R.id.tv_no_data)
    TextView tvNoData;
    @BindView(R.id.ll_no_data)
    LinearLayout llNoData;

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    MineRechargeRecordAdapter adapter;

    /**
     * Month filter in "yyyy-MM" form, set to the current month by initView and replaced by each
     * time-picker selection.
     */
    String queryTime = "";
    /**
     * True from each onCreateView until a request succeeds; while true, loads show the loading
     * dialog and onResume starts no refresh, so a failed first load keeps it true.
     */
    boolean isFirst = true;
    /**
     * 1-based page number sent with each request.
     */
    int page = 1;
    /**
     * Backing list shared with the adapter, so it is cleared and appended in place and the adapter
     * is only notified, never handed a new list.
     */
    List<RechargeRecord> rechargeRecords = new ArrayList<>();
    String userId = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("onCreateView==", "======================");
        // The inflated view is kept in rootView and reused, but views are bound again on every
        // call because onDestroyView unbinds them.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.mine_recharge_record, container, false);
        }
        isFirst = true;
        unbinder = ButterKnife.bind(this, rootView);
        mContext = getActivity();
        // Read once per view creation; every request from this fragment is sent with this user id.
        userId = SelrizaApp.getAppobj().getUserinfo().getUserId();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // While isFirst is true no refresh starts here, so the initial load comes only from
        // initDatas.
        if (!isFirst) {
            refresh();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling before unbinding keeps a late callback away from this view; onFinished still
        // checks refreshLayout for null because unbind clears it.
        if (cancelable != null) {
            if (!cancelable.isCancelled()) {
                cancelable.cancel();
            }
        }
        unbinder.unbind();
    }

    @Override
    public void initDatas() {
        // initView must run before refresh, because refresh notifies the adapter that initView
        // creates and the request uses the auditState that initView reads.
        initView();
        refresh();
    }

    private void getArgument() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            auditState = bundle.getInt("auditState");
        }
    }

    private void initView() {
        getArgument();
        // The default filter is the current month, matching the month the picker opens on.
        queryTime = HhmmssTimeUtil.dateToString(new Date(), "yyyy-MM");
        Log.i("MineVolumeFragment", "auditState=" + auditState);
        ivNoData.setImageResource(R.mipmap.no_data);
        tvNoData.setText("暂无充值记录！");
        adapter = new MineRechargeRecordAdapter(R.layout.mine_recharge_record_item, rechargeRecords);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadMore();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refresh();
            }
        });
        registerClick();
    }

    private void registerClick() {
        stvTime.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.stv_time:
                // A new picker is built on each tap, and it opens on the current month rather than
                // on the month last chosen.
                TimePickerView timePickerView = initTimePicker((ShapeTextView) v);
                if (!timePickerView.isShowing()) {
                    timePickerView.show(v);
                }
                break;
        }
    }

    /**
     * The page counter goes up before the request and is rolled back if the request fails.
     */
    public void loadMore() {
        page++;
        getMineRechargeRecordList();
    }

    public void refresh() {
        // Cancelling first stops an earlier, slower response from adding its page to the list
        // being rebuilt.
        if (cancelable != null && !cancelable.isCancelled()) {
            cancelable.cancel();
        }
        rechargeRecords.clear();
        adapter.notifyDataSetChanged();
        page = 1;
        getMineRechargeRecordList();
    }

    /**
     * Requests one page using the current page, user id, month and state filter, and stores the
     * handle in cancelable so it can be cancelled.
     */
    public void getMineRechargeRecordList() {
        if (isFirst) {
            showLoading("努力加载中...");
        }
        String orderState = "";
        if (auditState == 1) {
            orderState = "PAY_SUCCESS";
        } else if (auditState == 2) {
            orderState = "PAY_FAIL";
        }
        Log.i("获取充值记录", "查询条件时间值==" + queryTime);
        cancelable = RechargeApi.getMineRechargeRecordList(page, userId, queryTime, orderState, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("充值记录列表", "result=" + result);
                isFirst = false;
                if (!StringUtil.isNullOrEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // On success the first element of data carries both the month total
                        // (totalAmount) and that page's records (rechargeOrderBaseDtoList).
                        if (jsonObject.optBoolean("success")) {
                            JSONArray jsonArray = jsonObject.optJSONArray("data");
                            JSONObject object = jsonArray.getJSONObject(0);
                            if (object != null) {
                                try {
                                    long money = Long.valueOf(object.optLong("totalAmount"));
                                    // The total is formatted by AmountUtil.changeF2Y and shown
                                    // with the 元 unit; a failure here only skips the total, and
                                    // the records are still added.
                                    String totalAmount = AmountUtil.changeF2Y(money);
                                    tvTotalDenomination.setText("充值总额：" + totalAmount + "元");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                Gson gson = new Gson();
                                JSONArray array = object.optJSONArray("rechargeOrderBaseDtoList");
                                if (array != null && array.length() > 0) {
                                    for (int i = 0; i < array.length(); i++) {
                                        // Each element is read back as a JSON string with
                                        // optString, mapped by Gson onto RechargeRecord, and
                                        // appended after the records of earlier pages.
                                        RechargeRecord rechargeRecord = gson.fromJson(array.optString(i), RechargeRecord.class);
                                        rechargeRecords.add(rechargeRecord);
                                    }
                                }
                            }
                        } else {
                            // Server-side failure: shows the response's description, or a fixed
                            // fallback text when it is empty.
                            String des = jsonObject.optString("description");
                            ToastUtil.showToast(mContext, StringUtil.isNullOrEmpty(des) ? "没有数据" : des, Toast.LENGTH_SHORT);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Only a load-more page is rolled back; page 1 stays 1 so a later load
                        // never asks for page 0.
                        if (page > 1) {
                            page--;
                        }
                    }
                }
                // Runs even for an empty result, so the list always matches rechargeRecords after
                // the clear done by refresh.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Undoes the increment made by loadMore, so with page 3 failing the counter
                // returns to 2 and the next load-more asks for page 3 again.
                if (page > 1) {
                    page--;
                }
                String msg = ex.getMessage();
                // Shows the throwable's message, or a fixed connection-failure text when it has
                // none.
                ToastUtil.showToast(mContext, StringUtil.isNullOrEmpty(msg) ? "连接服务失败！" : msg, Toast.LENGTH_SHORT);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                dismissLoading();
                // After onDestroyView has unbound the views these fields are null, so the
                // remaining UI steps are skipped.
                if (refreshLayout == null) {
                    return;
                }
                // Both indicators are finished because the same callback serves pull-to-refresh
                // and load-more.
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
                // Hands over the current list, the list view and the empty-state layout so the
                // empty state can follow whether any records were loaded.
                RefreshNoDataUtil.refreshNoData(rechargeRecords, recyclerView, llNoData);
            }
        });
    }

    /**
     * Builds a year-and-month picker limited to the range from 2014-01 up to now; its selection
     * updates the button text and queryTime, then reloads.
     */
    private TimePickerView initTimePicker(ShapeTextView shapeTextView) {
        //时间选择器
        //控制时间范围
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        try {
            // If parsing fails, startDate keeps the current time, so the selectable range shrinks
            // to the present moment.
            startDate.setTime(HhmmssTimeUtil.stringToDate("2014-01", "yyyy-MM"));
            endDate.setTime(new Date());
        } catch (ParseException e) {
            e.printStackTrace();
        }//设置起始时间

        return new TimePickerBuilder(mContext, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date selectedDate, View v) {//选中事件回调
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date(System.currentTimeMillis()));
                Calendar ca = Calendar.getInstance();
                ca.setTime(selectedDate);
                int selectedYear = ca.get(Calendar.YEAR);
                int selectedMonth = ca.get(Calendar.MONTH);
                int currenYear = calendar.get(Calendar.YEAR);
                int currenMonth = calendar.get(Calendar.MONTH);
                // The current month shows a fixed this-month text, another month of this year
                // shows only the month, and any other year shows year and month; Calendar.MONTH is
                // zero-based on both sides, so the comparison still holds.
                if (currenYear == selectedYear) {
                    if (currenMonth == selectedMonth) {
                        shapeTextView.setText("本月");
                    } else {
                        shapeTextView.setText(HhmmssTimeUtil.dateToString(selectedDate, "MM月"));
                    }
                } else {
                    shapeTextView.setText(HhmmssTimeUtil.dateToString(selectedDate, "yyyy年MM月"));
                }
                // queryTime is set before refresh so the reload already uses the new month.
                queryTime = HhmmssTimeUtil.dateToString(selectedDate, "yyyy-MM");
                refresh();
            }
        })
                /*年月日时分秒 的显示与否，不设置则默认全部显示*/
                .setType(new boolean[]{true, true, false, false, false, false})
                /*设置选择的单位*/
                .setLabel("年", "月", "", "", "", "")
                .isCenterLabel(false) /*是否只显示中间选中项的label文字，false则每项item全部都带有label。*/
                .setTitleText("")
                .setTitleSize(20)
                .setTitleColor(ContextCompat.getColor(mContext, R.color.white))
                .setTitleBgColor(ContextCompat.getColor(mContext, R.color.white))
                .setBgColor(ContextCompat.getColor(mContext, R.color.white))
                .setCancelText("取消")
                .setCancelColor(ContextCompat.getColor(mContext, R.color.g3))
                .setSubmitText("确定")
                .setSubmitColor(ContextCompat.getColor(mContext, R.color.C1))
                .setContentTextSize(20)
                .setTextColorOut(ContextCompat.getColor(mContext, R.color.c_cccccc)) /*设置外部文字的颜色*/
                .setTextColorCenter(ContextCompat.getColor(mContext, R.color.c_333333)) /*设置中间文字的颜色*/
                .setLineSpacingMultiplier(1.8f)
                .setDividerColor(ContextCompat.getColor(mContext, R.color.G11))
                .setRangDate(startDate, endDate)/*起始终止年月日设定*/
                .setDate(selectedDate)/*默认选中当前时间*/
                .build();
    }
}
