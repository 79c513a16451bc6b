package com.selriza.android.safe.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selriza.android.library.AppManager;
import com.selriza.android.library.BaseActivity;
import com.selriza.android.library.exception.HttpException;
import com.selriza.android.library.http.ResponseInfo;
import com.selriza.android.library.http.callback.RequestCallBack;
import com.selriza.android.library.pulltorefesh.PullToRefreshBase;
import com.selriza.android.library.pulltorefesh.PullToRefreshListView;
import com.selriza.android.library.view.StatusBarCompat;
import com.selriza.android.library.view.ToastUtil;
import com.selriza.android.safe.R;
import com.selriza.android.safe.SelrizaApp;
import com.selriza.android.safe.adapter.ExamRecordAdapter;
import com.selriza.android.safe.adapter.StudyRecordAdapter;
import com.selriza.android.safe.adapter.TrainPhaseAdapter;
import com.selriza.android.safe.dao.APIClient;
import com.selriza.android.safe.entity.ExamRecordInfo;
import com.selriza.android.safe.entity.StudyRecordInfo;
import com.selriza.android.safe.entity.TrainPhaseRecordInfo;
import com.selriza.android.safe.entity.UserTrainInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists one kind of record, picked by the "from" extra: "0" exam records, "1" study records, "2"
 * training phases. All three modes share one raw list, one callback and one page counter, so the
 * adapter built in initView must match the mode.
 */
