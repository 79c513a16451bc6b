/*
 * Shows a paged, pull-to-refresh list of training plan orders, filtered by an audit state read
 * from the fragment arguments. initDatas reads the arguments and requests page 1. Pulling down
 * resets pageNumber to 1 and reloads, and pulling up increments it and requests the next page.
 * Every response goes through the shared requestCallBack, which clears the list only when
 * pageNumber is 1, appends the parsed Order items and pushes the whole list to the adapter, or
 * shows the empty view. isFrist stays true until a successful response arrives, so onResume does
 * not start a second load while the first is pending.
 */
package com.selriza.android.safe.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.selriza.android.library.StringUtil;
import com.selriza.android.library.exception.HttpException;
import com.selriza.android.library.http.ResponseInfo;
import com.selriza.android.library.http.callback.RequestCallBack;
import com.selriza.android.library.pulltorefesh.PullToRefreshBase;
import com.selriza.android.library.pulltorefesh.PullToRefreshListView;
import com.selriza.android.safe.R;
import com.selriza.android.safe.adapter.TrainPlanAdapter;
import com.selriza.android.safe.dao.APIClient;
import com.selriza.android.safe.entity.Order;
import com.selriza.android.safe.util.UIHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrainPlanRecordFragment extends BaseFragment {

    private PullToRefreshListView ptrTrainPlan;
    private ImageView ivNoPlan,ivPlanPrompt;
    private Button btnPlanAll;
    private LinearLayout llNoData;
    private LinearLayout llNoCurrenPlan;
    private RelativeLayout rlNavigation;
    /**
     * Stays an empty string when there are no arguments; if arguments exist but lack the key,
     * getString makes it null. It is passed unchanged to every request.
     */
    String auditState = "";//审核状态
    /**
     * One-based page index shared by the request and the callback; the callback reads it to decide
     * between replacing and appending, so it must be set before getTrainPlan is called.
     */
    private int pageNumber = 1;
    /**
     * Grows across pages and is handed whole to the adapter after each response.
     */
    List<Order> datas = new ArrayList<>();
    boolean isFrist = true;
    TrainPlanAdapter adapter;

    private void getArgument() {
        Bundle args = getArguments();
        if (args != null) {
            auditState = args.getString("auditState");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("onCreateView==","======================");
        // The inflated layout is kept in rootView and reused when the view is recreated, but
        // initView still runs each time and creates a new adapter.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.train_plan, container, false);
        }
        initView(rootView);
        isFrist = true;
        return rootView;
    }

    protected void initView(View view) {
        // List items can ask for a full reload from page 1 through this callback.
        adapter = new TrainPlanAdapter(getActivity(), new TrainPlanAdapter.PlanInterface() {
            @Override
            public void refresh() {
                onPullToRefresh();
            }
        });
        rlNavigation = (RelativeLayout) view.findViewById(R.id.rlNavigation);
        llNoData = (LinearLayout) view.findViewById(R.id.ll_no_plan);
        llNoCurrenPlan = (LinearLayout) view.findViewById(R.id.ll_no_curren_plan);
        ivNoPlan = (ImageView) view.findViewById(R.id.iv_no_plan);
        btnPlanAll = (Button) view.findViewById(R.id.btn_all_plan);
        ptrTrainPlan = (PullToRefreshListView) view.findViewById(R.id.ptr_train_plan);
        ivPlanPrompt = (ImageView) view.findViewById(R.id.iv_plan_prompt);
        ivPlanPrompt.setVisibility(View.GONE);
        ivNoPlan.setImageResource(R.drawable.train_no_plan);
        llNoCurrenPlan.setVisibility(View.GONE);
        btnPlanAll.setVisibility(View.GONE);
        rlNavigation.setVisibility(View.GONE);
        // Set a listener to be invoked when the list should be refreshed.
        ptrTrainPlan.setMode(PullToRefreshBase.Mode.BOTH);
        ptrTrainPlan.setOnRefreshListener(onRefreshListener2);
        ptrTrainPlan.setAdapter(adapter);

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("培训计划Fragment onResume==","===="+isFrist);
        // On the first show the initial request is still pending, so only later resumes reload
        // from page 1.
        if (!isFrist) {
            Log.i("下拉刷新=","====================");
            onPullToRefresh();
        }
    }

    @Override
    protected void initDatas() {
        super.initDatas();
        pageNumber = 1;

        getArgument();
        getTrainPlan();
        ptrTrainPlan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is treated as the list header row, and positions above it shift down
                // by one, so position 1 opens datas.get(0).
                if (position > 0)
                    position--;
                UIHelper.toTrainDetail(getActivity(), datas.get(position));
            }
        });


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        APIClient.getInstance().cancelConn();
    }

    //刷新执行
    private void onPullToRefresh() {
        pageNumber = 1;
        getTrainPlan();
    }

    private void getTrainPlan() {
        Log.i("获取培训计划=","========");
        // During a pull gesture the list shows its own indicator, so the loading dialog appears
        // only for other loads.
        if(!ptrTrainPlan.isRefreshing()){
            showLoading("数据加载中...");
        }
        APIClient.getInstance().getTrianPlan(String.valueOf(pageNumber), auditState, requestCallBack);
    }

    RequestCallBack<String> requestCallBack = new RequestCallBack<String>() {
        @Override
        public void onSuccess(ResponseInfo<String> info) {
            isFrist = false;
            dismissLoading();
            // The pull indicator is ended before parsing, so it stops even if the body is empty or
            // malformed.
            ptrTrainPlan.onRefreshComplete();
            String result = info.result;
            if (!StringUtil.isNullOrEmpty(result)) {
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.optBoolean("success")) {
                        JSONArray array = object.optJSONArray("data");
                        // Page 1 replaces the contents and later pages append. For example, two
                        // pages of 10 give 20 items, and a pull-down then leaves only the fresh
                        // 10.
                        if (pageNumber == 1 && datas != null)
                            datas.clear();
                        if (array != null && array.length() > 0) {
                            llNoData.setVisibility(View.GONE);
                            for (int i = 0; i < array.length(); i++) {
                                Order newinstance = new Order(array.optJSONObject(i));
                                datas.add(newinstance);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // A non-empty list is always pushed. An empty list on page 1 shows the empty view,
            // while an empty later page changes nothing.
            if (datas != null && datas.size() > 0) {
                adapter.setmDatas(datas);
            }else {
                if(pageNumber == 1){
                    ivNoPlan.setImageResource(R.drawable.train_no_plan);
                    adapter.setmDatas(datas);
                    noData();
                }
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            // A failure on page 1 shows the network image. A failure on a later page undoes the
            // increment: if pulling up from 2 to 3 fails, pageNumber returns to 2, so the next
            // pull-up asks for page 3 again.
            if(pageNumber == 1){
                ivNoPlan.setImageResource(R.drawable.no_network);
                noData();
            }
            if(pageNumber > 1){
                pageNumber--;
            }
           dismissLoading();
            ptrTrainPlan.onRefreshComplete();
        }
    };

    private void noData() {
        llNoData.setVisibility(View.VISIBLE);
    }

    private PullToRefreshBase.OnRefreshListener2 onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            onPullToRefresh();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            // Incremented before the request; onFailure rolls it back if the request fails.
            pageNumber++;
            getTrainPlan();
        }


    };
}
