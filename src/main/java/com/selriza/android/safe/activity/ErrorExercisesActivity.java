/*
 * Runs a practice screen that shows the user's stored wrong-answer questions one at a time, and
 * lets them remove, bookmark or review each one. On start it downloads a server response in the
 * background and may purge local wrong-answer rows by the ids it returns. It then reads the
 * remaining ids from the local database and shows the first question. Buttons, swipes and the
 * popup index all end in jumpQuestion, which rebuilds the question view from the parallel answers
 * and isRight arrays. Bookmark and removal changes hit the local database at once but are only
 * gathered in lists that onDestroy sends to the server; failed sends go to a sync table. Study
 * time is tracked by TimeUploadUtil, whose face check returns through onActivityResult.
 */
package com.selriza.android.safe.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selriza.android.library.AppManager;
import com.selriza.android.library.BaseActivity;
import com.selriza.android.library.exception.HttpException;
import com.selriza.android.library.gestureutil.BuileGestureExt;
import com.selriza.android.library.http.ResponseInfo;
import com.selriza.android.library.http.callback.RequestCallBack;
import com.selriza.android.library.view.StatusBarCompat;
import com.selriza.android.safe.Constant;
import com.selriza.android.safe.R;
import com.selriza.android.safe.SelrizaApp;
import com.selriza.android.safe.dao.APIClient;
import com.selriza.android.safe.dao.db.DBCollection;
import com.selriza.android.safe.dao.db.DBErrorExercises;
import com.selriza.android.safe.dao.db.DBExercises;
import com.selriza.android.safe.dao.db.DBSynchroExercises;
import com.selriza.android.safe.entity.Collection;
import com.selriza.android.safe.entity.ErrorExercises;
import com.selriza.android.safe.entity.Exercises;
import com.selriza.android.safe.util.HhmmssTimeUtil;
import com.selriza.android.safe.util.TimeUploadUtil;
import com.selriza.android.safe.util.UIHelper;
import com.selriza.android.safe.view.ChronometerView;
import com.selriza.android.safe.view.ExercisesView;
import com.selriza.android.safe.view.SubjectIdsPopupWindow;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *错题练习
 */
public class ErrorExercisesActivity extends BaseActivity implements View.OnClickListener {

    private Button btnNavigationTitle,btnReturn;// 导航条
    private ImageButton imgBtnNavigationLeft;// 导航左侧返回按钮
    private ChronometerView chrNowStudyTime;// 当前学习时长
    private LinearLayout llAnswer,llShowAnswer, llDelete,llCollection, llNextQuestion, llUpQuestion;// 底部功能栏
    private ScrollView slExcises;// 题目滚动区域
    private LinearLayout llExercises,llExcises,llNull, llOperation;
    private TextView tvTotalTime,tvFinishedTime, tvCompleteprogress, tvSurplusProgress, tvFinishedSum, tvAnswer;// 已完成总时长  完成度 剩余进度  完成题目数量

    private ImageView imgShowAnswer,imgDelete, imgCollection, imgUpQuestion, imgNextQuestion, imgDropDown;
    private View viewError;
    /**
     * Start value derived from the saved recorder time string by HhmmssTimeUtil and handed to
     * TimeUploadUtil, so timing continues from the stored value instead of starting over.
     */
    private long start_time;//开始计时时的时间
    private SubjectIdsPopupWindow popupWindow;// 弹出popupwindow

