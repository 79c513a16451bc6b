/*
 * Serves as one of two menu screens chosen by the "type" extra: "1" shows the training-detail
 * panel and "2" the message-center panel, each with its own title. Taps open RecordActivity with a
 * "from" code for training records, InformationsActivity with the user's idCard and a "type" code
 * for news, or NoticesActivity. The record entries need training info and show a toast without it.
 * Training info is read once from SelrizaApp when the views are set up.
 */
package com.selriza.android.safe.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selriza.android.library.AppManager;
import com.selriza.android.library.BaseActivity;
import com.selriza.android.library.view.StatusBarCompat;
import com.selriza.android.library.view.ToastUtil;
import com.selriza.android.safe.R;
import com.selriza.android.safe.SelrizaApp;
import com.selriza.android.safe.entity.UserTrainInfo;
import com.selriza.android.safe.util.Utils;

public class TrainAndMessageCenterActivity extends BaseActivity implements View.OnClickListener {
    private Button btnNavigationTitle;
    private ImageButton imgBtnNavigationLeft;
    private LinearLayout ly_message_center, ly_train_detail;

    private TextView tvTrainingPhase;
    private TextView tvExamRecord;
    private TextView tvStudyRecords;
    private TextView tvNewsStation;
    private TextView tvLatestNews;
    private TextView tvLatestAnnouncement;

    private String type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.train_and_message_center);

        if (android.os.Build.VERSION.SDK_INT < 20)
            StatusBarCompat.compat(this, getResources().getColor(R.color.C1), false);
        initView();
    }

    Context mContext;
    /**
     * Snapshot of the user's training info taken in initView; onClick checks this copy, not the
     * current app state.
     */
    UserTrainInfo userTrainInfo;

    private void initView() {
        mContext = this;
        btnNavigationTitle = (Button) this.findViewById(R.id.btnNavigationTitle);
        imgBtnNavigationLeft = (ImageButton) this.findViewById(R.id.imgBtnNavigationLeft);
        ly_train_detail = (LinearLayout) this.findViewById(R.id.ly_train_detail);
        ly_message_center = (LinearLayout) this.findViewById(R.id.ly_message_center);
        tvTrainingPhase = (TextView) findViewById(R.id.tvTrainingPhase);
        tvExamRecord = (TextView) findViewById(R.id.tvExamRecord);
        tvStudyRecords = (TextView) findViewById(R.id.tvStudyRecords);
        tvNewsStation = (TextView) findViewById(R.id.tvNewsStation);
        tvLatestNews = (TextView) findViewById(R.id.tvLatestNews);
        tvLatestAnnouncement = (TextView) findViewById(R.id.tvLatestAnnouncement);
        tvTrainingPhase.setOnClickListener(this);
        tvExamRecord.setOnClickListener(this);
        tvStudyRecords.setOnClickListener(this);
        tvNewsStation.setOnClickListener(this);
        tvLatestNews.setOnClickListener(this);
        tvLatestAnnouncement.setOnClickListener(this);
        imgBtnNavigationLeft.setOnClickListener(this);
        imgBtnNavigationLeft.setImageResource(R.drawable.back);

        // Any value other than "1" or "2", including a missing extra, leaves both panels and the
        // title as the layout defines them.
        type = getIntent().getStringExtra("type");
        if ("1".equals(type)) {
            ly_train_detail.setVisibility(View.VISIBLE);
            ly_message_center.setVisibility(View.GONE);
            btnNavigationTitle.setText("培训详情");
        } else {
            if ("2".equals(type)) {
                ly_train_detail.setVisibility(View.GONE);
                ly_message_center.setVisibility(View.VISIBLE);
                btnNavigationTitle.setText("消息中心");
            }
        }


        // Utils.onRefreshRecord is called with this activity only when training info is present.
        userTrainInfo = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo();
        if (userTrainInfo != null) {
            Utils.onRefreshRecord(this);

        }
    }

    @Override
    public void onClick(View v) {
        // Both Intents are built on every click, including the back button, though each branch
        // uses at most one of them.
        Intent intent = new Intent(this, InformationsActivity.class);
        intent.putExtra("idCard", SelrizaApp.getAppobj().getUserinfo().getIdCard());
        Intent intent2 = new Intent(this, RecordActivity.class);
        switch (v.getId()) {
            case R.id.imgBtnNavigationLeft:
                // Closes through AppManager, as the other activities here do.
                AppManager.getInstance().finishActivity(TrainAndMessageCenterActivity.this);
                break;
            // The three record entries send from "2", "0" and "1" to RecordActivity; without
            // training info they show the same toast instead.
            case R.id.tvTrainingPhase:
                if (userTrainInfo != null) {
                    intent2.putExtra("from", "2");
                    startActivity(intent2);
                } else {
                    ToastUtil.showToast(mContext, "暂时不能获取培训数据，请联系客服！", Toast.LENGTH_SHORT);
                }
                break;
            // The news entries open InformationsActivity with type "3" here and "1" for the news
            // station; the announcement entry opens NoticesActivity with no extras.
            case R.id.tvLatestNews:
                intent.putExtra("type", "3");
                startActivity(intent);
                break;
            case R.id.tvLatestAnnouncement:
                startActivity(new Intent(this, NoticesActivity.class));
                break;
            case R.id.tvNewsStation:
                intent.putExtra("type", "1");
                startActivity(intent);
                break;
            case R.id.tvExamRecord:
                if (userTrainInfo != null) {
                    intent2.putExtra("from", "0");
                    startActivity(intent2);
                } else {
                    ToastUtil.showToast(mContext, "暂时不能获取培训数据，请联系客服！", Toast.LENGTH_SHORT);
                }
                break;
            case R.id.tvStudyRecords:
                if (userTrainInfo != null) {
                    intent2.putExtra("from", "1");
                    startActivity(intent2);
                } else {
                    ToastUtil.showToast(mContext, "暂时不能获取培训数据，请联系客服！", Toast.LENGTH_SHORT);
                }
                break;
        }
    }

}
