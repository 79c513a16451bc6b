/*
 * Shows one tab of the user's coupons as a paged, pull-to-refresh list, with the tab chosen by the
 * auditState argument. initDatas sets up the adapter and listeners, then either loads page 1 or,
 * for states 1 and 2, turns paging off and only shows the empty state. Loads go through
 * getMineTicketList, which maps auditState to the request's state value, appends parsed tickets to
 * the shared volumes list and reports the response's total to the host activity through
 * CallBackValue. The list is redrawn in onFinished, and refresh cancels any pending request,
 * clears the list and restarts from page 1.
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
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.selriza.android.library.StringUtil;
import com.selriza.android.library.view.ToastUtil;
import com.selriza.android.safe.R;
import com.selriza.android.safe.adapter.MineTicketAdapter;
import com.selriza.android.safe.dao.RechargeApi;
import com.selriza.android.safe.entity.Ticket;
import com.normemex.common.function.lib.util.RefreshNoDataUtil;
import com.selriza.android.safe.view.FullyLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.Callback.CancelledException;

public class MineTicketFragment extends BaseFragment {
    int auditState;
    Context mContext;
    Callback.Cancelable cancelable;
    Unbinder unbinder;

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
    MineTicketAdapter adapter;

    /**
     * True from onCreateView until a request succeeds; it gates the loading dialog and the refresh
     * in onResume.
     */
    boolean isFrist = true;
    int page = 1;
    /**
     * Backing list handed to the adapter; refresh clears it and each successful page appends to
     * it.
     */
    List<Ticket> volumes = new ArrayList<>();
    /**
     * Host activity used as listener; left null for states 3 and 4, which therefore report no
     * total.
     */
    CallBackValue callBackValue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("onCreateView==", "======================");
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.refresh_recycler_view, container, false);
        }
        isFrist = true;
        unbinder = ButterKnife.bind(this, rootView);
        mContext = getActivity();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("培训计划Fragment onResume==", "====" + isFrist);
        if (!isFrist) {
            Log.i("下拉刷新=", "====================");
            refresh();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (cancelable != null) {
            if (!cancelable.isCancelled()) {
                cancelable.cancel();
            }
        }
        unbinder.unbind();
    }

    @Override
    public void initDatas() {
        initView();
        // For every other state the host activity must implement CallBackValue, or this cast
        // throws ClassCastException.
        if (auditState != 3 && auditState != 4) {
            callBackValue = (CallBackValue) getActivity();
        }
        // States 1 and 2 never request: refresh and load-more are disabled and isFrist stays true,
        // so onResume does not reload either and only the empty state is shown.
        if (auditState == 1 || auditState == 2) {
            refreshLayout.setEnableRefresh(false);
            refreshLayout.setEnableLoadMore(false);
            RefreshNoDataUtil.refreshNoData(volumes, recyclerView, llNoData);
        } else {
            refresh();
        }
    }

    private void getArgument() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            auditState = bundle.getInt("auditState");
        }
    }

    private void initView() {
        getArgument();
        Log.i("MineVolumeFragment", "auditState=" + auditState);
        ivNoData.setImageResource(R.mipmap.no_volume);
        tvNoData.setText("暂无可用优惠券");
        // The adapter also receives auditState, so item rendering can differ by tab.
        adapter = new MineTicketAdapter(R.layout.mine_ticket_item, volumes, auditState);
        recyclerView.setLayoutManager(new FullyLinearLayoutManager(mContext));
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
    }

    public void loadMore() {
        page++;
        getMineTicketList();
    }

    public void refresh() {
        if (cancelable != null && !cancelable.isCancelled()) {
            cancelable.cancel();
        }
        volumes.clear();
        adapter.notifyDataSetChanged();
        page = 1;
        getMineTicketList();
    }

    public void getMineTicketList() {
        if (isFrist) {
            showLoading("数据加载中...");
        }
        //由页签的auditState得出查询类型
        int state = 1;
        if (auditState == 3) {
            state = 2;
        } else if (auditState == 4) {
            state = 0;
        }
        cancelable = RechargeApi.getMineVolume(state, page, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("券", "onSuccess=" + result);
                isFrist = false;
                if (!StringUtil.isNullOrEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        Gson gson = new Gson();
                        if (jsonObject.optBoolean("success")) {
                            // Reports the response's total for this tab on every successful page,
                            // not only on page 1.
                            if (callBackValue != null) {
                                callBackValue.SendMessageValue(auditState, jsonObject.optInt("total"));
                            }
                            JSONArray jsonArray = jsonObject.optJSONArray("data");
                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    Ticket ticket = gson.fromJson(jsonArray.optString(i), Ticket.class);
                                    volumes.add(ticket);
                                }
                            }
                        } else {
                            // Unlike in the recharge list, a server-side failure here also undoes
                            // the load-more increment.
                            if (page > 1) {
                                page--;
                            }
                            String des = jsonObject.optString("description");
                            ToastUtil.showToast(mContext, StringUtil.isNullOrEmpty(des) ? "没有数据" : des, Toast.LENGTH_SHORT);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (page > 1) {
                            page--;
                        }
                        ToastUtil.showToast(mContext, "数据解析失败", Toast.LENGTH_SHORT);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i("券", "onError");
                if (page > 1) {
                    page--;
                }
                String msg = ex.getMessage();
                ToastUtil.showToast(mContext, StringUtil.isNullOrEmpty(msg) ? "连接服务失败！" : msg, Toast.LENGTH_SHORT);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Log.i("券", "onCancelled");
                // Closes the loading dialog on cancellation as well.
                dismissLoading();
            }

            @Override
            public void onFinished() {
                dismissLoading();
                if (refreshLayout == null) {
                    return;
                }
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
                RefreshNoDataUtil.refreshNoData(volumes, recyclerView, llNoData);
                // Page 1 hands the list to the adapter through setNewData; later pages only
                // notify, since tickets were appended to the same list.
                if (page == 1 && volumes != null) {
                    adapter.setNewData(volumes);
                } else {
                    adapter.notifyDataSetChanged();
                }
                Log.i("券", "onFinished");
            }
        });
    }


    /**
     * Fragment和Activity通信
     */
    public interface CallBackValue {
        /**
         * Receives the tab's auditState and the total field from a successful response.
         */
        public void SendMessageValue(int auditState, int total);
    }
}
