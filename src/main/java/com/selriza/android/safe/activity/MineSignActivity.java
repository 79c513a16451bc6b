/*
 * Lists the user's signatures in a RecyclerView inside a pull-to-refresh layout. refresh clears
 * the shared signInfos list and requests the list again. requestCallBack parses each element of
 * the reply's "data" array with Gson, appends it to signInfos, notifies the adapter and ends the
 * refresh animation. Both callback outcomes hand the list to RefreshNoDataUtil along with the
 * RecyclerView and the no-data container. Load more is turned off in initView, so after the first
 * request only a pull-down starts new ones.
 */
package com.selriza.android.safe.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.selriza.android.library.AppManager;
import com.selriza.android.library.BaseActivity;
import com.selriza.android.library.StringUtil;
import com.selriza.android.library.exception.HttpException;
import com.selriza.android.library.http.ResponseInfo;
import com.selriza.android.library.http.callback.RequestCallBack;
import com.selriza.android.safe.R;
import com.selriza.android.safe.adapter.MineSignAdapter;
import com.selriza.android.safe.dao.APIClient;
import com.selriza.android.safe.entity.MineSignInfo;
import com.normemex.common.function.lib.util.RefreshNoDataUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看签名
 */
public class MineSignActivity extends BaseActivity {
    Context mContext;
    /**
     * Controls whether a progress dialog is shown; it becomes false only after a successful reply,
     * so after a failure the next request shows the dialog again.
     */
    boolean isFirst = true;
    int page = 1;
    /**
     * The adapter is built over this same list, so changes here appear once notifyDataSetChanged
     * is called.
     */
    List<MineSignInfo> signInfos = new ArrayList<>();
    MineSignAdapter adapter;
    //标题返回
    @BindView(R.id.imgBtnNavigationLeft)
    ImageButton imgBtnNavigationLeft;
    //标题文字
    @BindView(R.id.btnNavigationTitle)
    Button btnNavigationTitle;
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_sign);
        ButterKnife.bind(this);

        initView();
        // initView must run before refresh, since refresh calls notifyDataSetChanged on the
        // adapter created there.
        refresh();
    }

    private void initView() {
        mContext = this;
        btnNavigationTitle.setText("查看签名");

        refreshLayout.setEnableLoadMore(false);
        //创建适配器
        adapter = new MineSignAdapter(R.layout.mine_sign_item, signInfos);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(false);
        // Pull-down is routed to refresh; the onLoadMore branch can only fire if load more is
        // enabled again.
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

        imgBtnNavigationLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getInstance().finishActivity(MineSignActivity.this);
            }
        });
    }


    /**
     * 签名列表请求回调
     */
    RequestCallBack<String> requestCallBack = new RequestCallBack<String>() {

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            isFirst = false;
            removeProgressDialog();
            String result = responseInfo.result;
            Log.i("查看签名", "result=" + result);
            if (!StringUtil.isNullOrEmpty(result)) {
                try {
                    JSONObject obj = new JSONObject(result);
                    Gson gson = new Gson();
                    if (obj.optBoolean("success")) {
                        //返回成功
                        JSONArray data = obj.optJSONArray("data");
                        // An absent, non-array or empty "data" adds nothing; after a refresh the
                        // no-data handling below then receives an empty list.
                        if (data != null && data.length() > 0) {
                            for (int i = 0; i < data.length(); i++) {
                                String dataString = data.optString(i);
                                // Each element is read back as a string and parsed on its own;
                                // Gson's JsonSyntaxException is unchecked and is not caught by the
                                // JSONException handler below.
                                MineSignInfo signInfo = gson.fromJson(dataString, MineSignInfo.class);
                                signInfos.add(signInfo);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            adapter.notifyDataSetChanged();
            // Both finish calls are made so that whichever gesture started the request stops its
            // animation.
            refreshLayout.finishLoadMore();
            refreshLayout.finishRefresh();
            //数据为空的处理
            RefreshNoDataUtil.refreshNoData(signInfos, recyclerView, llNoData);
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            // On failure the list keeps what it had; after a refresh that is empty, and the empty
            // list is passed to the no-data handling.
            removeProgressDialog();
            refreshLayout.finishLoadMore();
            refreshLayout.finishRefresh();
            RefreshNoDataUtil.refreshNoData(signInfos, recyclerView, llNoData);
        }
    };

    public void getMineSignList() {
        // Only loads before the first success show a dialog; later refreshes rely on the refresh
        // layout's own indicator.
        if (isFirst) {
            showProgressDialog("数据加载中...");
        }
        APIClient.getInstance().getMineSignList(requestCallBack);
    }

    /**
     * 加载更多
     */
    public void loadMore() {
        page++;
        getMineSignList();
    }

    /**
     * 刷新数据
     */
    public void refresh() {
        // Clearing and notifying before the request empties the screen at once and keeps the
        // appended results from mixing with the previous load.
        signInfos.clear();
        adapter.notifyDataSetChanged();
        page = 1;
        getMineSignList();
    }
}
