/*
 * Shows the must-read messages a user has to view before using other features, and exits the app
 * on a double back press. Each onResume fetches the list for the current user's idCard. The
 * reply's JSON "data" array rebuilds messageList, updates the count text, switches between the
 * has-messages and no-messages layouts, and is handed to the adapter. Tapping a row opens that
 * message's page in a web view. The start-learning button jumps to the training plan and finishes
 * this screen.
 */
package com.selriza.android.safe.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selriza.android.library.AppManager;
import com.selriza.android.library.BaseActivity;
import com.selriza.android.library.exception.HttpException;
import com.selriza.android.library.http.ResponseInfo;
import com.selriza.android.library.http.callback.RequestCallBack;
import com.selriza.android.library.view.ToastUtil;
import com.selriza.android.safe.R;
import com.selriza.android.safe.SelrizaApp;
import com.selriza.android.safe.adapter.MustReadMsgAdapter;
import com.selriza.android.safe.dao.APIClient;
import com.selriza.android.safe.entity.Message;
import com.selriza.android.safe.util.UIHelper;
import com.selriza.android.safe.view.ShapeTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MustReadMsgActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private LinearLayout llHasMsg;
    private LinearLayout llNoMsg;
    private TextView tvTotalNum;
    private ListView lvMustReadMsg;
    private ShapeTextView stvBeginLean;

    private List<Message> messageList;
    MustReadMsgAdapter adapter;

    /**
     * Set by the first back press and reset by a timer two seconds later; a second press while it
     * is true exits the app.
     */
    boolean isExit = false;     //是否退出应用

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.must_read_msg);
        initView();
    }

    private void initView() {
        llHasMsg = (LinearLayout) findViewById(R.id.ll_has_msg);
        llNoMsg = (LinearLayout) findViewById(R.id.ll_no_msg);
        tvTotalNum = (TextView) findViewById(R.id.tv_total_num);
        lvMustReadMsg = (ListView) findViewById(R.id.lv_must_read_msg);
        stvBeginLean = (ShapeTextView) findViewById(R.id.stv_begin_lean);

        // messageList is still null here, so the adapter starts empty. Each load passes the list
        // in through setList.
        adapter = new MustReadMsgAdapter(this, messageList);
        lvMustReadMsg.setAdapter(adapter);

        lvMustReadMsg.setOnItemClickListener(this);

        // 开始学习
        stvBeginLean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the training plan first, then finishes this activity through AppManager so
                // it is not left behind the new screen.
                UIHelper.toTrainPlan(MustReadMsgActivity.this);
                AppManager.getInstance().finishActivity(MustReadMsgActivity.this);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, not just on creation, so the list and count are fetched again each
        // time the user comes back, for example from a message page opened by onItemClick.
        getMessageList();
    }

    /**
     * 获取必读消息列表
     */
    public void getMessageList() {
        showProgressDialog();

        String idCard = SelrizaApp.getAppobj().getUserinfo().getIdCard();
        APIClient.getInstance().getMustReadMessages(idCard, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                removeProgressDialog();

                // A non-empty list is cleared in place; a null or empty one is replaced by a new
                // ArrayList, which reaches the adapter through the setList call at the end.
                if (messageList != null && messageList.size() > 0)
                    messageList.clear();
                else
                    messageList = new ArrayList<>();

                String result = responseInfo.result;
                Log.i("messageList", result);
                try {
                    JSONObject obj = new JSONObject(result);
                    // optBoolean gives false when "success" is absent or not a boolean, so such
                    // replies take the toast branch with the server's "msg" text.
                    if (obj.optBoolean("success") != true) {
                        // 出现异常或者请求失败时
                        ToastUtil.showToast(MustReadMsgActivity.this, obj.optString("msg"), Toast.LENGTH_SHORT);

                    } else {
                        // 请求成功时
                        if (obj.optBoolean("success") == true) {
                            // getJSONArray throws if "data" is missing or not an array; the catch
                            // below then leaves messageList cleared or partly filled.
                            JSONArray jsonArray = obj.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject item = jsonArray.getJSONObject(i);
                                // Each item is turned back into JSON text and mapped onto Message
                                // by Gson using field names.
                                Message message = new Gson().fromJson(item.toString(), Message.class);
                                messageList.add(message);
                            }

                            // The count is the number of parsed messages, so a reply with three
                            // items shows 3 remaining.
                            tvTotalNum.setText("应管理部门要求，需查阅剩余" + messageList.size() + "条必读信息后，再操作其他功能");

                            // 数据检查
                            if (messageList != null && messageList.size() > 0) {
                                llNoMsg.setVisibility(View.GONE);
                                llHasMsg.setVisibility(View.VISIBLE);

                                adapter.setList(messageList);
                            } else {
                                llNoMsg.setVisibility(View.VISIBLE);
                                llHasMsg.setVisibility(View.GONE);
                            }

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    System.out.println("解析出错");
                }
                // The list may have been cleared or partly filled above, so the adapter is told
                // on every path.
                adapter.setList(messageList);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                removeProgressDialog();

                // On a network failure the list layout stays visible with whatever messageList
                // held from the last successful load.
                llNoMsg.setVisibility(View.GONE);
                llHasMsg.setVisibility(View.VISIBLE);

                ToastUtil.showToast(MustReadMsgActivity.this, "获取消息列表连接失败。。。", Toast.LENGTH_SHORT);

            }
        });
    }

    @Override
    public void onBackPressed() {
        // 返回键执行退出应用操作
        exitBy2Click();
    }

    /**
     * 双击退出应用
     */
    private void exitBy2Click() {
        // First press arms the flag, shows the hint and starts a one-shot timer; a second press
        // within 2000 ms exits. A press after the timer has fired starts over.
        if (!isExit) {
            isExit = true;
            ToastUtil.showToast(this, "再按一次退出程序", Toast.LENGTH_SHORT);

            final Timer timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's own thread; cancelling the timer afterwards ends that
                    // thread.
                    isExit = false;
                    timer.cancel();
                }
            };

            timer.schedule(task, 2000);
            return;
        } else {
            AppManager.getInstance().AppExit(this);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes messageList, the same list handed to the adapter, so rows and messages
        // line up.
        Message message = messageList.get(position);
        // Type 1 gets the in-site message title and any other type gets the notice title; the
        // user's idCard is appended to the message url as an idCard query parameter.
        UIHelper.toWebView(this, message.getType() == 1 ? "站内消息" : "公文公告",
                message.getUrl() + "?idCard=" + SelrizaApp.getAppobj().getUserinfo().getIdCard());
    }
}
