/*
 * Runs a practice session over exercises loaded from local databases: it picks questions by
 * category and subject or by an explicit id list, restores earlier right/wrong marks from stored
 * records, and shows one question at a time through ExercisesView. Buttons, swipe gestures and the
 * question-number popup all lead into jumpQuestion, which rebuilds the question view and a fresh
 * RecordExercises that is saved when the user answers. Favourite toggles write the local
 * collection table at once and also collect ids in add/remove lists, which onDestroy sends to the
 * server, queuing them for later sync when that fails. Study time runs through TimeUploadUtil,
 * which can start a face check whose result comes back in onActivityResult, and a bottom banner ad
 * is requested on each resume until one loads.
 */
package com.selriza.android.safe.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ad.tibi.lib.helper.banner.TibiAdBanner;
import com.ad.tibi.lib.helper.splash.inter.AdListenerSplashFull;
import com.ad.tibi.lib.http.AdPositionEntity;
import com.ad.tibi.lib.http.TibiAdParams;
import com.selriza.android.library.AppManager;
import com.selriza.android.library.BaseActivity;
import com.selriza.android.library.StringUtil;
import com.selriza.android.library.exception.HttpException;
import com.selriza.android.library.gestureutil.BuileGestureExt;
import com.selriza.android.library.http.ResponseInfo;
import com.selriza.android.library.http.callback.RequestCallBack;
import com.selriza.android.library.view.StatusBarCompat;
import com.selriza.android.safe.Constant;
import com.selriza.android.safe.R;
import com.selriza.android.safe.SelrizaApp;
import com.selriza.android.safe.SelrizaSave;
import com.selriza.android.safe.control.AdConst;
import com.selriza.android.safe.dao.APIClient;
import com.selriza.android.safe.dao.db.DBCollection;
import com.selriza.android.safe.dao.db.DBExercises;
import com.selriza.android.safe.dao.db.DBRecordExercises;
import com.selriza.android.safe.dao.db.DBSynchroExercises;
import com.selriza.android.safe.entity.Collection;
import com.selriza.android.safe.entity.Exercises;
import com.selriza.android.safe.entity.RecordExercises;
import com.selriza.android.safe.util.HhmmssTimeUtil;
import com.selriza.android.safe.util.TimeUploadUtil;
import com.selriza.android.safe.util.UIHelper;
import com.selriza.android.safe.view.ChronometerView;
import com.selriza.android.safe.view.ExercisesView;
import com.selriza.android.safe.view.SubjectIdsPopupWindow;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 知识巩固练习页面
 */