    GestureDetector gestureDetector;
    /**
     * One-based position in exercisesIds of the question on screen; array slots use questionNum -
     * 1, so question 3 reads answers[2] and isRight[2].
     */
    int questionNum=1;//第几题
    /**
     * True until the first jumpQuestion or the empty-list branch of initData runs; onKeyDown uses
     * it to tell that the download is still pending, so back then cancels MyTask instead of
     * offering the removal dialog.
     */
    private boolean flag = true;
    Exercises exercises;
    String userTrainId;
    String subjectId;
    String projectId;
    private Activity context;
    /**
     * Both arrays are sized to exercisesIds in initData and kept parallel to it; removeError drops
     * the same slot from both arrays and from the list, so slot i keeps describing
     * exercisesIds.get(i).
     */
    String[] answers;// 用户答的题目
    String[] isRight;// 0--错    1--对
    DBErrorExercises dbError;//错题库
    private boolean isShowAnswer;// 是否显示答案
    private boolean isCollection;// 是否收藏
    /**
     * Filled by dbError.getIds for the current train and subject; its size is the question count
     * shown in the title as "n/size".
     */
    List<String> exercisesIds;//本地所有id
    /**
     * These four lists fill during the session: delErrorList from removeError and the exit dialog,
     * the two collection lists from bookmark toggles, and rightList from ExercisesView's
     * nextQuestion callback when online. None is sent before onDestroy.
     */
    List<String> delErrorList;//删除错题列表
    List<String> addCollectList;//添加收藏列表
    List<String> delCollectList;//删除手动收藏列表
    List<String> rightList;//做对的题
    DBSynchroExercises dbSynchro;//数据库操作类
    DBCollection dbCollection;//手动收藏
    DBExercises dbexercises;//试题
    /**
     * Kept so onKeyDown can cancel the download when back is pressed before it finishes.
     */
    MyTask myTask;
    private TimeUploadUtil timeUploadUtil;// 时间上传
    /**
     * Read in init; a value of 0 keeps initData from starting the study timer even when the user
     * is online and still allowed to learn.
     */
    Integer EXERCISES_TIME_ENABLE;
    /**
     * Holds the "data" string from a successful download response; it is passed to
     * dbError.delByUserTrainId before the local ids are read.
     */
    String ids;
    List<String> downLoadIds;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error);
        // The status bar is tinted through StatusBarCompat only on API levels below 20.
        if(Build.VERSION.SDK_INT < 20) {
            StatusBarCompat.compat(this, getResources().getColor(R.color.c_00abd8), false);
        }
        // init wires the views and starts the download; loading the data and attaching listeners
        // wait for initData, called from MyTask.onPostExecute.
        init();

    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 初始化控件,配置数据
     */
    public void init() {
        context = this;

        //题目滚动区域
        slExcises = (ScrollView) findViewById(R.id.slExcises);

        //题目栏
        llExercises = (LinearLayout) findViewById(R.id.llExercises);
        llExcises = (LinearLayout) findViewById(R.id.llExcises);

        //解析栏
        llAnswer = (LinearLayout) findViewById(R.id.llAnswer);
        tvAnswer = (TextView) findViewById(R.id.tvAnswer);

        //显示解析
        llShowAnswer = (LinearLayout) findViewById(R.id.llShowAnswer);
        imgShowAnswer = (ImageView) findViewById(R.id.imgShowAnswer);

        //删除
        llDelete=(LinearLayout) findViewById(R.id.llDelete);
        imgDelete=(ImageView) findViewById(R.id.imgDelete);

        //收藏
        llCollection = (LinearLayout) findViewById(R.id.llCollection);
        imgCollection = (ImageView) findViewById(R.id.imgCollection);

        //上一题，下一题
        llUpQuestion = (LinearLayout) findViewById(R.id.llUpQuestion);
        imgUpQuestion = (ImageView) findViewById(R.id.imgUpQuestion);
        llNextQuestion = (LinearLayout) findViewById(R.id.llNextQuestion);
        imgNextQuestion = (ImageView) findViewById(R.id.imgNextQuestion);

        //标题栏
        btnNavigationTitle = (Button) findViewById(R.id.btnNavigationTitle);
        llNull=(LinearLayout)findViewById(R.id.llNull);
        llOperation=(LinearLayout)findViewById(R.id.llOperation);
        btnReturn=(Button)findViewById(R.id.btnReturn);
        imgBtnNavigationLeft = (ImageButton) findViewById(R.id.imgBtnNavigationLeft);

        //计时控件
        chrNowStudyTime = (ChronometerView) findViewById(R.id.chrNowStudyTime);
        // The chronometer continues from the time string stored in the app object, which onPause
        // writes back.
        chrNowStudyTime.setText(SelrizaApp.getAppobj().getRecoder_time());

        tvTotalTime = (TextView) findViewById(R.id.tv_total_time);// 已完成总时长
        tvFinishedTime = (TextView) findViewById(R.id.tv_finished_time);// 已完成总时长
        tvTotalTime.setText(SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getTotalTime()+"");
        tvCompleteprogress = (TextView) findViewById(R.id.tvCompleteprogress);// 完成度
        tvSurplusProgress = (TextView) findViewById(R.id.tvSurplusProgress);// 剩余进度
        tvFinishedSum = (TextView) findViewById(R.id.tvFinishedSum);// 完成题目数量
        imgDropDown = (ImageView) findViewById(R.id.imgDropDown);
        viewError=findViewById(R.id.viewError);
        btnNavigationTitle.setText("错题练习");
        tvFinishedTime.setText(SelrizaApp.getAppobj().getFinishedTime()+"");

        EXERCISES_TIME_ENABLE = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getConfig().getEXERCISES_TIME_ENABLE();

        // dbError is created here rather than in initData because MyTask.onPostExecute may call
        // dbError.delByUserTrainId before initData runs.
        dbError = new DBErrorExercises(context);
        // The lists exist before any listener is attached, so onDestroy can read their sizes even
        // if the download never finished.
        delErrorList = new ArrayList<String>();
        addCollectList = new ArrayList<String>();
        delCollectList = new ArrayList<String>();
        rightList = new ArrayList<String>();

        // Swipes go through handler: code 2 posts message 1 (next question) and code 3 posts
        // message 0 (previous), the same messages the arrow buttons send.
        gestureDetector = new BuileGestureExt(context, new BuileGestureExt.OnGestureResult() {
            @Override
            public void onGestureResult(int code) {// code==2 right，code==3 left
                switch (code) {
                    case 2:// right
                        handler.sendEmptyMessage(1);
                        break;
                    case 3:// left
                        handler.sendEmptyMessage(0);
                        break;
                }
            }
        }).Buile();

        String userTrainIdStr = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getUserTrainId()+ "";
        // The request uses the current user's train id; MyTask receives the whole URL as
        // params[0].
        String url = Constant.HOSTSERVER + "/download/user/train/exercises?userTrainId=" + userTrainIdStr + "&type=1";
        // The dialog is removed in initData, which onPostExecute calls whatever MyTask returns.
        showProgressDialog("错题库更新中，请稍等");
        myTask = new MyTask();
        myTask.execute(url);
    }

    /**
     * Runs once the download finishes, whatever its outcome. It creates the other database
     * helpers, reads the local ids and dismisses the progress dialog, and only then attaches click
     * listeners, so the bottom buttons do nothing while the download runs.
     */
    public void initData() {
        SelrizaApp.getAppobj().getContents().setExerciseContents("知识巩固(错题练习)");
        dbSynchro=new DBSynchroExercises(context);
        dbexercises = new DBExercises(context);
        dbCollection = new DBCollection(context);
        userTrainId = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getUserTrainId()+ "";
        subjectId = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getSubjectId();
        projectId = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getProjectId();
        // The answer toggle is hidden unless projectId is "1"; jumpQuestion and the showAnswer
        // callback make the same check before opening the answer panel.
        if(!"1".equals(projectId))
            llShowAnswer.setVisibility(View.GONE);
        Log.i("传值==", "userTrainId=" + userTrainId + ",subjectId=" + subjectId);
        exercisesIds = dbError.getIds(userTrainId, subjectId);
        removeProgressDialog();
        llNextQuestion.setOnClickListener(this);
        llShowAnswer.setOnClickListener(this);
        llUpQuestion.setOnClickListener(this);
        llCollection.setOnClickListener(this);
        imgBtnNavigationLeft.setOnClickListener(this);
        btnNavigationTitle.setOnClickListener(this);
        llDelete.setOnClickListener(this);
        btnReturn.setOnClickListener(this);
        start_time = HhmmssTimeUtil.getStartMiss(SelrizaApp.getAppobj().getRecoder_time());
        // TimeUploadUtil calls photograph when a face check is due, which opens the check screen
        // whose result comes back through onActivityResult; setTime copies the uploaded total into
        // tvFinishedTime.
        timeUploadUtil = new TimeUploadUtil(ErrorExercisesActivity.this, chrNowStudyTime, start_time, new TimeUploadUtil.TimeUploadInterface() {

            @Override
            public void photograph() {
                UIHelper.learnCheckFace(ErrorExercisesActivity.this);
            }

            @Override
            public void setTime(int totalTime) {
                tvFinishedTime.setText(String.valueOf(totalTime));
            }

        });

        if(exercisesIds.size() > 0) {
            imgDropDown.setVisibility(View.VISIBLE);
            llNull.setVisibility(View.GONE);
            llOperation.setVisibility(View.VISIBLE);
            slExcises.setVisibility(View.VISIBLE);
            // Offline mode turns off face checks and time recording and never starts the timer.
            // Online, the timer starts only if the daily limit is not reached and
            // EXERCISES_TIME_ENABLE is non-zero.
            if(SelrizaApp.getAppobj().isOffline()){
                System.out.println("离线模式");
                SelrizaApp.getAppobj().setFaceEnable(false);
                SelrizaApp.getAppobj().setFlagRecodetime(false);
            }else{
                if(!SelrizaApp.getAppobj().isLearing()){
                    showToast("您已达到今日最大要求学时，之后的学习将不会计时");
                }else{
                    if(EXERCISES_TIME_ENABLE != 0) {
                        timeUploadUtil.start();
                    }
                }
            }
            // Both arrays start with every slot null; a null or empty answers slot makes
            // jumpQuestion show the question as unanswered.
            answers = new String[exercisesIds.size()];
            isRight = new String[exercisesIds.size()];
            // The popup gets isRight for per-item state; a tap at list position p jumps to
            // question p + 1 because question numbers are one-based.
            popupWindow = new SubjectIdsPopupWindow(this, isRight, questionNum-1, "0", new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    jumpQuestion(position + 1);
                    popupWindow.closePop();
                }
            });
            // questionNum is still 1 here, so the first stored question is shown.
            jumpQuestion(questionNum);
        }else {
            showToast("没有错题！");
            llNull.setVisibility(View.VISIBLE);
            llOperation.setVisibility(View.GONE);
            slExcises.setVisibility(View.GONE);
            viewError.setVisibility(View.GONE);
            flag = false;
        }
    }

    /**
     * 题目跳转
     * @param position (题目位置)
     */
    public void jumpQuestion(int position) {
        String exercisesId;
        // Needs a non-empty exercisesIds and a position of at least 1. A position past the end is
        // clamped to the last question: 5 with 3 ids shows the third and sets the title to "3/3".
        if (position <= exercisesIds.size()) {
            exercisesId = exercisesIds.get(position - 1);
            this.questionNum = position;
        } else {
            exercisesId = exercisesIds.get(exercisesIds.size() - 1);
            this.questionNum = exercisesIds.size();
        }
        btnNavigationTitle.setText(this.questionNum + "/" + exercisesIds.size());

        exercises = dbexercises.queryExerciseList(exercisesId);

        // Restores a question answered earlier in this session as state "2" with its saved answer
        // and correctness; otherwise the question is shown fresh as state "0".
        if (answers[this.questionNum - 1] != null && !"".equals(answers[this.questionNum - 1])) {
            exercises.setState("2");
            exercises.setUserAnswerString(answers[this.questionNum - 1]);
            exercises.setIsRight(isRight[this.questionNum - 1]);
        } else {
            exercises.setState("0");
        }
        tvAnswer.setText(exercises.getAnswer());

        // The view reports back through three callbacks. showAnswer opens the answer panel for
        // project "1". recordQuestion stores the user's answer in the current slots. nextQuestion
        // advances through handler, and when online it also adds the id to rightList.
        ExercisesView view = new ExercisesView(context, exercises,"0",position, new ExercisesView.ExerciseInterface() {

            // 显示答案
            @Override
            public void showAnswer() {
                if("1".equals(projectId)) {
                    isShowAnswer = true;
                    imgShowAnswer.setImageResource(R.drawable.show_answer);
                    llAnswer.setVisibility(View.VISIBLE);
                }
            }

            // 记录用户输入的答案
            @Override
            public void recordQuestion(Exercises e) {
                // Writes to questionNum - 1 as it is when the callback fires, which is this
                // question as long as the user has not moved away.
                answers[questionNum - 1] = e.getUserAnwerString();
                isRight[questionNum - 1] = e.getIsRight();
            }

            @Override
            public void nextQuestion() {
                if(SelrizaApp.getAppobj().isOffline()){
                    handler.sendEmptyMessage(1);
                }else {
                    // rightList is an ArrayList, so the same id is added again each time this
                    // callback fires for it; the ids reach delErrorList only if the user agrees on
                    // exit.
                    rightList.add(exercises.getId());
                    handler.sendEmptyMessage(1);
                }
            }
        });
        // The container holds only the current question; the old view is removed before the new
        // one is added.
        llExcises.removeAllViews();
        llExcises.addView(view.getView());
        isCollection = isConllection(exercises);

        if (isCollection) {
            imgCollection.setImageResource(R.drawable.cancel_collection);
        } else {
            imgCollection.setImageResource(R.drawable.conllection);
        }

        // The answer panel opens by itself only for an answered question marked wrong ("0") in
        // project "1"; any other case resets the toggle to hidden.
        if (!"0".equals(exercises.getState()) && "0".equals(exercises.getIsRight()) && "1".equals(projectId)) {
            isShowAnswer = true;
            imgShowAnswer.setImageResource(R.drawable.show_answer);
            llAnswer.setVisibility(View.VISIBLE);
        } else {
            isShowAnswer = false;
            imgShowAnswer.setImageResource(R.drawable.not_show_answer);
            llAnswer.setVisibility(View.GONE);
        }
        // Clearing flag marks the list as loaded for onKeyDown.
        flag = false;
    }


    public void upQuestion(){
        // Stops at question 1 with a toast; the slide-in animation is set on llExercises before
        // the content is swapped.
        if (questionNum > 1) {

            llExercises.setAnimation(
                    AnimationUtils.loadAnimation(context, R.anim.push_right_in));

            questionNum--;
            jumpQuestion(questionNum);
        } else {
            showToast("没有上一题！");
        }
    }

    public void nextQuestion(){
        // The null check covers a swipe arriving before initData has read the ids; on the last
        // question a toast is shown instead.
        if (exercisesIds != null && questionNum < exercisesIds.size()) {

            llExercises.setAnimation(
                    AnimationUtils.loadAnimation(context, R.anim.push_left_in));

            questionNum++;
            jumpQuestion(questionNum);
        } else {
            showToast("已经是最后一道题");
        }
    }

    /**
     * Buttons and swipes both post here, so navigation runs on the main thread in the order the
     * messages were sent.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {// 上一题
                upQuestion();
            } else if (msg.what == 1) {// 下一题
                nextQuestion();
            }
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Offline exit just finishes. Online, if any questions were answered correctly, a
            // dialog offers to queue them for removal, and both of its buttons finish the
            // activity. btnReturn and the back key repeat this logic.
            case R.id.imgBtnNavigationLeft:// 返回
                // 删除已经做对的题
                if(SelrizaApp.getAppobj().isOffline()){
                    AppManager.getInstance().finishActivity(this);
                }else{
                    if (rightList.size() > 0) {
                        showTwoButtonDialog(ErrorExercisesActivity.this, "温馨提示", "是否移除已经做对的题目！", "移除", "取消", new MyCallback() {
                            @Override
                            public void onclick() {
                                // The ids join delErrorList, which onDestroy sends with type "1"
                                // once the activity finishes.
                                delErrorList.addAll(rightList);
                                AppManager.getInstance().finishActivity(ErrorExercisesActivity.this);
                            }
                        }, new MyCallback() {
                            @Override
                            public void onclick() {
                                AppManager.getInstance().finishActivity(ErrorExercisesActivity.this);
                            }
                        });
                    }else {
                        AppManager.getInstance().finishActivity(this);
                    }
                }
                break;
            // Same exit flow as the navigation back button.
            case R.id.btnReturn:// 返回
                if(SelrizaApp.getAppobj().isOffline()){
                    AppManager.getInstance().finishActivity(this);
                }else{
                    if (rightList.size() > 0) {
                        showTwoButtonDialog(ErrorExercisesActivity.this, "温馨提示", "是否移除已经做对的题目！", "移除", "取消", new MyCallback() {
                            @Override
                            public void onclick() {
                                delErrorList.addAll(rightList);
                                AppManager.getInstance().finishActivity(ErrorExercisesActivity.this);
                            }
                        }, new MyCallback() {
                            @Override
                            public void onclick() {
                                AppManager.getInstance().finishActivity(ErrorExercisesActivity.this);
                            }
                        });
                    }else {
                        AppManager.getInstance().finishActivity(this);
                    }
                }
                break;
            case R.id.llCollection:// 收藏
                if(SelrizaApp.getAppobj().isOffline()){
                    showToast("离线模式下不能移除错题，如需移除，请登录后再操作");
                }else {
                    // Toggles on isCollection, which jumpQuestion reads from the database for each
                    // question shown.
                    if (isCollection) {
                        removeCollection(exercises);
                    } else {
                        collectQuestion(exercises);
                    }
                }

                break;
            case R.id.btnNavigationTitle: // 标题栏
                // popupWindow is created in initData only when there are questions, so this branch
                // builds it on demand.
                if(popupWindow!=null){
                    popupWindow.setCurrenPosition(questionNum - 1);
                    popupWindow.showPop(popupWindow, btnNavigationTitle);
                }else {
                    popupWindow = new SubjectIdsPopupWindow(this, isRight, questionNum-1, "0", new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            jumpQuestion(position + 1);
                            popupWindow.closePop();
                        }
                    });
                    popupWindow.setCurrenPosition(questionNum - 1);
                    popupWindow.showPop(popupWindow, btnNavigationTitle);
                }
                break;
            case R.id.llUpQuestion:// 上一题
                handler.sendEmptyMessage(0);
                break;
            case R.id.llDelete:// 删除错题
                if(SelrizaApp.getAppobj().isOffline()){
                    showToast("离线模式不能移除错题！");
                }else {
                    removeError(questionNum);
                }
                break;
            case R.id.llNextQuestion:// 下一题
                handler.sendEmptyMessage(1);

                break;
            case R.id.llShowAnswer:// 显示答案
                // Manual toggle of the answer panel; jumpQuestion sets it again on each question
                // change.
                if (isShowAnswer) {
                    isShowAnswer = false;
                    imgShowAnswer.setImageResource(R.drawable.not_show_answer);
                    llAnswer.setVisibility(View.GONE);
                } else {
                    isShowAnswer = true;
                    imgShowAnswer.setImageResource(R.drawable.show_answer);
                    llAnswer.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }

    }


    /**
     * 删除错题
     * @param position
     */
    public void removeError(int position){
        // Deletes the current question from the local error table at once and queues its id in
        // delErrorList. questionNum stays the same, so jumpQuestion shows the next question or
        // clamps to the new last one: at 3 of 3, deleting leaves 2 ids and jumpQuestion(3) shows
        // "2/2".
        ErrorExercises error = new ErrorExercises();
        error.setExercisesId(exercisesIds.get(questionNum-1));
        error.setSubjectId(SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getSubjectId());
        error.setUserTrainId(SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getUserTrainId());

        delErrorList.add(exercises.getId());
        dbError.delCollection(error);
        // The id is a String, so remove(Object) is used, not remove(int); it drops the first entry
        // equal to the id.
        exercisesIds.remove(exercises.getId());
        isRight=removeArrayItem(isRight, questionNum-1);
        answers=removeArrayItem(answers,questionNum-1);

        btnNavigationTitle.setText(this.questionNum + "/" + exercisesIds.size());

        // The popup is rebuilt so its items match the shortened isRight array.
        popupWindow = new SubjectIdsPopupWindow(this, isRight, questionNum-1, "0", new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                jumpQuestion(position + 1);
                popupWindow.closePop();
            }
        });

        // When the last question is removed, the empty-state layout replaces the question area.
        if(exercisesIds != null && exercisesIds.size() > 0) {
            jumpQuestion(questionNum);
        }else {
            viewError.setVisibility(View.GONE);
            llNull.setVisibility(View.VISIBLE);
            llOperation.setVisibility(View.GONE);
            slExcises.setVisibility(View.GONE);
        }
    }

    /**
     * 收藏函数
     */
    public void collectQuestion(Exercises subjectOne) {
        // The add and remove lists are kept disjoint per id, so only the last toggle reaches the
        // server. Collecting id "7" gives add=[7], del=[]; removing it again gives add=[],
        // del=[7]. The local collection table changes immediately.
        delCollectList.remove(subjectOne.getId());

        if (!addCollectList.contains(subjectOne.getId())) {
            addCollectList.add(subjectOne.getId());
        }
        Collection collection = new Collection();
        collection.setExercisesId(subjectOne.getId());
        collection.setSubjectId(SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getSubjectId());
        collection.setUserTrainId(SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getUserTrainId());
        dbCollection.addConllection(collection);
        isCollection = true;
        imgCollection.setImageResource(R.drawable.cancel_collection);

    }

    /**
     * 删除函数
     */
    public void removeCollection(Exercises subjectOne) {
        // Mirror of collectQuestion: the id moves from the add list to the remove list and the
        // local row is deleted.
        addCollectList.remove(subjectOne.getId());

        if (!delCollectList.contains(subjectOne.getId())) {
            delCollectList.add(subjectOne.getId());
        }
        Collection collection = new Collection();
        collection.setExercisesId(subjectOne.getId());
        collection.setSubjectId(SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getSubjectId());
        collection.setUserTrainId(SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getUserTrainId());
        dbCollection.delCollection(collection);
        isCollection = false;
        imgCollection.setImageResource(R.drawable.conllection);
    }

    /**
     * 是否被收藏
     */
    public boolean isConllection(Exercises subjectOne) {
        // The lookup key combines the exercise id with the current subject and train id, the same
        // fields that collectQuestion and removeCollection write.
        Collection collection = new Collection();
        collection.setExercisesId(subjectOne.getId());
        collection.setSubjectId(SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getSubjectId());
        collection.setUserTrainId(SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getUserTrainId());
        return dbCollection.isCollection(collection);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 退出当前页面
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            System.out.println("ppppppppp----");
            // While flag is still true the list has not loaded, so back cancels MyTask (AsyncTask
            // then skips onPostExecute and initData) and dismisses the progress dialog.
            if(flag) {
                System.out.println("sssss----");
                if(myTask != null)
                    myTask.cancel(true);
                removeProgressDialog();
                AppManager.getInstance().finishActivity(this);
                return true;
            }else {
                // 删除已经做对的题
                if(SelrizaApp.getAppobj().isOffline()){
                    // Same exit flow as in onClick for the navigation buttons.
                    AppManager.getInstance().finishActivity(this);
                }else{
                    if (rightList.size() > 0) {
                        showTwoButtonDialog(ErrorExercisesActivity.this, "温馨提示", "是否移除已经做对的题目！", "移除", "取消", new MyCallback() {
                            @Override
                            public void onclick() {
                                delErrorList.addAll(rightList);
                                AppManager.getInstance().finishActivity(ErrorExercisesActivity.this);
                            }
                        }, new MyCallback() {
                            @Override
                            public void onclick() {
                                AppManager.getInstance().finishActivity(ErrorExercisesActivity.this);
                            }
                        });
                    }else {
                        AppManager.getInstance().finishActivity(this);
                    }
                }
            }
        }
        // Other keys, and the back key once the list has loaded, return false without calling
        // super.onKeyDown.
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the chronometer text into the app object, so a later init continues the
        // chronometer from it.
        SelrizaApp.getAppobj().setRecoder_time(chrNowStudyTime.getText().toString());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the app-wide recording and face flags that initData or onActivityResult may have
        // cleared.
        SelrizaApp.getAppobj().setFlagRecodetime(true);
        SelrizaApp.getAppobj().setIs_face_learn(true);
        // Offline sessions send nothing. Online, each non-empty list goes out as one comma-joined
        // id string, with type "2" for collection removals and "1" for wrong-answer removals.
        if(SelrizaApp.getAppobj().isOffline()){

        }else{
            if (addCollectList.size() > 0) {
                new APIClient().addCollect(listToString(addCollectList), addCollectRequest);
            }

            if (delCollectList.size() > 0) {
                new APIClient().removeCollectOrError("2", listToString(delCollectList), delCollectRequest);
            }

            if (delErrorList.size() > 0) {
                new APIClient().removeCollectOrError("1", listToString(delErrorList), delErrorRequest);
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 20 carries the face-check outcome in the "isPass" and "msg" extras; data is
        // read without a null check, so that code must come with an Intent.
        if (20 == resultCode) {
            SelrizaApp.getAppobj().setOpenCamera(false);
            // Time recording is paused until the outcome is read; a pass turns it back on and lets
            // timeUploadUtil continue.
            SelrizaApp.getAppobj().setFlagRecodetime(false);
            boolean isPass = data.getBooleanExtra("isPass", false);
            String msg = data.getStringExtra("msg");
            Log.i("onActivityResult", "isPass=========" + isPass);
            if (isPass) {
                SelrizaApp.getAppobj().setFlagRecodetime(true);
                SelrizaApp.getAppobj().setIs_face_learn(true);
                SelrizaApp.getAppobj().setFaceEnable(true);
                if (timeUploadUtil != null)
                    timeUploadUtil.faceSuccess();
            } else if (!isPass) {
                // A failed check offers three choices. Cancel shows a confirmation, after which
                // face checks and time recording stay off. Retry opens the check again. The third
                // button leads to the personal center.
                showThreeButtonDialog(this, 1, "温馨提示", msg, "取消验证", "重新验证", Constant.CHANGE_PHOTO, new MyCallback() {

                    @Override
                    public void onclick() {

                        showOneButtonDialog(ErrorExercisesActivity.this, true, null, "您已经取消人像验证，将不记录学习学时！", "确认", new MyCallback() {
                            @Override
                            public void onclick() {
                                SelrizaApp.getAppobj().setFaceEnable(false);
                                SelrizaApp.getAppobj().setFlagRecodetime(false);
                            }
                        });
                    }
                }, new MyCallback() {

                    @Override
                    public void onclick() {
                        UIHelper.learnCheckFace(ErrorExercisesActivity.this);
                    }
                }, new MyCallback() {

                    @Override
                    public void onclick() {
                        // 跳转到个人中心
                        UIHelper.toPersonalCenter(context, 1, ErrorExercisesActivity.class);
                    }
                });
            }
        }

    }


    /**
     * 加载菜单
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The gesture detector sees every touch before normal dispatch, so swipes register over
        // child views as well; the method returns false whatever super.dispatchTouchEvent
        // returned.
        gestureDetector.onTouchEvent(ev);
        super.dispatchTouchEvent(ev);
        return false;
    }

    /**
     * 数组删除指定位置的元素
     *
     * @param src   原来的数组
     * @param index 下标值
     * @return String[]
     */
    public static String[] removeArrayItem(String[] src, int index) {
        // List.toArray(src) copies the kept items into src itself and nulls the slot after them;
        // the copy then trims one slot. ["a","b","c"] with index 1 leaves src as ["a","c",null]
        // and returns ["a","c"]. An empty array throws for any index.
        int len = src.length;
        if (index < 0 || index >= len) {
            throw new IllegalArgumentException("索引出界");
        }
        List<String> list = new LinkedList<String>();
        for (int i = 0; i < len; i++) {
            if (i != index)
                list.add(src[i]);
        }
        String[] des = (String[]) list.toArray(src);
        des = Arrays.copyOf(des, des.length - 1);
        return des;
    }

    /**
     * list转为string
     *
     * @param list
     * @return String
     */
    public String listToString(List<String> list) {
        // ["a","b","c"] becomes "a,b,c", one item has no comma, and a null or empty list gives "".
        String idStr = "";
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (i < (list.size() - 1)) {
                    idStr = idStr + list.get(i)+",";
                } else {
                    idStr =idStr + list.get(i);
                }
            }
        }
        return idStr;
    }

    /**
     * string转为list
     *
     * @param idStr
     * @return List<String>
     */
    public List<String> stringToList(String idStr) {
        // "a,b" gives [a,b]. "a,b," also gives [a,b] because split drops trailing empty strings.
        // "" gives a list holding one empty string, because split returns the input when no comma
        // occurs.
        List<String> list = new ArrayList<String>();
        if(idStr != null){
            String[] ids = idStr.split(",");
            if(ids != null) {
                for (int i = 0; i < ids.length; i++) {
                    list.add(ids[i]);
                }
            }
        }
        return list;
    }

    String result="";
    // 提交失败时记入待同步列表
    RequestCallBack<String> addCollectRequest = new RequestCallBack<String>() {

        // A send counts as done only for a JSON body whose "success" is true. A false or missing
        // flag, a parse error or a transport failure writes the whole addCollectList, as it stands
        // when the response arrives, into the sync table with "2","1".
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            String result = responseInfo.result;
            JSONObject json;
            try {
                json = new JSONObject(result);
                boolean success = json.optBoolean("success");
                if (!success) {
                    dbSynchro.addSynchroList(addCollectList, "2", "1");
                } else {
                    success = json.optBoolean("success");
                    if (!success) {
                        dbSynchro.addSynchroList(addCollectList, "2", "1");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                dbSynchro.addSynchroList(addCollectList, "2", "1");
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            System.out.println("resulteeoe==" + msg);
            dbSynchro.addSynchroList(addCollectList, "2", "1");
        }
    };

    /**
     * Same handling for delCollectList, stored with "2","2" on any failure.
     */
    RequestCallBack<String> delCollectRequest = new RequestCallBack<String>() {

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            String result = responseInfo.result;
            JSONObject json;
            try {
                json = new JSONObject(result);
                boolean success = json.optBoolean("success");
                if (!success) {
                    dbSynchro.addSynchroList(delCollectList, "2", "2");
                } else {
                    success = json.optBoolean("success");
                    if (!success) {
                        dbSynchro.addSynchroList(delCollectList, "2", "2");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                dbSynchro.addSynchroList(delCollectList, "2", "2");
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            System.out.println("resulteeoe==" + msg);
            dbSynchro.addSynchroList(delCollectList, "2", "2");
        }
    };

    /**
     * Same handling for delErrorList with "1","2"; across the three callbacks the first argument
     * matches the type passed to removeCollectOrError.
     */
    RequestCallBack<String> delErrorRequest = new RequestCallBack<String>() {

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            String result = responseInfo.result;
            JSONObject json;
            try {
                json = new JSONObject(result);
                boolean success = json.optBoolean("success");
                if (!success) {
                    dbSynchro.addSynchroList(delErrorList, "1", "2");
                } else {
                    success = json.optBoolean("success");
                    if (!success) {
                        dbSynchro.addSynchroList(delErrorList, "1", "2");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                dbSynchro.addSynchroList(delErrorList, "1", "2");
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            System.out.println("resulteeoe==" + msg);
            dbSynchro.addSynchroList(delErrorList, "1", "2");
        }
    };

    /**
     * Runs the GET off the main thread and returns the body, or null on a non-200 status or any
     * exception; onPostExecute then calls initData on every path.
     */
    class MyTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            DefaultHttpClient client = new DefaultHttpClient();
            HttpResponse response;
            String strResult = null;
            try {
                HttpGet get = new HttpGet(params[0]);
                response = client.execute(get);
                if (response.getStatusLine().getStatusCode() == 200) {
                    HttpEntity entity = response.getEntity();
                    InputStream is = entity.getContent();
                    // total is the declared length; without a Content-Length header it is -1 and
                    // the published percentage goes negative, though onProgressUpdate does nothing
                    // with it.
                    long total = entity.getContentLength();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    byte[] buf = new byte[1024];
                    int count = 0;
                    int length = -1;
                    // Each read of up to 1024 bytes is followed by a 500 ms sleep, so a 10 KB body
                    // takes at least 5 seconds to arrive.
                    while ((length = is.read(buf)) != -1) {
                        baos.write(buf, 0, length);
                        count += length;
                        //调用publishProgress公布进度,last in onProgressUpdate()
                        publishProgress((int) ((count / (float) total) * 100));
                        //休眠500毫秒
                        Thread.sleep(500);
                    }
                    is.close();
                    // The body is decoded as GB2312.
                    strResult = new String(baos.toByteArray(), "gb2312");
                }
                return strResult;
            } catch (Exception e) {
                return null;
            } finally {
                // The connection manager is shut down on every path, after the return value has
                // been computed.
                client.getConnectionManager().shutdown();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // No body (offline, not 200) or a body that is literally "null" leaves the table as it is.
            if (null != result && !"null".equals(result)) {
                JSONObject json;
                try {
                    json = new JSONObject(result);
                    // Only a parsed response with "success" true deletes local rows, passing its
                    // "data" string to delByUserTrainId. Every other outcome still calls initData,
                    // so the screen loads from the local table either way.
                    boolean success = json.optBoolean("success");
                    if (!success) {
                        initData();
                    } else {
                        success = json.optBoolean("success");
                        if (success) {
                            ids = json.optString("data");
                            dbError.delByUserTrainId(ids);
                            initData();
                        }else{
                            initData();
                        }
                    }
                } catch (JSONException e) {
                    initData();
                    e.printStackTrace();
                }
            } else {
                initData();
            }
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

    }
}
