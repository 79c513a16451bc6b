/*
 * Shows the exercises the user has bookmarked for the current training and subject, one at a time,
 * and lets them answer, move between questions, reveal the answer, and bookmark or unbookmark each
 * one. onCreate wires the views and starts a download. The download callback calls initData on
 * success or failure. initData reads the bookmarked ids from the local collection table, attaches
 * every listener and shows the first question through jumpQuestion. Swipes, the arrow buttons and
 * the exercise view's own next request all post a message to the handler, which calls upQuestion
 * or nextQuestion. Ids unbookmarked here build up in delIdList and are sent to the server from
 * onDestroy when the app is not offline.
 */
package com.selriza.android.safe.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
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
import com.selriza.android.safe.R;
import com.selriza.android.safe.SelrizaApp;
import com.selriza.android.safe.dao.APIClient;
import com.selriza.android.safe.dao.db.DBCollection;
import com.selriza.android.safe.dao.db.DBExercises;
import com.selriza.android.safe.entity.Collection;
import com.selriza.android.safe.entity.Exercises;
import com.selriza.android.safe.view.ExercisesView;
import com.selriza.android.safe.view.SubjectIdsPopupWindow;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectionActivity extends BaseActivity implements View.OnClickListener {
    // 返回按钮
    private Button btnReturn;
    // 标题栏操作栏
    private Button btnNavigationTitle;
    private ImageButton imgBtnNavigationLeft;
    private ScrollView slExcises;
    private Activity context;
    private TextView tvTotalTime;
    private TextView tvFinishedTime;
    private TextView tvCompleteprogress;
    private TextView tvSurplusProgress;

    private TextView tvFinishedSum;
    private ImageView imgDropDown;

    private LinearLayout llExcises;
    private LinearLayout llExercises;
    private LinearLayout llAnswer;
    private LinearLayout llShowAnswer;
    private LinearLayout llCancelCollection;
    private LinearLayout llUpQuestion;
    private LinearLayout llNextQuestion;
    private TextView tvAnswer;
    private ImageView imgShowAnswer;
    private ImageView imgCancelCollection;
    private ImageView imgUpQuestion;
    private ImageView imgNextQuestion;
    private LinearLayout llNull;
    private LinearLayout llOperation;
    private View viewCollection;

    /**
     * A projectId of "1" is the only value for which the answer panel and its toggle are used; for
     * any other project initData hides llShowAnswer.
     */
    String projectId;
    /**
     * Parallel arrays indexed by question position minus one and sized to the bookmark count in
     * initData. They keep each question's answer and correctness, so jumping back restores the
     * answered state. They stay null when there are no bookmarks.
     */
    String[] answers;
    String[] isRight;

    String userTrainId;
    String subjectId;
    /**
     * Mirrors whether llAnswer is visible, so the show-answer toggle knows which way to flip.
     */
    private boolean isShowAnswer;
    /**
     * Whether the current exercise is in the local collection table; onClick uses it to choose
     * between removeCollection and collectQuestion.
     */
    private boolean isCollection;
    /**
     * There are two DBCollection handles. dbcollect comes from init and serves the id list and the
     * server-driven delete. dbCollection comes from initData and serves the per-exercise add,
     * delete and lookup.
     */
    DBExercises dbexercises;
    DBCollection dbcollect;
    //手势滑动
    GestureDetector gestureDetector;
    Exercises exercises;
    /**
     * 1-based position of the shown question within exercisesIds, shown in the title as e.g.
     * "3/10".
     */
    int questionNum = 1;
    List<String> exercisesIds;


    private SubjectIdsPopupWindow popupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.KITKAT_WATCH){
            StatusBarCompat.compat(this, getResources().getColor(R.color.c_00abd8),false);
        }
        init();
        // This local shadows the userTrainId field, which is only filled later in initData.
        String userTrainId = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getUserTrainId() + "";
        APIClient client = new APIClient();
        // Listeners, the gesture detector and the question list are not set up here but in
        // initData via downLoadRequest, so taps before the response arrives do nothing.
        client.downLoadExercises(userTrainId, "2", downLoadRequest, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on every resume rather than once in init, so the label follows the app
        // object's current finished time.
        tvFinishedTime.setText(SelrizaApp.getAppobj().getFinishedTime() + "");
    }

    public void init() {
        context = this;
        slExcises = (ScrollView) findViewById(R.id.slExcises);
        llExercises = (LinearLayout) findViewById(R.id.llExercises);
        llExcises = (LinearLayout) findViewById(R.id.llExcises);
        llAnswer = (LinearLayout) findViewById(R.id.llAnswer);
        tvAnswer = (TextView) findViewById(R.id.tvAnswer);
        llShowAnswer = (LinearLayout) findViewById(R.id.llShowAnswer);
        imgShowAnswer = (ImageView) findViewById(R.id.imgShowAnswer);
        llCancelCollection = (LinearLayout) findViewById(R.id.llCancelCollection);
        imgCancelCollection = (ImageView) findViewById(R.id.imgCancelCollection);
        llUpQuestion = (LinearLayout) findViewById(R.id.llUpQuestion);
        imgUpQuestion = (ImageView) findViewById(R.id.imgUpQuestion);
        llNextQuestion = (LinearLayout) findViewById(R.id.llNextQuestion);
        imgNextQuestion = (ImageView) findViewById(R.id.imgNextQuestion);
        llNull = (LinearLayout) findViewById(R.id.llNull);
        llOperation = (LinearLayout) findViewById(R.id.llOperation);

        // 返回按钮
        btnReturn = (Button) findViewById(R.id.btnReturn);
        // 标题栏中间操作按钮
        btnNavigationTitle = (Button) findViewById(R.id.btnNavigationTitle);
        // 标题栏左边按钮
        imgBtnNavigationLeft = (ImageButton) findViewById(R.id.imgBtnNavigationLeft);
        tvTotalTime = (TextView) findViewById(R.id.tv_total_time);
        tvFinishedTime = (TextView) findViewById(R.id.tv_finished_time);
        tvTotalTime.setText(SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getTotalTime() + "");
        tvCompleteprogress = (TextView) findViewById(R.id.tvCompleteprogress);
        tvSurplusProgress = (TextView) findViewById(R.id.tvSurplusProgress);
        tvFinishedSum = (TextView) findViewById(R.id.tvFinishedSum);
        imgDropDown = (ImageView) findViewById(R.id.imgDropDown);
        viewCollection = findViewById(R.id.viewCollection);
        btnNavigationTitle.setText("我的收藏");
        // dbcollect must exist before the download returns, because downLoadRequest uses it before
        // calling initData.
        dbcollect = new DBCollection(context);
    }

    /**
     * Runs once the download callback fires, on success or failure. Clicks and swipes only work
     * after this, because the listeners, gestureDetector, delIdList and the per-question arrays
     * are created here.
     */
    public void initData() {
        // Starts empty; collects the ids unbookmarked during this visit.
        delIdList = new ArrayList<String>();
        imgBtnNavigationLeft.setImageResource(R.drawable.back);
        dbexercises = new DBExercises(context);
        dbCollection = new DBCollection(context);
        userTrainId = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getUserTrainId() + "";
        subjectId = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getSubjectId();
        projectId = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getProjectId();
        if (!"1".equals(projectId)) {
            llShowAnswer.setVisibility(View.GONE);

        }
        // This ordered id list fixes the order and count of questions for the whole visit. Later
        // bookmark changes update the table but not this list.
        exercisesIds = dbcollect.getIds(userTrainId, subjectId);
        removeProgressDialog();
        // Direction 2 maps to next (message 1) and direction 3 to previous (message 0); other
        // directions are ignored. Going through the handler puts swipes on the same path as the
        // buttons.
        gestureDetector = new BuileGestureExt(context, new BuileGestureExt.OnGestureResult() {
            @Override
            public void onGestureResult(int direction) {
                switch (direction) {
                    case 2:
                        // 下一题
                        handler.sendEmptyMessage(1);
                        break;
                    case 3:
                        // 上一题
                        handler.sendEmptyMessage(0);
                        break;
                    default:
                        break;
                }
            }
        }).Buile();
        llNextQuestion.setOnClickListener(this);
        llShowAnswer.setOnClickListener(this);
        llUpQuestion.setOnClickListener(this);
        llCancelCollection.setOnClickListener(this);
        imgBtnNavigationLeft.setOnClickListener(this);
        btnNavigationTitle.setOnClickListener(this);
        btnReturn.setOnClickListener(this);

        if (exercisesIds.size() > 0) {
            imgDropDown.setVisibility(View.VISIBLE);
            llNull.setVisibility(View.GONE);
            llOperation.setVisibility(View.VISIBLE);
            slExcises.setVisibility(View.VISIBLE);
            answers = new String[exercisesIds.size()];
            isRight = new String[exercisesIds.size()];
            // The popup gets the isRight array and a 0-based start index. Choosing row p jumps to
            // question p+1, so row 0 shows question 1.
            popupWindow = new SubjectIdsPopupWindow(this, isRight, questionNum - 1, "0", new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    jumpQuestion(position + 1);
                    popupWindow.closePop();
                }
            });
            // questionNum is still 1 here, so the first bookmarked exercise is shown.
            jumpQuestion(questionNum);
        } else {
            showToast("没有收藏！");
            llNull.setVisibility(View.VISIBLE);
            llOperation.setVisibility(View.GONE);
            slExcises.setVisibility(View.GONE);
            viewCollection.setVisibility(View.GONE);
        }
    }

    /**
     * num is 1-based and must lie between 1 and exercisesIds.size(), since get(num - 1) is called
     * without a check. The exercise is reloaded from the database and its view rebuilt on every
     * call.
     */
    public void jumpQuestion(final int num) {
        questionNum = num;
        String exercisesId = "";
        exercisesId = exercisesIds.get(num - 1);
        btnNavigationTitle.setText(num + "/" + exercisesIds.size());
        exercises = dbexercises.queryExerciseList(exercisesId);
        // A null or empty stored answer counts as unanswered (state "0"). A saved answer restores
        // state "2" with the user's answer and correctness.
        if (answers[num - 1] != null && !"".equals(answers[num - 1])) {
            exercises.setState("2");
            exercises.setUserAnswerString(answers[num - 1]);
            exercises.setIsRight(isRight[num - 1]);
        } else {
            exercises.setState("0");
        }
        tvAnswer.setText(exercises.getAnswer());
        // recordQuestion writes to index num - 1, with num captured as a final parameter. An
        // answer therefore lands on the question it belongs to even after questionNum has moved.
        // showAnswer only reveals the panel for project "1".
        ExercisesView view = new ExercisesView(context, exercises, "0", num, new ExercisesView.ExerciseInterface() {
            @Override
            public void showAnswer() {
                if ("1".equals(projectId)) {
                    isShowAnswer = true;
                    imgShowAnswer.setImageResource(R.drawable.show_answer);
                    llAnswer.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void recordQuestion(Exercises exercises) {
                answers[num - 1] = exercises.getUserAnwerString();
                isRight[num - 1] = exercises.getIsRight();
            }

            @Override
            public void nextQuestion() {
                handler.sendEmptyMessage(1);
            }
        });
        // Clearing first keeps exactly one question view in the container.
        llExcises.removeAllViews();
        llExcises.addView(view.getView());
        isCollection = isConllection(exercises);
        if (isCollection) {
            imgCancelCollection.setImageResource(R.drawable.cancel_collection);
        } else {
            imgCancelCollection.setImageResource(R.drawable.conllection);
        }
        // The answer panel opens by itself only when the question was answered, its correctness is
        // "0" and the project is "1". In every other case it is closed and the toggle reset, so
        // the previous question's panel state never carries over.
        if (!"0".equals(exercises.getState())) {
            if ("0".equals(exercises.getIsRight()) && "1".equals(projectId)) {
                isShowAnswer = true;
                imgShowAnswer.setImageResource(R.drawable.show_answer);
                llAnswer.setVisibility(View.VISIBLE);
            } else {
                isShowAnswer = false;
                imgShowAnswer.setImageResource(R.drawable.not_show_answer);
                llAnswer.setVisibility(View.GONE);
            }
        } else {
            isShowAnswer = false;
            imgShowAnswer.setImageResource(R.drawable.not_show_answer);
            llAnswer.setVisibility(View.GONE);
        }
    }


    //上一题
    public void upQuestion() {
        // At question 1 of 5 nothing moves and a toast is shown. The slide-in animation is set
        // before the view is rebuilt.
        if (questionNum > 1) {
            llExercises.setAnimation(AnimationUtils.loadAnimation(context, R.anim.push_right_in));
            questionNum--;
            jumpQuestion(questionNum);
        } else {
            showToast("没有上一题！");
        }
    }

    //下一题
    public void nextQuestion() {
        // The upper bound is the bookmark count, so at 5 of 5 a toast is shown instead.
        if (questionNum < exercisesIds.size()) {
            llExercises.setAnimation(AnimationUtils.loadAnimation(context, R.anim.push_left_in));
            questionNum++;
            jumpQuestion(questionNum);
        } else {
            showToast("已经是最后一道题");
        }
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                upQuestion();
            } else if (msg.what == 1) {
                nextQuestion();
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //上一题
            case R.id.llUpQuestion:
                handler.sendEmptyMessage(0);
                break;

            //取消收藏或收藏
            case R.id.llCancelCollection:
                // Toggling is refused while offline. When online, the change hits the local table
                // at once, and removals are also queued in delIdList.
                if (!SelrizaApp.getAppobj().isOffline()) {
                    if (isCollection) {
                        removeCollection(exercises);
                    } else {
                        collectQuestion(exercises);
                    }
                } else {
                    showToast("离线模式下不能取消收藏，如需取消，请登录后再操作");
                }
                break;
            //下一题
            case R.id.llNextQuestion:
                handler.sendEmptyMessage(1);
                break;

            //显示答案
            case R.id.llShowAnswer:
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
            //返回按钮
            case R.id.imgBtnNavigationLeft:
                AppManager.getInstance().finishActivity(this);
                break;
            // 返回按钮
            case R.id.btnReturn:
                AppManager.getInstance().finishActivity(this);
                break;

            // 跳转按钮
            case R.id.btnNavigationTitle:
                // popupWindow is null when there were no bookmarks, so the title does nothing
                // then. Otherwise the current 0-based position is set before each display.
                if (popupWindow != null) {
                    popupWindow.setCurrenPosition(questionNum - 1);
                    popupWindow.showPop(popupWindow, btnNavigationTitle);
                }
                break;
        }
    }

    List<String> delIdList;

    /**
     * Removing the id from delIdList undoes an earlier unbookmark in this visit. List.remove drops
     * one occurrence, so unbookmark, bookmark, unbookmark leaves the id queued once.
     */
    public void collectQuestion(Exercises exercises) {
        delIdList.remove(exercises.getId());
        Collection collection = new Collection();
        collection.setExercisesId(exercises.getId());
        collection.setSubjectId(SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getSubjectId());
        collection.setUserTrainId(SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getUserTrainId());
        dbCollection.addConllection(collection);
        isCollection = true;
        imgCancelCollection.setImageResource(R.drawable.cancel_collection);

    }

    /**
     * The local row is deleted immediately, while the id waits in delIdList for the server request
     * in onDestroy.
     */
    public void removeCollection(Exercises exercises) {
        delIdList.add(exercises.getId());
        Collection collection = new Collection();
        collection.setExercisesId(exercises.getId());
        collection.setSubjectId(SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getSubjectId());
        collection.setUserTrainId(SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getUserTrainId());
        dbCollection.delCollection(collection);
        isCollection = false;
        imgCancelCollection.setImageResource(R.drawable.conllection);

    }

    /**
     * Looks the exercise up by its id plus the current subject and training ids, the same key that
     * collectQuestion and removeCollection write.
     */
    public boolean isConllection(Exercises exercises) {
        Collection collection = new Collection();
        collection.setExercisesId(exercises.getId());
        collection.setSubjectId(SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getSubjectId());
        collection.setUserTrainId(SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getUserTrainId());
        return dbCollection.isCollection(collection);
    }

    /**
     * Handles the server reply to the removal sent from onDestroy. A false "success" returns
     * silently; otherwise the reply is only printed.
     */
    RequestCallBack<String> removeRequest = new RequestCallBack<String>() {

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            String result = responseInfo.result;

            try {
                JSONObject jsonobject = new JSONObject(result);
                if (!jsonobject.optBoolean("success")) {
                    return;
                } else {
                    jsonobject.optBoolean("success");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            System.out.println("result==" + result);

        }

        @Override
        public void onFailure(HttpException error, String msg) {
            System.out.println("resulteeoe==" + msg);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // delIdList is null if the screen closes before the download callback; listToString turns
        // null or an empty list into "", and the request is still sent.
        if (!SelrizaApp.getAppobj().isOffline()) {
            APIClient client = new APIClient();
            client.removeCollectOrError("2", listToString(delIdList), removeRequest);
        }
    }

    /**
     * Joins ids with commas, e.g. ["a","b","c"] gives "a,b,c", a single id gives "a", and null or
     * empty gives "".
     */
    public String listToString(List<String> ids) {
        String result = "";
        if (ids != null && ids.size() > 0) {
            for (int i = 0; i < ids.size(); i++) {
                if (i < ids.size() - 1) {
                    result += ids.get(i) + ",";
                } else {
                    result += ids.get(i);
                }
            }
        }
        return result;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // gestureDetector stays null until initData. Once set, it sees every touch before the
        // child views do.
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(ev);
        }
        super.dispatchTouchEvent(ev);
        // Always returns false, whatever the super call reported.
        return false;
    }

    DBCollection dbCollection;
    /**
     * Handles the download started in onCreate. On success the "data" string goes to
     * delByUserTrainId before initData reads the ids, so the local collection table is updated
     * from the server before the question list is built.
     */
    RequestCallBack<String> downLoadRequest = new RequestCallBack<String>() {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            String result = responseInfo.result;
            try {
                JSONObject jsonobject = new JSONObject(result);
                // The return inside try still runs the finally block, so initData is called even
                // when "success" is false; only the log line is skipped.
                if (!jsonobject.optBoolean("success")) {
                    return;
                } else {
                    if (jsonobject.optBoolean("success")) {
                        String jsStr = jsonobject.optString("data");
                        dbcollect.delByUserTrainId(jsStr);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                initData();
            }
            System.out.println("result==" + result);

        }

        @Override
        public void onFailure(HttpException error, String msg) {
            // On failure the local collection table is used as it is.
            removeProgressDialog();
            System.out.println("resulteeoe==" + msg);
            initData();
        }
    };
}