public class ExercisesActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set true by onAdPrepared and false by onAdFailed; onResume requests the banner only while
     * this is false, so a failed load is tried again on the next resume and a loaded one is not
     * requested twice.
     */
    private boolean isLoadAd = false;
    private Activity context;
    private Button btnNavigationTitle;
    private ImageButton imgBtnNavigationLeft;
    private TextView tvTotalTime;
    private ImageView imgDropDown;
    private TextView tvCompleteprogress;
    private TextView tvSurplusProgress;
    private TextView tvFinishedSum;
    /**
     * 1-based number of the shown question, first taken from the "num" extra; the popup and
     * isRight are indexed with questionNum - 1, so question 3 is slot 2.
     */
    private int questionNum;
    private LinearLayout llExercises;
    private SubjectIdsPopupWindow popupWindow;
    /**
     * Whether the shown question is a favourite; jumpQuestion reloads it from the database, and
     * the favourite button uses it to choose between removeCollection and collectQuestion.
     */
    private boolean isCollection;
    private long categoryId;
    /**
     * When this is non-empty, or categoryId is not positive, the question list comes from
     * dbExercises.getListByIds instead of the category lookup.
     */
    private String exerciseIds;
    /**
     * Mirrors whether llAnswer is visible, so the show-answer button can flip both the panel and
     * its icon.
     */
    private boolean isShowAnswer;
    private LinearLayout llExcises, llAnswer, llShowAnswer, llRedo, llCollection, llUpQuestion, llNextQuestion;
    private TextView tvAnswer, tvFinishedTime;
    private ImageView imgShowAnswer, imgRedo, imgCollection, imgUpQuestion;
    private FrameLayout flAdBanner;
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 上一题
            if (msg.what == 0) {
                upQuestion();
            }
            // 下一题
            else if (msg.what == 1) {
                nextQuestion();
            }
        }
    };
    String projectId;
    // 用户选择的职位
    String subjectId;
    /**
     * Together with categoryId and subjectId this keys the stored answer records, as in the where
     * clause built by redoQuestion.
     */
    long userTrainId;
    Exercises exercises;
    DBExercises dbExercises;
    DBRecordExercises dbRecordExercises;
    List<RecordExercises> recordList;
    private RecordExercises recordExercises;
    private List<Exercises> exercisesList;
    private ChronometerView chrNowStudyTime;
    /**
     * One slot per question, in exercisesList order, holding that question's isRight value or null
     * when it has no answer yet; the same array object is passed to the popup, and redoQuestion
     * replaces both the array and the popup together.
     */
    String[] isRight;
    DBCollection dbCollection;
    /**
     * Ids whose favourite state changed and still has to reach the server; each toggle removes the
     * id from the other list, so an id sits in at most one of them when onDestroy sends them.
     */
    List<String> addCollectList, delCollectList;
    /**
     * Milliseconds parsed from the shared recorded-time string; TimeUploadUtil counts on from this
     * value.
     */
    private long start_time;
    private TimeUploadUtil timeUploadUtil;
    /**
     * 练习是否计时
     */
    Integer EXERCISES_TIME_ENABLE;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init must run before initData, because initData writes to the views that init looks up.
        setContentView(R.layout.activity_exercises);
        // The colour helper is applied only below API 20.
        if (Build.VERSION.SDK_INT < 20) {
            StatusBarCompat.compat(this, getResources().getColor(R.color.c_00abd8), false);
        }
        context = this;
        init();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the finished-time text from the app object, since it can change while this
        // screen is in the background.
        tvFinishedTime.setText(SelrizaApp.getAppobj().getFinishedTime() + "");
        //判断是否已经加载广告，如果已经加载就不再重复加载
        if (!isLoadAd) {
            onAdBannerBottom();
        }
    }

    public void init() {
        // Sets the shared record-time flag on and reads the timing switch, then looks up every
        // view the later methods use.
        SelrizaApp.getAppobj().setFlagRecodetime(true);
        EXERCISES_TIME_ENABLE = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getConfig().getEXERCISES_TIME_ENABLE();
        llExcises = (LinearLayout) this.findViewById(R.id.llExcises);
        llAnswer = (LinearLayout) this.findViewById(R.id.llAnswer);
        tvAnswer = (TextView) this.findViewById(R.id.tvAnswer);
        llShowAnswer = (LinearLayout) this.findViewById(R.id.llShowAnswer);
        imgShowAnswer = (ImageView) this.findViewById(R.id.imgShowAnswer);
        llRedo = (LinearLayout) this.findViewById(R.id.llRedo);
        imgRedo = (ImageView) this.findViewById(R.id.imgRedo);
        llCollection = (LinearLayout) this.findViewById(R.id.llCollection);
        imgCollection = (ImageView) this.findViewById(R.id.imgCollection);
        llUpQuestion = (LinearLayout) this.findViewById(R.id.llUpQuestion);
        imgUpQuestion = (ImageView) this.findViewById(R.id.imgUpQuestion);
        llNextQuestion = (LinearLayout) this.findViewById(R.id.llNextQuestion);
        imgUpQuestion = (ImageView) this.findViewById(R.id.imgUpQuestion);

        btnNavigationTitle = (Button) this
                .findViewById(R.id.btnNavigationTitle);
        imgBtnNavigationLeft = (ImageButton) this
                .findViewById(R.id.imgBtnNavigationLeft);
        llExercises = (LinearLayout) this.findViewById(R.id.llExercises);
        chrNowStudyTime = (ChronometerView) this
                .findViewById(R.id.chrNowStudyTime);
        // The chronometer continues from the shared recorded-time text, which onPause writes back
        // when the screen leaves.
        chrNowStudyTime.setText(SelrizaApp.getAppobj().getRecoder_time());

        tvTotalTime = (TextView) this.findViewById(R.id.tv_total_time);
        tvFinishedTime = (TextView) this.findViewById(R.id.tv_finished_time);
        imgDropDown = (ImageView) this.findViewById(R.id.imgDropDown);
        tvCompleteprogress = (TextView) this.findViewById(R.id.tvCompleteprogress);
        tvSurplusProgress = (TextView) this.findViewById(R.id.tvSurplusProgress);
        tvFinishedSum = (TextView) this.findViewById(R.id.tvFinishedSum);

        flAdBanner = (FrameLayout) findViewById(R.id.fl_ad_banner);
    }

    public void initData() {
        // Labels the current activity in the shared contents, then reads the launch extras, builds
        // the data stores and the question list, chooses the first question, sets up timing and
        // the popup, and wires the click listeners.
        SelrizaApp.getAppobj().getContents().setExerciseContents("知识巩固(习题练习)");
        imgBtnNavigationLeft.setImageResource(R.drawable.back);
        tvTotalTime.setText("" + SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getTotalTime());
        addCollectList = new ArrayList<>();
        delCollectList = new ArrayList<>();
        Intent intent = getIntent();// 获得数据

        // The launching intent must carry extras; a missing "num" reads as 0, which restarts the
        // practice below.
        categoryId = intent.getExtras().getLong("categoryId");
        questionNum = intent.getExtras().getInt("num");
        exerciseIds = intent.getExtras().getString("exerciseIds");

        gestureDetector = new BuileGestureExt(context, new BuileGestureExt.OnGestureResult() {

            @Override
            public void onGestureResult(int what) {
                // Gesture code 2 posts "next" and code 3 posts "previous"; any other code is
                // ignored.
                switch (what) {
                    // 下一题
                    case 2:
                        handler.sendEmptyMessage(1);
                        break;
                    // 上一题
                    case 3:
                        handler.sendEmptyMessage(0);
                        break;
                    default:
                        break;
                }
            }
        }).Buile();
        /**
         * 是不是青岛特种作业人员
         */
        isSpecialDuty = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getConfig().getIS_QINGDAO_SAFETY();
        // A post saved by the user takes priority over the subject id from the training info.
        if (SelrizaSave.getSelectPost(this) != null) {
            subjectId = SelrizaSave.getSelectPost(this).getCode();
        } else {
            subjectId = SelrizaApp.getAppobj()
                    .getUserinfo().getUserTranInfo()
                    .getSubjectId();
        }
        userTrainId = SelrizaApp.getAppobj()
                .getUserinfo().getUserTranInfo()
                .getUserTrainId();
        projectId = SelrizaApp.getAppobj().getUserinfo()
                .getUserTranInfo().getProjectId();
        // The show-answer button is offered only when projectId is "1"; the answer callbacks below
        // check the same value.
        if (!"1".equals(projectId)) {
            llShowAnswer.setVisibility(View.GONE);
        }
        dbSynchro = new DBSynchroExercises(context);
        dbExercises = new DBExercises(context);
        dbRecordExercises = new DBRecordExercises(context);
        dbCollection = new DBCollection(context);
        // 章节练习不带 exerciseIds：按分类和科目从本地题库取题
        exercisesList = StringUtil.isNullOrEmpty(exerciseIds) && categoryId > 0 ? dbExercises.findById(categoryId, SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getSubjectId()) : dbExercises.getListByIds(exerciseIds);
        // Records are looked up with all three keys passed as strings, the same keys redoQuestion
        // deletes by.
        recordList = dbRecordExercises.getRecordList("" + subjectId, "" + categoryId, "" + userTrainId);
        isRight = new String[exercisesList.size()];
        Log.i("size==", recordList.size() + ",  " + exercisesList.size());
        // Marks are restored only when the start number lies in 1..size; each record's num is
        // 1-based, so a record with num 3 fills isRight[2], and records outside the range are
        // skipped.
        if (questionNum >= 1) {
            if (questionNum <= exercisesList.size()) {
                for (int i = 0; i < recordList.size(); i++) {
                    if (recordList.get(i).getNum() >= 1 && recordList.get(i).getNum() <= exercisesList.size()) {
                        isRight[recordList.get(i).getNum() - 1] = recordList.get(i).getIsRight();
                    }
                }
            }
        }
        imgDropDown.setVisibility(View.VISIBLE);
        Log.i("题数==", exercisesList.size() + "");
        // A start number of 0 or beyond the list size means starting over: redoQuestion deletes
        // the stored records and opens question 1; otherwise the session resumes at that number.
        if (questionNum == 0) {
            redoQuestion();
        } else if (questionNum > exercisesList.size()) {
            redoQuestion();
        } else {
            jumpQuestion(questionNum);
        }
        start_time = HhmmssTimeUtil.getStartMiss(SelrizaApp.getAppobj().getRecoder_time());
        Log.i("start_time", start_time + "");
        // photograph opens the face check when the timer asks for one, and setTime shows the
        // seconds it reports.
        timeUploadUtil = new TimeUploadUtil(ExercisesActivity.this, chrNowStudyTime, start_time, new TimeUploadUtil.TimeUploadInterface() {
            @Override
            public void photograph() {
                UIHelper.learnCheckFace(ExercisesActivity.this);
            }

            @Override
            public void setTime(int second) {
                tvFinishedTime.setText(String.valueOf(second));
            }
        });
        // Offline, face checks count as failed and recording is switched off; online, nothing is
        // timed once the daily limit is reached or when timing is turned off in the config, and
        // only otherwise does the timer start.
        if (SelrizaApp.getAppobj().isOffline()) {
            SelrizaApp.getAppobj().setFaceEnable(false);// 设置false表示人脸检测不通过
            SelrizaApp.getAppobj().setFlagRecodetime(false);
        } else {
            if (!SelrizaApp.getAppobj().isLearing()) {// 今天的学习时间已经到了就不算时间
                showToast("您已达到今日最大要求学时，之后的学习将不会计时");
            } else {
                if (EXERCISES_TIME_ENABLE == 0) {//练习不记时
                    System.out.println("练习不记时");
                } else {
                    Log.i("jishiiiii开始-----", "-----------");
                    timeUploadUtil.start();//计时并上传失效时间
                }
            }
        }
        // The popup receives the mark array and the 0-based current index; a tapped position p
        // opens question p + 1 and closes the popup.
        popupWindow = new SubjectIdsPopupWindow(this, isRight, questionNum - 1, "0", new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                jumpQuestion(position + 1);
                popupWindow.closePop();
            }
        });
        llNextQuestion.setOnClickListener(this);
        llRedo.setOnClickListener(this);
        llShowAnswer.setOnClickListener(this);
        llUpQuestion.setOnClickListener(this);
        llCollection.setOnClickListener(this);
        imgBtnNavigationLeft.setOnClickListener(this);
        btnNavigationTitle.setOnClickListener(this);

    }

    /**
     *(上一题)
     */
    public void upQuestion() {
        // Only moves when a previous question exists; the slide-in animation is set on the
        // container before jumpQuestion replaces its content.
        if (questionNum > 1) {
            llExercises.setAnimation(AnimationUtils.loadAnimation(context,
                    com.selriza.android.safe.R.anim.push_right_in));
            questionNum--;
            jumpQuestion(questionNum);
        } else {
            ExercisesActivity.this.showToast("没有上一题！");
        }
    }

    /**
     * (下一题)
     */
    public void nextQuestion() {
        // Stops at the last question; for example, with 20 questions a call at number 20 only
        // shows the toast.
        if (questionNum < exercisesList.size()) {
            llExercises.setAnimation(AnimationUtils.loadAnimation(context,
                    com.selriza.android.safe.R.anim.push_left_in));
            questionNum++;
            jumpQuestion(questionNum);

        } else {
            ExercisesActivity.this.showToast("已经是最后一道题");
        }
    }

    /**
     * 跳转到指点位置
     *
     * @param num
     */
    public void jumpQuestion(int num) {
        // Does nothing when the list is empty or num is larger than the list size; callers pass
        // 1-based numbers, and the method updates questionNum itself, so popup jumps keep the
        // up/next buttons in step.
        Log.i("num=====", "num===" + num);
        if (exercisesList.size() >= num
                && exercisesList.size() > 0) {
            questionNum = num;
            exercises = exercisesList.get(num - 1);
            btnNavigationTitle.setText(num + "/"
                    + exercisesList.size());
            // A new record keyed to this question is built for every jump; recordQuestion fills
            // and saves this same object when the user answers.
            recordExercises = new RecordExercises();
            recordExercises.setCategoryId(categoryId);
            recordExercises.setUserTrainId(userTrainId);
            recordExercises.setSubjectId(subjectId);
            recordExercises.setExercisesId(exercises.getId());
            recordExercises.setNum(num);
            // The exercise and its record are passed to perfectExercises, and the exercise it
            // returns is the one shown and used for the favourite and answer-panel checks below.
            exercises = new DBRecordExercises(context).perfectExercises(exercises, recordExercises);
            tvAnswer.setText(exercises.getAnswer());
            ExercisesView exercisesView = new ExercisesView(context, exercises, "0", num, new ExercisesView.ExerciseInterface() {

                @Override
                public void showAnswer() {
                    // Shows the answer panel on request from the question view, but only for
                    // projectId "1".
                    if ("1".equals(projectId)) {
                        isShowAnswer = true;
                        imgShowAnswer.setImageResource(R.drawable.show_answer);
                        llAnswer.setVisibility(View.VISIBLE);

                    }
                }

                @Override
                public void recordQuestion(Exercises exercises) {
                    // The user's answers are joined with a comma after each one, for example
                    // answers A and C are stored as "A,C,", and the right/wrong value also goes
                    // into isRight so the popup array reflects the new mark.
                    recordExercises.setIsRight(exercises.getIsRight());
                    String answers = "";
                    for (int i = 0; i < exercises.getUserAnswer().size(); i++) {
                        if (i < exercises.getUserAnswer().size()) {
                            answers = answers + exercises.getUserAnswer().get(i) + ",";
                        } else {
                            answers = answers + exercises.getUserAnswer().get(i);
                        }

                    }
                    isRight[questionNum - 1] = exercises.getIsRight();
                    recordExercises.setUserAnswer(answers);
                    recordExercises.setCreatTime(System.currentTimeMillis());
                    dbRecordExercises.addRecordExercises(recordExercises);
                }

                @Override
                public void nextQuestion() {
                    handler.sendEmptyMessage(1);
                }

            });
            // The previous question's view is dropped before the new one is added, so the
            // container holds exactly one question.
            llExcises.removeAllViews();
            llExcises.addView(exercisesView.getView());
            isCollection = isConllection(exercises);
            if (isCollection) {
                imgCollection.setImageResource(R.drawable.cancel_collection);
            } else {
                imgCollection.setImageResource(R.drawable.conllection);
            }
            // Example: for projectId "1", an exercise whose state is not "0" and whose isRight is
            // "0" opens with the answer panel shown; every other case hides it and resets the
            // toggle.
            if (!"0".equals(exercises.getState()) && "0".equals(exercises.getIsRight()) && "1".equals(projectId)) {
                isShowAnswer = true;
                imgShowAnswer.setImageResource(R.drawable.show_answer);
                llAnswer.setVisibility(View.VISIBLE);
            } else {
                isShowAnswer = false;
                imgShowAnswer.setImageResource(R.drawable.not_show_answer);
                llAnswer.setVisibility(View.GONE);
            }


        }
    }

    /**
     * 收藏
     *
     * @param exercises
     */
    public void collectQuestion(Exercises exercises) {
        // The id leaves the removal list and joins the add list once; the local table is updated
        // at once, while the server change waits for onDestroy.
        delCollectList.remove(exercises.getId());
        if (!addCollectList.contains(exercises.getId())) {
            addCollectList.add(exercises.getId());
        }


        Collection collection = new Collection();
        collection.setExercisesId(exercises.getId());
        // Favourites are keyed by the training-info subject id, not a saved post, matching
        // isConllection.
        collection
                .setSubjectId(SelrizaApp.getAppobj().getUserinfo()
                        .getUserTranInfo().getSubjectId());
        collection.setUserTrainId(SelrizaApp.getAppobj().getUserinfo()
                .getUserTranInfo().getUserTrainId());
        dbCollection.addConllection(collection);
        isCollection = true;

        imgCollection.setImageResource(R.drawable.cancel_collection);
    }

    /**
     * 删除收藏
     *
     * @param exercises
     */
    public void removeCollection(Exercises exercises) {
        // The reverse of collectQuestion: after collecting and then removing the same question,
        // the add list no longer holds it and the removal list does.
        addCollectList.remove(exercises.getId());
        if (!delCollectList.contains(exercises.getId())) {
            delCollectList.add(exercises.getId());
        }


        Collection collection = new Collection();
        collection.setExercisesId(exercises.getId());
        collection
                .setSubjectId(SelrizaApp.getAppobj().getUserinfo()
                        .getUserTranInfo().getSubjectId());
        collection.setUserTrainId(SelrizaApp.getAppobj().getUserinfo()
                .getUserTranInfo().getUserTrainId());
        dbCollection.delCollection(collection);
        isCollection = false;

        imgCollection.setImageResource(R.drawable.conllection);
    }

    /**
     * 判断是否收藏
     *
     * @param exercises
     * @return
     */
    public boolean isConllection(Exercises exercises) {
        // Looks up the favourite by the same three keys that collectQuestion and removeCollection
        // write.
        Collection collection = new Collection();
        collection.setExercisesId(exercises.getId());
        collection
                .setSubjectId(SelrizaApp.getAppobj().getUserinfo()
                        .getUserTranInfo().getSubjectId());
        collection.setUserTrainId(SelrizaApp.getAppobj().getUserinfo()
                .getUserTranInfo().getUserTrainId());
        boolean bln = dbCollection.isCollection(collection);
        return bln;
    }


    /**
     * 重新做
     */
    public void redoQuestion() {
        // A new mark array and a new popup are made together, since the popup was built with the
        // old array.
        isRight = new String[exercisesList.size()];
        popupWindow = new SubjectIdsPopupWindow(this, isRight, questionNum - 1, "0", new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                jumpQuestion(position + 1);
                popupWindow.closePop();
            }
        });

        String whereClause = "userTrainId=? and categoryId=? and subjectId=?";
        String whereArgs[] = {userTrainId + "", categoryId + "", subjectId};
        // Deletes every stored answer for this training, category and subject, so restoring on a
        // later launch starts empty.
        dbRecordExercises.delRecordExercises(whereClause, whereArgs);

        jumpQuestion(1);
    }


    /**
     * Assigned in initData; dispatchTouchEvent uses it.
     */
    GestureDetector gestureDetector;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * 分发事件的方法
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch goes to the gesture detector first and then through normal dispatch, so
        // swipes are seen even over child views that handle the touch; the method returns false
        // whatever dispatch returned.
        gestureDetector.onTouchEvent(event); // 让手势监听器生效，可以识别用户所做的手势
        super.dispatchTouchEvent(event);
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 导航栏题目序号
            case com.selriza.android.safe.R.id.btnNavigationTitle:
                // The popup highlights the current question before it is shown under the title
                // button.
                popupWindow.setCurrenPosition(questionNum - 1);
                popupWindow.showPop(popupWindow, btnNavigationTitle);
                break;
            // 导航栏左侧返回
            case com.selriza.android.safe.R.id.imgBtnNavigationLeft:
                // Closes this screen through the app's activity manager; onDestroy then sends the
                // pending favourite changes.
                AppManager.getInstance().finishActivity(this);

                break;
