/*
 * Shows the final-exam screen inside the main activity's pager and starts an exam from it.
 * onCreateView inflates the view once, registers it with the activity and runs initView. initView
 * fills the exam name, question count and pass mark from the user's training info and the saved
 * post, calls getExamTime, and builds an ExamUtil when a network is present. Click listeners are
 * attached only after the exam time is known. Pressing start asks ExamUtil for questions; its
 * callback checks them, completes recordInfo and opens ExamingActivity.
 */
package com.selriza.android.safe.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selriza.android.library.BaseActivity;
import com.selriza.android.library.StringUtil;
import com.selriza.android.library.exception.HttpException;
import com.selriza.android.library.http.ResponseInfo;
import com.selriza.android.library.http.callback.RequestCallBack;
import com.selriza.android.library.view.ProgressDialogView;
import com.selriza.android.safe.R;
import com.selriza.android.safe.SelrizaApp;
import com.selriza.android.safe.SelrizaSave;
import com.selriza.android.safe.activity.ExamingActivity;
import com.selriza.android.safe.activity.MainActivity;
import com.selriza.android.safe.dao.APIClient;
import com.selriza.android.safe.entity.ExamRecordInfo;
import com.selriza.android.safe.entity.Post;
import com.selriza.android.safe.entity.UserTrainInfo;
import com.selriza.android.safe.util.ExamUtil;
import com.selriza.android.safe.util.NetworkType;
import com.selriza.android.safe.util.TelephoneUtil;
import com.selriza.android.safe.util.UIHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 结业考试
 * 主界面fragment
 */
@SuppressLint("ValidFragment")
public class FinalExamFragment extends BaseFragment implements View.OnClickListener {
    private Activity context;
    MainActivity mainActivity;
    private View contentView;

