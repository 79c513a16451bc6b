/*
 * Shows a paged, pull-to-refresh list of messages of one type for the current user's ID card.
 * onCreateView wires the list and adapter, reads the type argument, then loads page 1. Pull-down
 * reloads page 1 and asks the host MsgCenterActivity to update its count, while pull-up requests
 * the next page. Each successful JSON reply is parsed into Message objects that build up in
 * messageList, which the adapter shows, and an empty result swaps in the no-news layout. The host
 * activity must be a MsgCenterActivity, since onRefresh casts to it.
 */
package com.selriza.android.safe.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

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
import com.selriza.android.safe.adapter.MessageAdapter;
import com.selriza.android.safe.dao.APIClient;
import com.selriza.android.safe.entity.Message;
import com.selriza.android.safe.util.UIHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageFragment extends BaseFragment {

    View v;
    PullToRefreshListView ptrListView;
    MessageAdapter adapter;
    LinearLayout llNonews;
    /**
     * Shared with the adapter: a first-page reply replaces its contents, and later pages are
     * appended to it.
     */
    private List<Message> messageList = new ArrayList<Message>();
    /**
     * Read from the "type" argument; it stays 0 when the fragment has no arguments bundle.
     */
    int type;
    /**
     * One-based page number for the next request; pull-up increments it first, and a failed
     * request may roll it back.
     */
    int pageNumber = 1;
    int pageSize = 10;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is cached, so the layout is inflated only once even if onCreateView runs again.
        if (v == null) {
            v = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_message, null);
        }
        initView(v);
        getType();
        initDate();
        return v;
    }

    public void initView(View view) {

        llNonews = (LinearLayout) view.findViewById(R.id.ll_nonews);
        ptrListView = (PullToRefreshListView) view.findViewById(R.id.ptr_list_view);
        // BOTH turns on pull-down and pull-up, which reach the two methods of onRefreshListener2.
        ptrListView.setMode(PullToRefreshBase.Mode.BOTH);
        ptrListView.setOnRefreshListener(onRefreshListener2);
        adapter = new MessageAdapter(messageList, getActivity(),
                new MessageAdapter.MessageInterface() {
                    @Override
                    public void seeAllMessage(Message message) {
                        String title = "站内消息";
                        // Type 2 gets its own title; type 1 and any other type keep the default.
                        if (message.getType() == 1) {
                            title = "站内消息";
                        } else if (message.getType() == 2) {
                            title = "公文公告";
                        }
                        // The message URL gets the user's ID card added as a query parameter, e.g.
                        // url "u" with idCard "X" gives "u?idCard=X".
                        String url = message.getUrl() + "?idCard=" + SelrizaApp.getAppobj().getUserinfo().getIdCard();
                        UIHelper.toWebView(getActivity(), title, url);
                    }
                });
        ptrListView.setAdapter(adapter);

    }

    public void initDate() {
        onRefresh();
    }

    public void getType() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getInt("type");
        }
    }

    private void onRefresh() {
        // Resetting to page 1 before the request makes the success handler clear the list instead
        // of appending.
        pageNumber = 1;
        getMessageList();
        ((MsgCenterActivity) getActivity()).getNewsCount();
    }

    private PullToRefreshBase.OnRefreshListener2 onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            onRefresh();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            pageNumber = pageNumber + 1;
            getMessageList();
        }
    };

    public void getMessageList() {
        String idCard = SelrizaApp.getAppobj().getUserinfo().getIdCard();
        // Captures the page this request is for, so the failure handler can tell whether
        // pageNumber has changed since.
        final int requestedPage = pageNumber;
        APIClient.getInstance().getMessages(idCard, type, pageNumber, pageSize, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                Log.i("messageList", result);
                try {
                    JSONObject json = new JSONObject(result);
                    if (ptrListView != null) {
                        // A false or missing "success" flag shows the server's "msg", stops the
                        // spinner and leaves the list unchanged.
                        if (!json.optBoolean("success")) {//操作失败
                            if (getActivity() != null) {
                                ToastUtil.showToast(getActivity(), json.optString("msg"), Toast.LENGTH_SHORT);
                            }
                            ptrListView.onRefreshComplete();
                            return;
                        } else if (json.optBoolean("success")) {
                            ptrListView.onRefreshComplete();
                            JSONArray jsonArray = json.getJSONArray("data");
                            // This compares against pageNumber as it stands when the reply
                            // arrives, not the captured requestedPage.
                            if (pageNumber == 1) {
                                messageList.clear();
                            }
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // Each array element is turned back into a string and mapped by
                                // Gson onto Message.
                                Gson gson = new Gson();
                                Message message = gson.fromJson(jsonObject.toString(), Message.class);
                                messageList.add(message);
                            }
                            // With no items, the list is hidden and the no-news layout is shown
                            // instead.
                            if (messageList != null && messageList.size() > 0) {
                                adapter.setList(messageList);
                                ptrListView.setVisibility(View.VISIBLE);
                                llNonews.setVisibility(View.GONE);
                            } else {
                                ptrListView.setVisibility(View.GONE);
                                llNonews.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    System.out.println("解析出错");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                if (getActivity() != null) {
                    ToastUtil.showToast(getActivity(), "获取消息列表连接失败。。。", Toast.LENGTH_SHORT);
                }
                // Rolls back a failed pull-up so the next pull retries it: going from page 2 to 3
                // and failing sets pageNumber back to 2. It is skipped if another request has
                // already changed pageNumber.
                if (requestedPage > 1 && pageNumber == requestedPage) {
                    pageNumber = requestedPage - 1;
                }
                // The spinner is stopped only when a refresh is actually showing.
                if (ptrListView != null && ptrListView.isRefreshing()) {
                    ptrListView.onRefreshComplete();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the foreground reloads page 1, replacing whatever pages were loaded
        // before.
        pageNumber = 1;
        getMessageList();
    }
}