// 下一题
            case com.selriza.android.safe.R.id.llNextQuestion:
                handler.sendEmptyMessage(1);
                break;
// 重新做
            case com.selriza.android.safe.R.id.llRedo:
                redoQuestion();
                break;
// 显示答案
            case com.selriza.android.safe.R.id.llShowAnswer:
                // Flips the answer panel and its icon together, keeping isShowAnswer in step with
                // what is visible.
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
// 上一题
            case com.selriza.android.safe.R.id.llUpQuestion:
                handler.sendEmptyMessage(0);
                break;
// 收藏题目
            case com.selriza.android.safe.R.id.llCollection:

                // Acts on the question stored by the latest jumpQuestion.
                if (isCollection) {
                    removeCollection(exercises);
                } else {
                    collectQuestion(exercises);
                }


                break;

            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 20 is handled, which the code treats as the face-check result;
        // recording is paused first and turned back on only if the check passed.
        if (20 == resultCode) {
            // 人脸检测页面返回的结果
            SelrizaApp.getAppobj().setOpenCamera(false);
            SelrizaApp.getAppobj().setFlagRecodetime(false);
            // For this result code the returned intent must be non-null, as its extras are read
            // directly.
            boolean isPass = data.getBooleanExtra("isPass", false);
            String msg = data.getStringExtra("msg");

            Log.i("onActivityResult", "isPass=========" + isPass);
            if (isPass) {
                SelrizaApp.getAppobj().setFlagRecodetime(true);
                SelrizaApp.getAppobj().setIs_face_learn(true);
                SelrizaApp.getAppobj().setFaceEnable(true);
                // The timer is told that the check passed, after the shared flags are restored.
                timeUploadUtil.faceSuccess();
            } else {
                if (!isPass) {
                    // The three callbacks map to cancel, which asks for confirmation and then
                    // turns off face checks and recording, retry, which opens the face check
                    // again, and a third action that opens the personal centre.
                    showThreeButtonDialog(ExercisesActivity.this, 1, "温馨提示",
                            msg, "取消验证", "重新验证",
                            Constant.CHANGE_PHOTO,
                            new MyCallback() {

                                @Override
                                public void onclick() {
                                    showOneButtonDialog(context, true,
                                            null,
                                            "您已经取消人像验证，将不记录学习学时！",
                                            "确认", new MyCallback() {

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
                                    UIHelper.learnCheckFace(ExercisesActivity.this);
                                }
                            }, new MyCallback() {

                                @Override
                                public void onclick() {
                                    UIHelper.toPersonalCenter(context,1, ExercisesActivity.class);
                                }
                            });
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the chronometer text to the app object so the next screen, or init here, continues
        // from it.
        SelrizaApp.getAppobj().setRecoder_time(chrNowStudyTime.getText().toString());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the shared banner helper and turns the shared record and face flags back on.
        TibiAdBanner.getSingleAdBanner().onDestroy();
        SelrizaApp.getAppobj().setFlagRecodetime(true);
        SelrizaApp.getAppobj().setIs_face_learn(true);
        // Pending favourite changes are sent only when online, at most one request per list.
        if (!SelrizaApp.getAppobj().isOffline()) {
            if (addCollectList.size() > 0) {
                new APIClient().addCollect(listToString(addCollectList), addCollectRequest);
            }
            if (delCollectList.size() > 0) {
                new APIClient().removeCollectOrError("2", listToString(delCollectList), delCollectRequest);
            }

        }

    }

    /**
     * Unless the response parses and has success true, the whole add list is queued in the sync
     * table; parse errors and HTTP failures queue it too, and the list is read when the callback
     * runs.
     */
    RequestCallBack<String> addCollectRequest = new RequestCallBack<String>() {

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            String result = responseInfo.result;
            try {
                JSONObject object = new JSONObject(result);
                boolean success = object.optBoolean("success");
                if (!success) {
                    dbSynchro.addSynchroList(addCollectList, "2", "1");
                } else {
                    success = object.optBoolean("success");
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
        public void onFailure(HttpException e, String errString) {
            System.out.println("resulteeoe==" + errString);
            dbSynchro.addSynchroList(addCollectList, "2", "1");
        }
    };

    /**
     * Same handling as the add callback, but it queues the removal list with its own type values.
     */
    RequestCallBack<String> delCollectRequest = new RequestCallBack<String>() {

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            String result = responseInfo.result;
            try {
                JSONObject object = new JSONObject(result);
                boolean success = object.optBoolean("success");
                if (!success) {
                    dbSynchro.addSynchroList(delCollectList, "2", "2");
                } else {
                    success = object.optBoolean("success");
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
        public void onFailure(HttpException e, String errString) {
            System.out.println("resulteeoe==" + errString);
            dbSynchro.addSynchroList(delCollectList, "2", "2");
        }
    };

    /**
     * Joins items with commas and no trailing separator, for example ["12", "40"] gives "12,40"; a
     * null or empty list gives "".
     */
    public String listToString(List<String> list) {
        String result = "";
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (i < list.size() - 1) {
                    result = result + list.get(i) + ",";
                } else {
                    result = result + list.get(i);
                }

            }

        }
        return result;
    }

    /**
     * Splits on commas; null gives an empty list, while "" gives a list with one empty string,
     * since String.split returns the input itself when no separator is found.
     */
    public List<String> stringToList(String strs) {
        List<String> list = new ArrayList<>();
        if (strs != null) {
            String[] arr = strs.split(",");
            if (arr != null) {
                for (int i = 0; i < arr.length; i++) {
                    list.add(arr[i]);
                }
            }
        }
        return list;
    }


    /**
     * Set in initData from the training config.
     */
    private int isSpecialDuty;

    /**
     * Sync table where the request callbacks queue favourite changes that did not reach the
     * server.
     */
    DBSynchroExercises dbSynchro;


    /**
     * 底部banner 广告
     */
    private void onAdBannerBottom() {
        // The shared ad parameters are cloned so that setting this screen's position code changes
        // only the copy.
        TibiAdParams adParams = (TibiAdParams) SelrizaApp.getAppobj().getAdParams().clone();
        adParams.setPositionCode("app_practice_bottom");
        // getDimension returns pixels for the current screen, and the value is truncated to an int
        // height.
        int bannerHeight = (int) (getResources().getDimension(R.dimen.x80));
        TibiAdBanner.getSingleAdBanner().showAdBannerTb(this, true, adParams, "gdt:1", AdConst.AD_EXERCISES_BOTTOM_BANNER, flAdBanner,
                bannerHeight, new AdListenerSplashFull() {
                    @Override
                    public void onAdPrepared(TibiAdParams adParams) {
                        isLoadAd = true;
                    }

                    @Override
                    public void onStartRequest(String s) {

                    }


                    @Override
                    public void onAdFailed(TibiAdParams adParams) {
                        isLoadAd = false;
                    }

                    @Override
                    public void onAdClose(TibiAdParams adParams) {
                    }

                    @Override
                    public void onAdDismissed() {

                    }

                    @Override
                    public void onAdClick(AdPositionEntity adPositionEntity, String s) {
                        // Clicks open the jump path in a web view only when the ad carries a
                        // non-empty path; other clicks do nothing here.
                        if (adPositionEntity != null
                                && !StringUtil.isNullOrEmpty(adPositionEntity.getJumpPath())) {
                            Log.e("welcome", "onAdClick:" + s + ",paht=" + adPositionEntity.getJumpPath());
                            UIHelper.toWebView(ExercisesActivity.this, "详情",
                                    adPositionEntity.getJumpPath());
                        }
                    }

                });
    }

}
