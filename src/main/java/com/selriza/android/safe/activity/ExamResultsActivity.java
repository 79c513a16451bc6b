/*
 * Shows the outcome of a finished exam passed in as a serialized record, uploads that record to
 * the server, and lets the user review the questions or retake the exam. onCreate builds the views
 * in initView, then initValuse reads the "from" extra, may start the upload through
 * APIClient.commitExam with the shared examRequest callback, and fills the per-type counts from
 * the record's score array. A rejected, unparsable or failed upload leads to reUpload, which
 * offers a retry dialog that resends through the same callback. A retake copies settings into
 * reInfo, fetches new question ids through ExamUtil, and only then opens ExamingActivity and
 * finishes this screen.
 */
package com.selriza.android.safe.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selriza.android.library.AppManager;
import com.selriza.android.library.BaseActivity;
import com.selriza.android.library.OtherUtils;
import com.selriza.android.library.StringUtil;
import com.selriza.android.library.exception.HttpException;
import com.selriza.android.library.http.ResponseInfo;
import com.selriza.android.library.http.callback.RequestCallBack;
import com.selriza.android.library.view.StatusBarCompat;
import com.selriza.android.library.view.ToastUtil;
import com.selriza.android.safe.R;
import com.selriza.android.safe.SelrizaApp;
import com.selriza.android.safe.dao.APIClient;
import com.selriza.android.safe.dao.db.DBExamInfo;
import com.selriza.android.safe.entity.ExamRecordInfo;
import com.selriza.android.safe.util.ExamUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 考试结果
 */
