/*
 * Shows a paged, pull-to-refresh list of job messages, with actions to mark messages read and to
 * clear read messages. Views are bound in onCreateView and unbound in onDestroyView. Every
 * request's Disposable is collected in apiUtil, and onDestroy disposes of them all. A refresh
 * resets to page 1, asks the host MsgCenterActivity for its unread count, then reloads, while
 * pull-up fetches and appends the next page. Both actions show a progress dialog and, when the
 * JSON reply's success flag is true, trigger that same full refresh.
 */
package com.selriza.android.safe.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.selriza.android.library.BaseActivity;
import com.selriza.android.library.pulltorefesh.PullToRefreshBase;
import com.selriza.android.library.pulltorefesh.PullToRefreshListView;
import com.selriza.android.library.view.ToastUtil;
import com.selriza.android.safe.R;
import com.selriza.android.safe.activity.MsgCenterActivity;
import com.selriza.android.safe.adapter.MessageJobAdapter;
import com.selriza.android.safe.dao.ApiUtil;
import com.selriza.android.safe.dao.JobApi;
import com.selriza.android.safe.entity.JobMessage;
import com.selriza.android.safe.util.UIHelper;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import lib.android.timingbar.com.http.callback.CallBack;
import lib.android.timingbar.com.http.callback.SimpleCallBack;
import lib.android.timingbar.com.http.exception.ApiException;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageJobFragment extends BaseFragment {

    View v;

    /**
     * Filled by the bind call in onCreateView and set back to null by unbind, so it is null before
     * binding and after onDestroyView.
     */
    @BindView(R.id.ptr_list_view)
    PullToRefreshListView ptrListView;
    MessageJobAdapter adapter;
    @BindView(R.id.ll_nonews)
    LinearLayout llNonews;

    /**
     * Kept so onDestroyView can release the bindings made in onCreateView.
     */
    Unbinder unbinder;

    private List<JobMessage> messageList = new ArrayList<JobMessage>();
    int type;
    int pageNumber = 1;
    int pageSize = 10;

    /**
     * Collects each request's Disposable so onDestroy can dispose of all of them at once.
     */
    ApiUtil apiUtil = new ApiUtil();

    BaseActivity baseActivity=new BaseActivity();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (v == null) {
            v = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_message_job, null);
        }
        // Binding must come before initView, which uses ptrListView. It runs on every onCreateView
        // because the cached v is reused after onDestroyView has unbound it.
        unbinder = ButterKnife.bind(this, v);
        initView();
        getType();
        initDate();
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (apiUtil != null) {
            apiUtil.unDispose();
        }
    }

    public void initView() {
        ptrListView.setMode(PullToRefreshBase.Mode.BOTH);
        ptrListView.setOnRefreshListener(onRefreshListener2);
        // Adapter callbacks open a message's detail by its id, clear read messages, or mark
        // messages read.
        adapter = new MessageJobAdapter(messageList, getActivity(),
                new MessageJobAdapter.MessageInterface() {
                    @Override
                    public void seeAllMessage(JobMessage message) {
                        UIHelper.toJoMessageDetail(getActivity(), String.valueOf(message.getId()));
                    }

                    @Override
                    public void onClearReadMessage() {
                        delReadMessage();
                    }

                    @Override
                    public void updateMessageState() {
                        updataMessageState();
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
        // Page 1 is set first so the reply counts as a first page, and the host's unread count is
        // requested before the list.
        pageNumber = 1;
        ((MsgCenterActivity) getActivity()).getJobMessageUnreadCount();
        getMessageList();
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
        // The page this request is for; the callbacks compare it with the current pageNumber to
        // drop or roll back stale results.
        final int requestPage = pageNumber;

        Disposable disposable = JobApi.getJobMessageList(pageNumber, new CallBack<List<JobMessage>>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onCompleted() {
                Log.i("获取招聘信息完成", "getJobMessageList---");
                // Views are null after onDestroyView, so every UI step here checks ptrListView
                // first.
                if (ptrListView != null) {
                    ptrListView.onRefreshComplete();
                }
            }

            @Override
            public void onError(ApiException e) {
                Log.i("获取招聘信息失败", "getJobMessageList---" + e.getCode());
                e.printStackTrace();
                if (ptrListView != null && ptrListView.isRefreshing()) {
                    ptrListView.onRefreshComplete();
                }
                // A failed later page rolls back, e.g. a pull-up to page 3 fails and pageNumber
                // returns to 2, but only if no newer request has changed it.
                if (requestPage > 1 && requestPage == pageNumber) {
                    pageNumber = pageNumber - 1;
                }
                // The empty view appears only when a first-page load fails with nothing to show; a
                // failed later page keeps the items already shown.
                if (ptrListView != null && requestPage == 1 && (messageList == null || messageList.size() <= 0)) {
                    ptrListView.setVisibility(View.GONE);
                    llNonews.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(List<JobMessage> list) {
                Log.i("获取招聘信息成功", "getJobMessageList---" + list.size());
                // Drops stale replies: if a pull-up asks for page 3 and a pull-down resets to 1
                // before the reply, the page 3 data is ignored because 3 != 1.
                if (requestPage != pageNumber) {
                    return;
                }
                // A first page replaces the list; any later page is appended.
                if (requestPage == 1) {
                    messageList.clear();
                }
                messageList.addAll(list);
                // messageList is updated even after the views are unbound; only the UI steps below
                // are skipped.
                if (ptrListView == null) {
                    return;
                }
                if (messageList != null && messageList.size() > 0) {
                    adapter.setList(messageList);
                    ptrListView.setVisibility(View.VISIBLE);
                    llNonews.setVisibility(View.GONE);
                } else {
                    ptrListView.setVisibility(View.GONE);
                    llNonews.setVisibility(View.VISIBLE);
                }
            }
        });

        apiUtil.addDispose(disposable);

    }

    /**
     * 设置消息状态为已读
     */
    public void updataMessageState() {
        // The dialog is shown before the request, and both the success and error callbacks dismiss
        // it.
        baseActivity.showProgressDialog(getActivity(), "提交数据中...");
        Disposable disposable = JobApi.putJobMessageRead(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                baseActivity.removeProgressDialog();
            }

            @Override
            public void onSuccess(String s) {
                baseActivity.removeProgressDialog();
                try {
                    JSONObject jsonobj = new JSONObject(s);
                    // On success the list reloads from page 1 to show the new read state;
                    // otherwise a failure toast is shown. A JSONException is only printed.
                    if (jsonobj.optBoolean("success")) {
                        onRefresh();
                    } else {
                        ToastUtil.showToast(getActivity(), "操作失败！", Toast.LENGTH_SHORT);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        apiUtil.addDispose(disposable);
    }

    /**
     * 清空已读消息
     */
    public void delReadMessage() {
        baseActivity.showProgressDialog(getActivity(), "提交数据中...");
        Disposable disposable = JobApi.delJobMessage(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                baseActivity.removeProgressDialog();
            }

            @Override
            public void onSuccess(String s) {
                baseActivity.removeProgressDialog();
                try {
                    JSONObject jsonobj = new JSONObject(s);
                    // Same handling as in updataMessageState: success reloads from page 1, and
                    // anything else shows a failure toast.
                    if (jsonobj.optBoolean("success")) {
                        onRefresh();
                    } else {
                        ToastUtil.showToast(getActivity(), "操作失败！", Toast.LENGTH_SHORT);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        apiUtil.addDispose(disposable);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads page 1, replacing the pages loaded so far.
        pageNumber = 1;
        getMessageList();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound fields are null, and late request callbacks skip their UI work.
        unbinder.unbind();
    }
}
