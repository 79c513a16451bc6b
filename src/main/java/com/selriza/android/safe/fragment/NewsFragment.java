/*
 * Shows the current user's messages of one type in a pull-to-refresh list, fetched ten at a time
 * from APIClient by id card, type, page number and page size. Pulling down or resuming resets to
 * page 1, so the response clears the list before filling it; pulling up moves to the next page and
 * the response appends to it. The fragment owns messageList and hands it to the adapter, and
 * pageNumber is shared between the listeners and the async callbacks. When the list ends up empty,
 * the list view is hidden and the no-news layout is shown instead.
 */
package com.selriza.android.safe.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.selriza.android.library.exception.HttpException;
import com.selriza.android.library.http.ResponseInfo;
import com.selriza.android.library.http.callback.RequestCallBack;
import com.selriza.android.library.pulltorefesh.PullToRefreshBase;
import com.selriza.android.library.pulltorefesh.PullToRefreshListView;
import com.selriza.android.library.view.ToastUtil;
import com.selriza.android.safe.R;
import com.selriza.android.safe.SelrizaApp;
import com.selriza.android.safe.activity.MsgCenterActivity;
import com.selriza.android.safe.adapter.NewsAdapter;
import com.selriza.android.safe.dao.APIClient;
import com.selriza.android.safe.entity.Message;
import com.selriza.android.safe.util.UIHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsFragment extends BaseFragment{
    /**
     * Cached root view, inflated only on the first onCreateView and reused when the fragment's
     * view is recreated.
     */
    View v;
    PullToRefreshListView ptrListView;
    LinearLayout llNonews;
    NewsAdapter adapter;
    /**
     * Backing list handed to the adapter; page 1 responses clear it, later pages append to it.
     */
    private List<Message> messageList=new ArrayList<>();
    /**
     * One-based page index, read both when the request is built and again in the response
     * callback.
     */
    int pageNumber=1;
    int pageSize=10;
    /**
     * Message category from the "type" argument; stays 0 when there is no arguments bundle.
     */
    int type;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (v==null){
            v = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_message, null);
        }
        // Runs on every onCreateView, so a new adapter is built each time, bound to the same
        // messageList.
        initView(v);
        // Must precede initDate so the first request carries the type from the arguments.
        getType();
        initDate();
        return v;
    }
    /**
     * 初始化view的各控件
     */
    public void initView(View view){
        llNonews=(LinearLayout)view.findViewById(R.id.ll_nonews);
        ptrListView = (PullToRefreshListView)view.findViewById(R.id.ptr_list_view);
        // BOTH enables pull-down (onPullDownToRefresh) and pull-up (onPullUpToRefresh).
        ptrListView.setMode(PullToRefreshBase.Mode.BOTH);
        ptrListView.setOnRefreshListener(onRefreshListener2);
        adapter=new NewsAdapter(messageList, getActivity(), new NewsAdapter.NewsInterface() {

            @Override
            public void seeAllMessage(Message message) {
                // Appends the id card as the query string, e.g. ".../news" becomes
                // ".../news?idCard=<idCard>".
                String url = message.getUrl() + "?idCard=" + SelrizaApp.getAppobj().getUserinfo().getIdCard();
                UIHelper.toWebView(getActivity(), "最新新闻", url);
            }
        });
        ptrListView.setAdapter(adapter);
    }
    public void initDate(){
        getMessageList();

    }
    public void getType() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getInt("type");
        }
    }

    private PullToRefreshBase.OnRefreshListener2 onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            // Resetting to 1 makes the response callback clear the list before adding the fresh
            // first page.
            pageNumber=1;
            getMessageList();
            ((MsgCenterActivity) getActivity()).getNewsCount();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            // Incremented before the request so the next page is fetched; onFailure steps it back.
            pageNumber++;
            getMessageList();
        }
    };

    /**
     * 获取消息列表
     */
    public void getMessageList() {
        String idCard=SelrizaApp.getAppobj().getUserinfo().getIdCard();
        APIClient.getInstance().getMessages(idCard, type, pageNumber, pageSize, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> info) {
                String result = info.result;
                Log.i("messageList", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Stops before any view is touched when the list view is null.
                    if (ptrListView == null) {
                        return;
                    }
                    // optBoolean treats a missing "success" key as false, so such responses take
                    // the error path.
                    if (!jsonObject.optBoolean("success")) {
                        if (getActivity() != null) {
                            ToastUtil.showToast(getActivity(), jsonObject.optString("msg"), 0);
                        }
                        ptrListView.onRefreshComplete();
                        return;
                    } else {
                        if (jsonObject.optBoolean("success")) {
                            ptrListView.onRefreshComplete();
                            // Throws JSONException when "data" is missing or not an array; the
                            // catch below still ends the refresh animation.
                            JSONArray jsonArr = jsonObject.getJSONArray("data");
                            // Checked when the response arrives, e.g. a pull-up from page 1 has
                            // made it 2, so results are appended.
                            if(pageNumber==1){
                                messageList.clear();
                            }
                            for (int i = 0; i < jsonArr.length(); i++) {
                                JSONObject object = jsonArr.getJSONObject(i);
                                Gson gson = new Gson();
                                Message message = gson.fromJson(object.toString(), Message.class);
                                messageList.add(message);
                            }
                            // An empty later page keeps earlier items, so the list stays visible;
                            // only an empty list shows llNonews.
                            if (messageList != null && messageList.size() > 0) {
                                adapter.setList(messageList);
                                ptrListView.setVisibility(View.VISIBLE);
                                llNonews.setVisibility(View.GONE);
                            }else{
                                ptrListView.setVisibility(View.GONE);
                                llNonews.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    System.out.println("解析出错");
                    if (ptrListView != null) {
                        ptrListView.onRefreshComplete();
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                if (getActivity() != null) {
                    ToastUtil.showToast(getActivity(), "获取消息列表连接失败。。。", 0);
                }
                // Undoes the pull-up increment so the same page is retried, e.g. a failed request
                // for page 3 resets to 2 and the next pull-up asks for 3 again; never goes below
                // 1.
                if (pageNumber > 1) {
                    pageNumber--;
                }
                // Only stops the spinner if a refresh is actually in progress.
                if(ptrListView!=null&&ptrListView.isRefreshing()){
                    ptrListView.onRefreshComplete();
                }
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads from page 1, so pages loaded by pulling up are replaced by the
        // first page.
        pageNumber=1;
        getMessageList();
    }
}
