/*
 * Shows the mock-exam screen and starts a mock exam. When the view is built, initView fills the
 * labels from the user's training info and the saved selected post. It also fills a shared
 * ExamRecordInfo with the exam type, device IP, phase 0, and the post's question types and scores,
 * then asks the server for the exam time. The time callback stores the duration as the record's
 * create time, along with the minimum completion time. Pressing begin either re-requests the time
 * while the create time is still 0, or fetches exercise ids; when the count matches, it launches
 * ExamingActivity with the filled record.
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

import com.selriza.android.library.StringUtil;
import com.selriza.android.library.exception.HttpException;
import com.selriza.android.library.http.ResponseInfo;
import com.selriza.android.library.http.callback.RequestCallBack;
import com.selriza.android.library.view.ProgressDialogView;
import com.selriza.android.library.view.ToastUtil;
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
import com.selriza.android.safe.util.TelephoneUtil;
import com.selriza.android.safe.util.UIHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模拟考试
 */
@SuppressLint("ValidFragment")
public class AnalogExamFragment extends BaseFragment{
    /**
     * Inflated once and reused across onCreateView calls, so the views and listeners bound in
     * initView stay attached to the same tree.
     */
    View contentView;
    Activity context;
    MainActivity mainActivity;
    private TextView tvTestTypeValue, tvTestTitleValue, tvTestTimeValue,tvQualifiedStandardValue,tvPostName,tvUpdatePost;
    private Button btnBegin;
    private LinearLayout llPostName;
    Post post;
    UserTrainInfo userTrainInfo;
    private String isSpecialDuty;//岗位是否为特殊作业岗位
    /**
     * Built up in steps. initView sets the fixed fields, the time callback sets the create and
     * minimum times, and getPostExercises adds the question ids just before the record is handed
     * to ExamingActivity.
     */
    private ExamRecordInfo recordInfo = new ExamRecordInfo();
    /**
     * Separate from the base class's dialog of the same name; this one carries the paper-assembly
     * message and is closed in onStop.
     */
    ProgressDialogView progressDialogView;
    public AnalogExamFragment(){}
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation is skipped when a view already exists, so returning to this tab reuses the
        // earlier tree.
        if (contentView == null) {
            contentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_simulation_test, container, false);
        }
        mainActivity = (MainActivity) getActivity();
        if(mainActivity!=null){
            // Registers the view with the main activity's content pager at index 2; the practice
            // screen registers at index 1.
            mainActivity.cvpContent.setObjectForPosition(contentView,2);
        }
        initView(contentView);
        return contentView;
    }

    @Override
    public void onStop() {
        super.onStop();
        // The dialog can still be showing while exercise ids are fetched; closing it here keeps it
        // from staying up after the screen stops.
        if(progressDialogView!=null) {
            progressDialogView.dismiss();
        }
    }

    private void initView(View view) {
        Log.i("AnalogExamFragment=", "View===========");
        context = getActivity();
        llPostName = (LinearLayout) view.findViewById(R.id.ll_psot_name);
        tvPostName = (TextView) view.findViewById(R.id.tv_post_name);
        tvUpdatePost = (TextView) view.findViewById(R.id.tv_update_post);
        tvTestTypeValue = (TextView) view.findViewById(R.id.tvTestTypeValue);
        tvTestTitleValue = (TextView) view.findViewById(R.id.tvTestTitleValue);
        tvTestTimeValue = (TextView) view.findViewById(R.id.tvTestTimeValue);
        tvQualifiedStandardValue = (TextView) view.findViewById(R.id.tvQualifiedStandardValue);
        btnBegin = (Button) view.findViewById(R.id.btn_begin);
        progressDialogView = ProgressDialogView.createDialog(context);
        progressDialogView.setMessage("正在合成试卷，请稍等...");
        // The change-post link is shown only when more than two posts are saved; with null, zero,
        // one or two posts it is hidden.
        if(SelrizaSave.getPosts(context)!=null&&SelrizaSave.getPosts(context).size()>2){
            tvUpdatePost.setVisibility(View.VISIBLE);
        }else{
            tvUpdatePost.setVisibility(View.GONE);
        }
        userTrainInfo = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo();
        // Kept as a string because ExamUtil.getPostExercises receives it in that form.
        isSpecialDuty = String.valueOf(userTrainInfo.getConfig().getIS_QINGDAO_SAFETY());
        tvTestTypeValue.setText(userTrainInfo.getProjectName() + "-" + userTrainInfo.getSubjectName());
        // Used as the second argument when formatting the qualifying-standard text below.
        String IS_SORCE =  String.valueOf(userTrainInfo.getConfig().getIS_SORCE());
        recordInfo.setIsScore(userTrainInfo.getConfig().getIS_SORCE());
        //内部变量： 考试类型
        recordInfo.setExamType(userTrainInfo.getProjectName() + "-" + userTrainInfo.getSubjectName());
        String id = TelephoneUtil.getPhoneIp();
        //内部变量： 发起终端IP
        recordInfo.setExamIp(id);
        //内部变量： 考试阶段，0为模拟考试
        recordInfo.setExamPhase(0);

        llPostName.setVisibility(View.VISIBLE);
        // With no saved post, the title and standard labels stay empty and the record gets no
        // types or scores.
        post = SelrizaSave.getSelectPost(context);
        if (post != null) {
            tvPostName.setText(post.getName());
            tvTestTitleValue.setText("共" + post.getExercisesTotalSum() + "题");
            tvQualifiedStandardValue.setText(String.format(getString(R.string.exams_standard),
                    StringUtil.subZeroAndDot(post.getExercisesTotalScore() + ""), IS_SORCE));
            recordInfo.setTypes(post.getQuestionType());
            recordInfo.setAllScore(post.getExercisesTotalScore());
            List<Double> QuestionTypeScores =post.getQuestionTypeScore();
            // Copies the boxed list into a primitive array, e.g. [2.0, 1.5] becomes {2.0, 1.5}; a
            // null or empty list leaves the record's scores unset.
            if(QuestionTypeScores!=null&&QuestionTypeScores.size()>0){
                double scoreds[] = new double[QuestionTypeScores.size()];
                for(int i=0;i<QuestionTypeScores.size();i++){
                    scoreds[i] = QuestionTypeScores.get(i);
                }
                recordInfo.setScores(scoreds);
            }
            recordInfo.setTypeScores(post.getQuestionTypeScores());
        }
        tvUpdatePost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline or when no posts are cached, the main activity loads the posts,
                // passing 2, the same index this fragment uses in the pager; otherwise the post
                // selection screen opens directly.
                if(SelrizaApp.getAppobj().isOffline()||SelrizaSave.getPosts(context)==null){
                    ((MainActivity)getActivity()).getPost(true,2);
                }else{
                    UIHelper.toSelectPost(context,2);
                }
            }
        });
        btnBegin.setOnClickListener(onClickListener);
        // Requested on every initView run; the answer arrives in callBack, which sets the create
        // time that the begin button checks.
        APIClient.getInstance().commitGetExamTime(userTrainInfo.getUserTrainId()+"",0,callBack);
    }
    private void getPostExercises(){
        // Shown only while the fragment is resumed, so no dialog opens for a screen that is not in
        // front.
        if(progressDialogView!=null&&!progressDialogView.isShowing()&&isResumed()){
            progressDialogView.show();
        }
        new ExamUtil(new ExamUtil.PostEcercisesInterface() {
            @Override
            public void getExercisesIds(ArrayList<Integer> ids) {
                if(progressDialogView!=null&&progressDialogView.isShowing()){
                    progressDialogView.dismiss();
                }
                // An empty result, or a count that differs from the post's total (e.g. 49 ids for
                // a 50-question post), returns without starting the exam and without any message.
                if(ids==null||ids.size()<=0){
                    return;
                }else if(ids.size()!=post.getExercisesTotalSum()){//数量不对
                    return;
                }
                recordInfo.setExamSubjectIds(ids);
                Intent it = new Intent();
                it.setClass(context, ExamingActivity.class);
                // The record now carries every field set above plus the ids; the source flag "0"
                // goes along with it.
                it.putExtra("exam", recordInfo);
                it.putExtra("from", "0");
                startActivity(it);
            }
        }).getPostExercises(context,"1", isSpecialDuty);
    }
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A create time of 0 means no usable time has arrived yet: either no response, or a
            // response whose examTime was absent, since optInt yields 0. The time is requested
            // again instead of building a paper.
            if(recordInfo.getCreateTime()==0){
                ToastUtil.showToast(context,"考试时间获取失败，请重试！",0);
                APIClient.getInstance().commitGetExamTime(userTrainInfo.getUserTrainId()+"",0,callBack);
            }else {
                getPostExercises();
            }
        }
    };
    RequestCallBack<String> callBack = new RequestCallBack<String>() {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            System.out.println("考试时间===" + responseInfo.result);
            try {
                JSONObject object = new JSONObject(responseInfo.result);
                JSONObject dataObj = object.optJSONObject("data");
                // A response without a data object leaves the create time unchanged, so pressing
                // begin keeps re-requesting.
                if (dataObj == null) {
                    return;
                }
                int time = dataObj.optInt("examTime");
                tvTestTimeValue.setText(time + "分钟");
                recordInfo.setCreateTime(time);
                // optInt gives 0 when minCompleteTime is absent.
                recordInfo.setMinTime(dataObj.optInt("minCompleteTime"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        @Override
        public void onFailure(HttpException error, String msg) {

        }
    };




}
