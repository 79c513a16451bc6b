package com.selriza.android.safe.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selriza.android.library.AppManager;
import com.selriza.android.library.BaseActivity;
import com.selriza.android.library.StringUtil;
import com.selriza.android.library.view.StatusBarCompat;
import com.selriza.android.safe.R;
import com.selriza.android.safe.SelrizaApp;
import com.selriza.android.safe.dao.db.DBExamInfo;
import com.selriza.android.safe.entity.ExamRecordInfo;
import com.selriza.android.safe.entity.StudyRecordInfo;
import com.selriza.android.safe.util.UIHelper;

/**
 * Shows the detail of one exam or one study record. "from" picks the panel: "0" the exam panel,
 * "1" the study panel. Only the chosen panel is set visible here.
 */
public class RecordDetailActivity extends BaseActivity implements View.OnClickListener {
    private Button btnNavigationTitle;
    private ImageButton imgBtnNavigationLeft;
    private LinearLayout lyExamRecordDetail;
    private LinearLayout lyStudyRecordDetail;
    private ExamRecordInfo info;
    private ExamRecordInfo exam;
    private TextView tvRecordScore;
    private TextView tvRecordPass;
    private TextView tvRecordType;
    private TextView tvTimeLength;
    private TextView tvRecordTime;
    private LinearLayout lyLookeExam;
    private String from = "";
    private TextView tvStudyContent;
    private TextView tvStudyTime;
    private TextView tvStartTime;
    private TextView tvEndTime;
    private TextView tvState;
    private TextView tvTrainState;
    DBExamInfo dbExam;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_detail);
        // The status bar colour is applied only below API level 20.
        if (Build.VERSION.SDK_INT < 20){
            StatusBarCompat.compat(this, getResources().getColor(R.color.c_00abd8), false);
        }
        initView();
    }

    private void initView() {
        context = this;
        from = getIntent().getStringExtra("from");
        btnNavigationTitle = (Button) findViewById(R.id.btnNavigationTitle);
        imgBtnNavigationLeft = (ImageButton) findViewById(R.id.imgBtnNavigationLeft);
        imgBtnNavigationLeft.setImageResource(R.drawable.back);
        imgBtnNavigationLeft.setOnClickListener(this);
        dbExam = new DBExamInfo(context);
        // Any other mode shows neither panel, only the title bar.
        if ("0".equals(from)) {
            initExam();
        } else if ("1".equals(from)) {
            initStudy();
        }
    }

    private void initExam() {
        // Expects the ExamRecordInfo that RecordActivity put under "info".
        info = (ExamRecordInfo) getIntent().getSerializableExtra("info");
        tvRecordScore = (TextView) findViewById(R.id.tvRecordScore);
        tvRecordPass = (TextView) findViewById(R.id.tvRecordPass);
        tvRecordType = (TextView) findViewById(R.id.tvRecordType);
        tvTimeLength = (TextView) findViewById(R.id.tvTimeLength);
        tvRecordTime = (TextView) findViewById(R.id.tvRecordTime);
        lyLookeExam = (LinearLayout) findViewById(R.id.lyLookeExam);
        lyExamRecordDetail = (LinearLayout) findViewById(R.id.lyExamRecordDetail);
        lyExamRecordDetail.setVisibility(View.VISIBLE);
        tvRecordScore.setText(StringUtil.subZeroAndDot(info.getExamScore()+""));
        // Only 0 counts as failed. Any other value is displayed as passed.
        if (info.getIsPass() == 0) {
            tvRecordPass.setText("未通过");
            tvRecordPass.setTextColor(getResources().getColor(R.color.c_ff4a4a));
        } else {
            tvRecordPass.setText("通过");
            tvRecordPass.setTextColor(getResources().getColor(R.color.c_10ad6a));
        }
        tvRecordType.setText(info.getExamType()+"");
        tvTimeLength.setText(info.getExamTime()+"");
        tvRecordTime.setText(info.getStartTime()+"");

        String userId = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getUserTrainId()+"";
        String path = info.getNetworkPath();
        // Without a paper URL the entry for viewing the paper is hidden. The listener set below
        // then never fires, because a GONE view takes no clicks.
        if (path == null || "".equals(path)){
            lyLookeExam.setVisibility(View.GONE);
        }
        lyLookeExam.setOnClickListener(this);
        btnNavigationTitle.setText("考试记录");
    }

    private void initStudy() {
        // Expects the StudyRecordInfo that RecordActivity put under "info". Study time is shown
        // with a minutes suffix.
        StudyRecordInfo studyInfo = (StudyRecordInfo) getIntent().getSerializableExtra("info");
        lyStudyRecordDetail = (LinearLayout) findViewById(R.id.lyStudyRecordDetail);
        lyStudyRecordDetail.setVisibility(View.VISIBLE);
        tvStudyContent = (TextView) findViewById(R.id.tvStudyContent);
        tvStudyTime = (TextView) findViewById(R.id.tvStudyTime);
        tvStartTime = (TextView) findViewById(R.id.tvStartTime);
        tvEndTime = (TextView) findViewById(R.id.tvEndTime);
        tvState = (TextView) findViewById(R.id.tvState);
        tvTrainState = (TextView) findViewById(R.id.tvTrainState);
        tvStudyContent.setText(studyInfo.getTrainContent());
        tvStudyTime.setText(studyInfo.getStudyTimeLength()+"分钟");
        tvStartTime.setText(studyInfo.getStartDate());
        tvEndTime.setText(studyInfo.getEndDate());
        tvState.setText(studyInfo.getStudyState());
        tvTrainState.setText(studyInfo.getStudyType());
        btnNavigationTitle.setText("学习记录");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBtnNavigationLeft:
                AppManager.getInstance().finishActivity(this);
                break;
            // Reachable only in exam mode, because this listener is set in initExam, so info is
            // loaded by then.
            case R.id.lyLookeExam:
                UIHelper.toWebView(this, "试卷详情", info.getNetworkPath());
                break;
        }
    }
}