public class RecordActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private PullToRefreshListView lvRecord;
    private ListAdapter adapter;
    private Button btnNavigationTitle;
    private ImageButton imgBtnNavigationLeft;
    /**
     * Overwritten by the intent extra in initView. Every branch below keys on this string.
     */
    private String from = "";
    /**
     * One-based page number sent with each request. Pull-down resets it to 1 and pull-up
     * increments it.
     */
    private int page = 1;
    private boolean isLast;
    private int requestSeq;
    private String userTrainId;
    List list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        // The status bar colour is applied only below API level 20.
        if (Build.VERSION.SDK_INT < 20){
            StatusBarCompat.compat(this, getResources().getColor(R.color.C1), false);
        }
        initView();
    }

    private void initView() {
        lvRecord = (PullToRefreshListView) findViewById(R.id.lvRecord);
        btnNavigationTitle = (Button) findViewById(R.id.btnNavigationTitle);
        imgBtnNavigationLeft = (ImageButton) findViewById(R.id.imgBtnNavigationLeft);
        // userTrainId stays null when the user has no training info.
        UserTrainInfo tranInfo = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo();
        if (tranInfo!=null){
            userTrainId = tranInfo.getUserTrainId()+"";
        }
        from = getIntent().getStringExtra("from");
        list = new ArrayList();
        // Each mode sends a different record type code to commitRecord: "0" sends "3", "1" sends
        // "2" and "2" sends "1". The response comes back through callBack, which appends rows to
        // list.
        if ("0".equals(from)) {
            btnNavigationTitle.setText("考试记录");
            new APIClient().commitRecord(userTrainId, "3", page, latestOnly());
            adapter = new ExamRecordAdapter(this, list);
        } else if ("1".equals(from)) {
            btnNavigationTitle.setText("学习记录");
            new APIClient().commitRecord(userTrainId, "2", page, latestOnly());
            adapter = new StudyRecordAdapter(this, list);
        } else if ("2".equals(from)) {
            btnNavigationTitle.setText("培训阶段");
            new APIClient().commitRecord(userTrainId, "1", page, latestOnly());
                adapter = new TrainPhaseAdapter(this, list);
        }
        lvRecord.setAdapter(adapter);
        // BOTH enables pull-down, which reloads from page 1, and pull-up, which loads the next
        // page.
        lvRecord.setMode(PullToRefreshBase.Mode.BOTH);
        lvRecord.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The reset has to happen before the request so the response lands in an emptied
                // list. Notifying right away shows the cleared list until the data arrives.
                page = 1;
                list.clear();
                requestSeq++;
                if ("0".equals(from)) {
                    new APIClient().commitRecord(userTrainId, "3", page, latestOnly());
                } else if ("1".equals(from)) {
                    new APIClient().commitRecord(userTrainId, "2", page, latestOnly());
                } else if ("2".equals(from)) {
                    new APIClient().commitRecord(userTrainId, "1", page, latestOnly());
                }

                ((BaseAdapter) adapter).notifyDataSetChanged();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The callback appends the next page's rows after the existing ones instead of
                // replacing them.
                page++;
                if ("0".equals(from)) {
                    new APIClient().commitRecord(userTrainId, "3", page, latestOnly());
                } else if ("1".equals(from)) {
                    new APIClient().commitRecord(userTrainId, "2", page, latestOnly());
                } else if ("2".equals(from)) {
                    new APIClient().commitRecord(userTrainId, "1", page, latestOnly());
                }
                ((BaseAdapter) adapter).notifyDataSetChanged();
            }
        });
        imgBtnNavigationLeft.setOnClickListener(this);
        lvRecord.setOnItemClickListener(this);
    }
    /**
     * 异步网络请求回调
     */
    RequestCallBack<String> callBack = new RequestCallBack<String>() {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            String json = responseInfo.result;
            // Quotes in the response body arrive escaped as &quot;. They are turned back into real
            // quotes before JSON parsing.
            json = json.replace("&quot;", "\"");
            System.out.println("学习记录内容====" + responseInfo.result);
            try {
                JSONObject resJsonObject = new JSONObject(json);
                boolean success;
                String msg = "";

                // A false or missing success flag shows the server message as a toast and stops
                // here.
                if (!resJsonObject.optBoolean("success")) {
                    msg = resJsonObject.optString("msg");
                    ToastUtil.showToast(RecordActivity.this,msg,0);
                    lvRecord.onRefreshComplete();
                    return;
                }
                success = resJsonObject.optBoolean("success");
                if (success) {
                    JSONObject info = resJsonObject.getJSONObject("data");
                    isLast = info.getBoolean("last");
                    JSONArray infoArr = info.getJSONArray("content");
                    // An empty content array adds nothing, and rows from earlier pages stay in the
                    // list.
                    if ("0".equals(from) && infoArr.length() > 0) {
                        ExamRecordInfo recordInfo = new ExamRecordInfo(infoArr);
                        list.addAll(recordInfo.examRecordList);
                    } else if ("1".equals(from) && infoArr.length() > 0) {
                        StudyRecordInfo recordInfo = new StudyRecordInfo(infoArr);
                        list.addAll(recordInfo.infos);
                    } else if ("2".equals(from) && infoArr.length() > 0) {
                        TrainPhaseRecordInfo recordInfo = new TrainPhaseRecordInfo(infoArr);
                        list.addAll(recordInfo.infos);
                    }
                    ((BaseAdapter) adapter).notifyDataSetChanged();
                }

            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("解析出错");
                if (page > 1) {
                    page--;
                }
            }
            // Runs after a parsed page and after a caught parse error, so the pull indicator is
            // released on both paths.
            lvRecord.onRefreshComplete();
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            System.out.println("fail");
            if (page > 1) {
                page--;
            }
            // Network failure also ends the pull indicator.
            lvRecord.onRefreshComplete();
        }
    };

    private RequestCallBack<String> latestOnly() {
        final int seq = requestSeq;
        return new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (seq == requestSeq) {
                    callBack.onSuccess(responseInfo);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if (seq == requestSeq) {
                    callBack.onFailure(error, msg);
                }
            }
        };
    }

    @Override
    public void onItemClick(AdapterView<?> view, View view1, int i, long l) {
        // The record is read from the tag on the row's title TextView, so the adapter must tag
        // that view with its item. The record is passed on as an extra under "info", where
        // RecordDetailActivity reads it with getSerializableExtra. Training phase rows ("2") open
        // nothing.
        if ("0".equals(from)) {
            TextView tvExamType = (TextView) view1.findViewById(R.id.tvExamType);
            ExamRecordInfo info = (ExamRecordInfo) tvExamType.getTag();
            Intent intent = new Intent(this, RecordDetailActivity.class);
            intent.putExtra("info", info);
            intent.putExtra("from", from);
            startActivity(intent);
        } else if ("1".equals(from)) {
            TextView tvStudyTitle = (TextView) view1.findViewById(R.id.tvStudyTitle);
            StudyRecordInfo info = (StudyRecordInfo) tvStudyTitle.getTag();
            Intent intent = new Intent(this, RecordDetailActivity.class);
            intent.putExtra("info", info);
            intent.putExtra("from", from);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgBtnNavigationLeft) {
            AppManager.getInstance().finishActivity(this);
        }
    }
}