public class ExamResultsActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ivResultBack;
    private TextView tvTopTitle;
    private LinearLayout lyTopAll;
    private TextView tvScore, tvPromt, tvExamTime, tvExamTimeSize, tvExamDescription;
    private TextView tvJpTure, tvMcTure, tvMcqTure, tvJpError, tvMcError, tvMcqError, tvJpUndo, tvMcUndo, tvMcqUndo, tvJpAgoal, tvMcAgoal, tvMcqAgoal;
    private Button btnReExam, btnReviewQuestions;
    private ExamRecordInfo examRecordInfo = new ExamRecordInfo();
    /**
     * Filled from the record's score array in initValuse; it must hold at least 12 entries, read
     * in four groups of three (correct, wrong, undone, Agoal), each ordered as Jp, Mc, Mcq.
     */
    private double[] nums = {};
    /**
     * Comes from the "from" extra: "1" always uploads, sets the title, picks examType "2" for a
     * retake and hides the retake button after a pass; any other non-null value uploads only when
     * online; null skips the upload.
     */
    private String from = "";
    Activity context;
    DBExamInfo dbExam;
    /**
     * Read once when the activity object is constructed, so the user's training config must
     * already be loaded; it is later handed to ExamUtil as a string.
     */
    private String isSpecialDuty = String.valueOf(SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getConfig().getIS_QINGDAO_SAFETY());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_results);
        // The status bar is tinted only below API 20.
        if (Build.VERSION.SDK_INT < 20) {
            StatusBarCompat.compat(this, getResources().getColor(R.color.c_00abd8), false);
        }
        initView();
        initValuse();
    }

    private void initView() {
        context = this;
        dbExam = new DBExamInfo(context);
        // Replaces the default record with the "exam" extra; initValuse dereferences it right
        // away, so the extra must be present.
        examRecordInfo = (ExamRecordInfo) getIntent().getSerializableExtra("exam");
        lyTopAll = findViewById(R.id.lyTopAll);
        ivResultBack = findViewById(R.id.ivResultBack);
        tvTopTitle = findViewById(R.id.tvTopTitle);
        tvScore = findViewById(R.id.tvScore);
        tvPromt = findViewById(R.id.tvPromt);
        tvExamTime = findViewById(R.id.tvExamTime);
        tvExamTimeSize = findViewById(R.id.tvExamTimeSize);
        tvExamDescription = findViewById(R.id.tvExamDescription);

        //判断
        tvJpTure = findViewById(R.id.tvJpTure);
        //1单选
        tvMcTure = findViewById(R.id.tvMcTure);
        //2多选
        tvMcqTure = findViewById(R.id.tvMcqTure);
        tvJpError = findViewById(R.id.tvJpError);
        tvMcError = findViewById(R.id.tvMcError);
        tvMcqError = findViewById(R.id.tvMcqError);
        tvJpUndo = findViewById(R.id.tvJpUndo);
        tvMcUndo = findViewById(R.id.tvMcUndo);

        tvMcqUndo = findViewById(R.id.tvMcqUndo);
        tvJpAgoal = findViewById(R.id.tvJpAgoal);
        tvMcAgoal = findViewById(R.id.tvMcAgoal);
        tvMcqAgoal = findViewById(R.id.tvMcqAgoal);
        btnReExam = findViewById(R.id.btnReExam);

        btnReviewQuestions = findViewById(R.id.btnReviewQuestions);
        btnReExam.setOnClickListener(this);
        btnReviewQuestions.setOnClickListener(this);
        ivResultBack.setOnClickListener(this);
    }

    private void initValuse() {
        from = getIntent().getStringExtra("from");
        // A null "from" skips every upload branch, but the counts and texts below are still
        // filled.
        if (from != null) {
            if (from.equals("1")) {
                tvTopTitle.setText("考试考核");
                Log.i("考试------", "考试成绩==" + examRecordInfo.getExamScore() + "   ,是否通过" + examRecordInfo.getIsPass());
                showProgressDialog("试卷上传中");
                new APIClient().commitExam(examRecordInfo, examRequest, this);
            } else {
                if (!SelrizaApp.getAppobj().isOffline()) {
                    showProgressDialog("试卷上传中");
                    new APIClient().commitExam(examRecordInfo, examRequest, this);
                }
            }
        }
        // Each double is cast to int before display, so a count of 3.0 shows as "3".
        nums = examRecordInfo.getScores();
        tvJpTure.setText((int) nums[0] + "");
        tvMcTure.setText((int) nums[1] + "");
        tvMcqTure.setText((int) nums[2] + "");
        tvJpError.setText((int) nums[3] + "");
        tvMcError.setText((int) nums[4] + "");
        tvMcqError.setText((int) nums[5] + "");
        tvJpUndo.setText((int) nums[6] + "");
        tvMcUndo.setText((int) nums[7] + "");
        tvMcqUndo.setText((int) nums[8] + "");
        tvJpAgoal.setText((int) nums[9] + "");
        tvMcAgoal.setText((int) nums[10] + "");
        tvMcqAgoal.setText((int) nums[11] + "");
        // Only an isPass of exactly 1 switches to the green background and pass text; any other
        // value keeps the layout's defaults.
        if (examRecordInfo.getIsPass() == 1) {
            lyTopAll.setBackgroundResource(R.drawable.green_exam_results);
            tvPromt.setText("考试通过了哟，这对您来说SO-EASY嘛！");
            if ("1".equals(from)) {
                btnReExam.setVisibility(View.GONE);
            }
        }
        String startTime = examRecordInfo.getStartTime();
        // Only the part before the first space is shown, so a start time of the form "D T"
        // displays just "D".
        int indexOf = startTime.indexOf(" ");
        tvExamTime.setText(String.format(getString(R.string.exam_time), OtherUtils.getSubString(startTime, 0, indexOf)));
        // An allScore of 0.0 is shown as 100; otherwise the value goes through subZeroAndDot
        // before being placed in the qualified-standard string with isScore.
        tvExamDescription.setText(String.format(getString(R.string.exam_qualified_standard), examRecordInfo.getAllScore() == 0.0 ? 100 : StringUtil.subZeroAndDot(examRecordInfo.getAllScore() + ""), examRecordInfo.getIsScore() + ""));
        tvExamTimeSize.setText(String.format(getString(R.string.exam_lenght), examRecordInfo.getExamTime() + ""));
        tvScore.setText(StringUtil.subZeroAndDot(examRecordInfo.getExamScore() + ""));
    }

    @Override
    public void onClick(View v) {
        // Back finishes through AppManager; review passes the same record to ExamReviewActivity;
        // retake builds reInfo and fetches new questions.
        switch (v.getId()) {
            case R.id.ivResultBack:
                AppManager.getInstance().finishActivity(this);
                break;
            case R.id.btnReviewQuestions:
                /** 回顾试题*/
                Intent rIntent = new Intent(ExamResultsActivity.this, ExamReviewActivity.class);
                rIntent.putExtra("exam", examRecordInfo);
                startActivity(rIntent);
                break;
            case R.id.btnReExam:

                /** 重新考试*/
                reInfo.setAllScore(examRecordInfo.getAllScore());
                reInfo.setTypeScores(examRecordInfo.getTypeScores());
                reInfo.setExamType(examRecordInfo.getExamType());
                reInfo.setExamIp(examRecordInfo.getExamIp());
                reInfo.setIsScore(examRecordInfo.getIsScore());
                reInfo.setExamPhase(examRecordInfo.getExamPhase());
                reInfo.setCreateTime(examRecordInfo.getCreateTime());
                reInfo.setMinTime(examRecordInfo.getMinTime());
                reInfo.setExamScore(0.0);
                SelrizaApp.getAppobj().setExamId("");
                reInfo.setTypes(examRecordInfo.getTypes());
                getPostExercises();
                break;
        }
    }

    /**
     * One instance per activity, reused if retake is pressed again before the new exam opens.
     */
    ExamRecordInfo reInfo = new ExamRecordInfo();

    /**
     * Carries the same "from" value forward, then finishes this screen so back from the new exam
     * does not return to the old results.
     */
    private void toExam() {
        Intent intent = new Intent(ExamResultsActivity.this, ExamingActivity.class);
        intent.putExtra("exam", reInfo);
        intent.putExtra("from", from);
        ExamResultsActivity.this.startActivity(intent);
        AppManager.getInstance().finishActivity(ExamResultsActivity.this);
    }

    /**
     * 获取试卷
     */
    private void getPostExercises() {
        // The dialog is removed in getExercisesIds whether or not ids arrive.
        showProgressDialog("正在请求试卷考题...");
        ExamUtil examUtil = new ExamUtil(new ExamUtil.PostEcercisesInterface() {
            @Override
            public void getExercisesIds(ArrayList<Integer> ids) {
                // The question ids arrive here, and the exam screen opens only after they are set
                // on reInfo; with none (cancelled, no network) the results stay.
                removeProgressDialog();
                if (ids == null || ids.size() <= 0) {// 取消或无网络：留在成绩页
                    return;
                }
                reInfo.setExamSubjectIds(ids);
                toExam();
            }

        });
        // Mirrors the upload branch: a "from" of "1" requests examType "2", every other value,
        // null included, requests "1".
        String examType = "1";
        if ("1".equals(from)) {
            examType = "2";
        }
        examUtil.getPostExercises(context, examType, isSpecialDuty);
    }

    /**
     * Shared by the first upload and every retry from reUpload, so all responses land in the same
     * handling.
     */
    RequestCallBack<String> examRequest = new RequestCallBack<String>() {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            removeProgressDialog();
            String result = responseInfo.result;
            Log.i("上传考试试卷连接服务成功==", result);
            try {
                JSONObject object = new JSONObject(result);
                // An optBoolean false, including a missing "success" key, shows the server's msg
                // and opens the retry dialog.
                if (!object.optBoolean("success")) {
                    ToastUtil.showToast(context, object.optString("msg"), Toast.LENGTH_SHORT);
                    removeProgressDialog();
                    reUpload();
                    return;
                }
                if (object.optBoolean("success")) {
                    if ("1".equals(from) && 1 == examRecordInfo.getIsPass()) {
                        Log.i("结业考试", "通过");
                        removeProgressDialog();
                    }


                    // getJSONObject throws when "data" is missing or not an object; the catch
                    // below then offers a retry and shows the parse-error toast.
                    JSONObject jsonObject = object.getJSONObject("data");
                    if (jsonObject.has("userTrainState")) {
                        // The completion dialog appears only when the server reports state "6"
                        // while the local state is not yet "6", so it shows on the transition, and
                        // the line after it stores the server's state locally.
                        if ("6".equals(jsonObject.optString("userTrainState")) && !"6".equals(SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getTrainState())) {

                            showOneButtonDialog(ExamResultsActivity.this, false, "",
                                    "恭喜您完成当前计划培训，之后学习将不计时！", "确定", new MyCallback() {

                                        @Override
                                        public void onclick() {
                                        }
                                    });

                        }
                        SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().setTrainState(jsonObject.optString("userTrainState"));
                    }

                } else {
                    reUpload();
                    showToast("上传试卷数据异常！");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                reUpload();
                showToast("上传试卷解析异常！");
            }
            System.out.println("result==" + result);
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            // Acts only while AppManager still reports an ExamResultsActivity, so no dialog is
            // shown for a screen that has been closed.
            if (AppManager.isActivityExist(ExamResultsActivity.class)) {
                removeProgressDialog();
                Log.i("上传考试试卷连接服务失败", "error====" + msg);
                reUpload();
            }
        }
    };

    /**
     * 重新上传试卷
     */
    public  void reUpload() {
        // Submit resends the same record with examRequest, so another failure reopens this dialog;
        // cancel does nothing and leaves the result unsent.
        if (AppManager.isActivityExist(ExamResultsActivity.class)) {
            showTwoButtonDialog(ExamResultsActivity.this,
                    null, "上传试卷失败，是否重新提交？", "提交", "取消",
                    new MyCallback() {

                        @Override
                        public void onclick() {
                            showProgressDialog("试卷上传中");
                            new APIClient().commitExam(examRecordInfo, examRequest, ExamResultsActivity.this);
                        }
                    },
                    new MyCallback() {

                        @Override
                        public void onclick() {
                        }
                    });
        }
    }
}