    private Button btnBegin;
    private LinearLayout lyFinalExam, llPostName;
    private TextView tvTestTypeValue,tvPostName,tvUpdatePost;
    private TextView tvTestTitleValue;
    private TextView tvTestTimeValue;
    private TextView tvQualifiedStandardValue;
    ProgressDialogView progressDialogView;
    /**
     * Pass mark with a default of 90, replaced in initView by the config's IS_SORCE; it is shown
     * in the pass-standard text and stored on the record.
     */
    private int isScore = 90;
    private UserTrainInfo userTrainInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls and reused, but initView still runs
        // every time, so view lookups, config reads and examUtil are redone.
        if (contentView == null) {
            contentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_final_exam, container, false);
        }
        mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            // Registers this view at position 3 of the main activity's cvpContent; skipped when
            // the fragment is not attached.
            mainActivity.cvpContent.setObjectForPosition(contentView, 3);
        }

        initView(contentView);

        return contentView;
    }

    private void initView(View view) {
        context = getActivity();
        // Cleared so that exam-time responses arriving after the view is recreated may update it
        // again.
        isDestory = false;
        lyFinalExam = (LinearLayout) view.findViewById(R.id.lyFinalExam);
        //选择岗位
        llPostName = (LinearLayout) view.findViewById(R.id.ll_psot_name);
        tvPostName = (TextView) view.findViewById(R.id.tv_post_name);
        tvUpdatePost = (TextView) view.findViewById(R.id.tv_update_post);

        tvTestTypeValue = (TextView) view.findViewById(R.id.tvTestTypeValue);
        tvTestTitleValue = (TextView) view.findViewById(R.id.tvTestTitleValue);
        tvTestTimeValue = (TextView) view.findViewById(R.id.tvTestTimeValue);
        tvQualifiedStandardValue = (TextView) view.findViewById(R.id.tvQualifiedStandardValue);
        btnBegin = (Button) view.findViewById(R.id.btn_begin);
        lyFinalExam.setVisibility(View.VISIBLE);

        progressDialogView = ProgressDialogView.createDialog(context);
        progressDialogView.setMessage("正在合成试卷，请稍等...");
        if (1 == SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getConfig().getIS_EXAM_ANYTIME()) {
            lyFinalExam.setVisibility(View.VISIBLE);
        } else if ("6".equals(SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getTrainState())) {
            lyFinalExam.setVisibility(View.VISIBLE);
        }

        // Cached here and used by getExamTime, which reads its userTrainId, so this assignment
        // must come before the call to getExamTime.
        userTrainInfo = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo();
        isScore = userTrainInfo.getConfig().getIS_SORCE();
        // Kept as a string because it is passed as the third argument of getPostExercises when the
        // exam starts.
        isSpecialDuty = String.valueOf(userTrainInfo.getConfig().getIS_QINGDAO_SAFETY());
        //设置考试科目名称
        tvTestTypeValue.setText(userTrainInfo.getProjectName() + "-" + userTrainInfo.getSubjectName());
        //岗位超过2个时显示切换按钮，否则不显示
        if (SelrizaSave.getPosts(context) != null && SelrizaSave.getPosts(context).size() > 2) {
            tvUpdatePost.setVisibility(View.VISIBLE);
        } else {
            tvUpdatePost.setVisibility(View.GONE);
        }
        // The exam time is fetched or reused before the network check, so the duration and click
        // listeners are set up even when there is no network.
        getExamTime();

        int apnType = NetworkType.getAPNType(context);
        // NetworkType.NONE is the no-network value checked here. In that case examUtil is not
        // created and no post details are filled in.
        if (apnType == NetworkType.NONE) {
            //无网络提示
            new BaseActivity().showOneButtonDialog(context, true, "", "当前无网络，请检查网络", "确定",
                    null);
        } else {
            Log.i("获取网络试卷==============", "==========================");
            llPostName.setVisibility(View.VISIBLE);
            // With no selected post, the question count and pass standard stay unset, and the
            // paper callback returns early.
            Post post = SelrizaSave.getSelectPost(context);
            if (post != null) {
                tvPostName.setText(post.getName());
                tvTestTitleValue.setText("共" + post.getExercisesTotalSum() + "题");
                // The exams_standard format receives the post's total score passed through
                // StringUtil.subZeroAndDot, then the pass mark.
                tvQualifiedStandardValue.setText(String.format(getString(R.string.exams_standard), StringUtil.subZeroAndDot(post.getExercisesTotalScore() + ""), String.valueOf(isScore)));
                List<Double> questionTypeScore = post.getQuestionTypeScore();
                if (questionTypeScore != null && questionTypeScore.size() > 0) {
                    // Unboxes the per-type score list into a double array for the record; a null
                    // or empty list leaves the record's scores untouched.
                    double[] scores = new double[questionTypeScore.size()];
                    for (int i = 0; i < questionTypeScore.size(); i++) {
                        scores[i] = questionTypeScore.get(i);
                    }
                    recordInfo.setScores(scores);
                }
                recordInfo.setTypes(post.getQuestionType());
                recordInfo.setAllScore(post.getExercisesTotalScore());
                recordInfo.setTypeScores(post.getQuestionTypeScores());
            }
            // examUtil is created only on this branch, so onClick treats a null examUtil as the
            // no-network case.
            examUtil = new ExamUtil(new ExamUtil.PostEcercisesInterface() {
                @Override
                public void getExercisesIds(ArrayList<Integer> ids) {
                    if (progressDialogView != null && progressDialogView.isShowing()) {
                        progressDialogView.dismiss();
                    }
                    // The paper is used only when the returned id count equals the post's total;
                    // for example, a post of 50 questions with 48 ids returned does nothing beyond
                    // closing the dialog.
                    if (ids == null || ids.size() <= 0 || post == null || ids.size() != post.getExercisesTotalSum()) {
                        return;
                    }
                    recordInfo.setExamSubjectIds(ids);//试题列表
                    //跳转考试页面
                    Intent intent = new Intent();
                    //培训项目名称
                    recordInfo.setExamType(userTrainInfo.getProjectName() + "-" + userTrainInfo.getSubjectName());
                    recordInfo.setIsScore(isScore);
                    recordInfo.setExamPhase(0);
                    // The creation time is taken from the app's stored exam time, which is 0 if
                    // the exam-time request has not succeeded.
                    recordInfo.setCreateTime(SelrizaApp.getAppobj().getExamTime());
                    recordInfo.setMinTime(SelrizaApp.getAppobj().getMinCompleteTime());
                    String ip = TelephoneUtil.getPhoneIp();
                    recordInfo.setExamIp(ip);//考试ip
                    intent.setClass(context, ExamingActivity.class);
                    Log.i("跳转结业考试=", "types=" + recordInfo.getTypes().size() + "," + userTrainInfo.getConfig().getIS_QINGDAO_SAFETY());
                    intent.putExtra("exam", recordInfo);
                    intent.putExtra("from", "1");
                    //重置考场考试的id
                    SelrizaApp.getAppobj().setExamId("");
                    startActivity(intent);
                }
            });
        }
    }

    private void getExamTime() {

        // An exam time of 0 counts as not yet fetched. Once a nonzero value is stored, later views
        // use it without a request.
        if (SelrizaApp.getAppobj().getExamTime() == 0) {
            APIClient.getInstance().commitGetExamTime(userTrainInfo.getUserTrainId() + "", 1, new RequestCallBack<String>() {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // If the view has been destroyed, nothing is parsed or stored, but initOnClick
                    // still runs below.
                    if (!isDestory) {
                        System.out.println("结业考试时间==" + responseInfo.result);
                        try {
                            // Expects a data object holding examTime and minCompleteTime; optInt
                            // yields 0 for a missing key, so a missing examTime is stored as 0 and
                            // the next initView requests it again.
                            JSONObject dataJson = new JSONObject(responseInfo.result).getJSONObject("data");
                            int examTime = dataJson.optInt("examTime");
                            SelrizaApp.getAppobj().setExamTime(examTime);
                            SelrizaApp.getAppobj().setMinCompleteTime(dataJson.optInt("minCompleteTime"));//考试最小时间
                            System.out.println("考试最小时间==="+SelrizaApp.getAppobj().getMinCompleteTime());
                            tvTestTimeValue.setText(examTime + "分钟");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Returning here skips initOnClick, so a malformed response leaves the
                            // start and switch-post controls without listeners.
                            return;
                        }
                    }
                    initOnClick();
                }

                @Override
                public void onFailure(HttpException error, String msg) {

                }
            });
        } else {
            // The exam time is already cached, so listeners are attached at once and the duration
            // is shown in minutes.
            initOnClick();
            if (!isDestory) {
                tvTestTimeValue.setText(SelrizaApp.getAppobj().getExamTime() + "分钟");
            }

        }

    }

    /**
     * The only place where the two listeners are set, so clicks before the exam time is known have
     * no effect.
     */
    private void initOnClick() {
        btnBegin.setOnClickListener(this);
        tvUpdatePost.setOnClickListener(this);
    }

    ExamUtil examUtil;//合成试卷
    /**
     * One record per fragment instance: initView sets the type and score fields, and the paper
     * callback adds the question ids and exam metadata before sending it as the "exam" extra.
     */
    ExamRecordInfo recordInfo = new ExamRecordInfo();

    @Override
    public void onResume() {
        super.onResume();

    }

    private String isSpecialDuty;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_begin:

                // Only orgType 1 may take the exam in the app; any other value shows a dialog
                // sending the user to the on-site exam.
                if (userTrainInfo.getOrgType() == 1) {
                    if (examUtil == null) {
                        new BaseActivity().showOneButtonDialog(context, true, "", "当前无网络，请检查网络", "确定",
                                null);
                        break;
                    }
                    // The progress dialog is shown only if it is not already up and the fragment
                    // is resumed; the paper callback dismisses it.
                    if (progressDialogView != null && (!progressDialogView.isShowing()) && isResumed()) {
                        progressDialogView.show();
                    }
                    examUtil.getPostExercises(context, "2", isSpecialDuty);


                } else {
                    new BaseActivity().showOneButtonDialog(getActivity(), false, "温馨提示", "已培训完成，请前往机构现场考试！",
                            "确定", null);

                }
                break;
            case R.id.tv_update_post://切换岗位
                // When offline or with no saved posts, MainActivity reloads posts via
                // getPost(true, 3). Otherwise the post-selection screen opens with 3, which
                // assumes the host is a MainActivity.
                if (SelrizaApp.getAppobj().isOffline()||SelrizaSave.getPosts(context) == null) {
                    //从网络请求获取岗位信息
                    ((MainActivity) getActivity()).getPost(true,3);
                } else {
                    //跳转岗位选择页面,切换考试岗位
                    UIHelper.toSelectPost(context,3);
                }
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dismissed on stop so the dialog does not remain after the screen leaves view while a
        // paper request is pending.
        if (progressDialogView != null) {
            progressDialogView.dismiss();
        }
    }

    /**
     * Set true in onDestroyView and false in initView; the exam-time callback checks it before
     * touching views.
     */
    private boolean isDestory = false;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isDestory = true;
    }
}
