/*
 * Runs a one-question-at-a-time theory exercise session over a list of Exercises passed in the
 * launching Intent, while a study-time chronometer and periodic face checks run alongside.
 * onCreate builds the views, starts timing through initFaceOrTime, reads the list in initData and
 * shows question 1. Buttons, swipe gestures and the ExercisesView callback all post to the
 * Handler, which calls upQuestion or nextQuestion and from there jumpQuestion. Each answer is
 * saved as a RecordExercises row; back() deletes this category's rows again and returns isPass and
 * type with result code 30. Timing state is shared through the SelrizaApp singleton, which onPause
 * and onDestroy write back to.
 */
package com.selriza.android.safe.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selriza.android.library.AppManager;
import com.selriza.android.library.BaseActivity;
import com.selriza.android.library.gestureutil.BuileGestureExt;
import com.selriza.android.library.view.StatusBarCompat;
import com.selriza.android.safe.Constant;
import com.selriza.android.safe.R;
import com.selriza.android.safe.SelrizaApp;
import com.selriza.android.safe.dao.db.DBRecordExercises;
import com.selriza.android.safe.entity.Exercises;
import com.selriza.android.safe.entity.RecordExercises;
import com.selriza.android.safe.util.HhmmssTimeUtil;
import com.selriza.android.safe.util.TimeUploadUtil;
import com.selriza.android.safe.util.UIHelper;
import com.selriza.android.safe.view.ChronometerView;
import com.selriza.android.safe.view.ExercisesView;

import java.util.ArrayList;

public class TheoryExercisesActivity extends BaseActivity implements View.OnClickListener {
    private Button btnNavigationTitle;
    private ImageButton imgBtnNavigationLeft;

    private ImageView imgDropDown;
    private Exercises exercises;
    private ArrayList<Exercises> exercisesList;
    LinearLayout llExercises;
    LinearLayout llVideoPlayback;
    LinearLayout llUpQuestion;
    LinearLayout llNextQuestion;

    private TextView tvTotalTime;
    private TextView tvFinishedTime;
    private TextView tvSurplusProgress;
    private TextView tvCompleteprogress;
    private TextView tvFinishedSum;

    private TextView tvAnswer;
    private LinearLayout llAnswer, llExcises;

    private RecordExercises recordExercises;
    DBRecordExercises dbRecordExercises;
    /**
     * Read when the activity is constructed, so the app-wide user info and its training info must
     * already be loaded before this screen starts.
     */
    private long userTrainId = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getUserTrainId();
    // 条目id
    private int categoryId;
    /**
     * 1-based position of the shown question; jumpQuestion indexes the list with questionNum - 1.
     */
    private int questionNum = 1;

    GestureDetector gestureDetector;

    /**
     * Funnels all navigation through one place: what 0 steps back and what 1 steps forward;
     * buttons, swipes and the ExercisesView callback only post these codes.
     */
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

    /**
     * Copied from the training config in initFaceOrTime; any nonzero value starts the timer, and
     * only 1 also runs a face check when TimeUploadUtil asks for a photo.
     */
    int VIDEO_EXERCISES_TIME_ENABLE = 0;
    /**
     * Per-question correctness as reported by ExercisesView, indexed like questionNum - 1; sized
     * in initData and reset by redoQuestion.
     */
    String[] isRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theory_exercises);
        if (android.os.Build.VERSION.SDK_INT < 20)
            StatusBarCompat.compat(this, getResources().getColor(R.color.c_00abd8), false);
        // initView must run first because the timer callback writes to tvFinishedTime and
        // jumpQuestion writes to the title button.
        initView();
        initFaceOrTime();
        initData();
        // Showing question 1 also creates dbRecordExercises; delRecordExercises, called from
        // back() and redoQuestion, relies on it being set.
        jumpQuestion(1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the finished-time label from the app-wide value whenever the screen comes back
        // to the front.
        tvFinishedTime.setText("" + SelrizaApp.getAppobj().getFinishedTime());
    }

    private void initView() {
        btnNavigationTitle = (Button) findViewById(R.id.btnNavigationTitle);
        imgDropDown = (ImageView) findViewById(R.id.imgDropDown);
        imgDropDown.setVisibility(View.VISIBLE);
        btnNavigationTitle.setOnClickListener(this);
        imgBtnNavigationLeft = (ImageButton) findViewById(R.id.imgBtnNavigationLeft);
        imgBtnNavigationLeft.setImageResource(R.drawable.back);
        imgBtnNavigationLeft.setOnClickListener(this);

        tvTotalTime = (TextView) findViewById(R.id.tv_total_time);
        tvFinishedTime = (TextView) findViewById(R.id.tv_finished_time);
        tvCompleteprogress = (TextView) findViewById(R.id.tvCompleteprogress);
        tvSurplusProgress = (TextView) findViewById(R.id.tvSurplusProgress);
        tvFinishedSum = (TextView) findViewById(R.id.tvFinishedSum);

        tvTotalTime.setText("" + SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getTotalTime());

        llExercises = (LinearLayout) findViewById(R.id.llExercises);
        llVideoPlayback = (LinearLayout) findViewById(R.id.llVideoPlayback);
        llUpQuestion = (LinearLayout) findViewById(R.id.llUpQuestion);
        llNextQuestion = (LinearLayout) findViewById(R.id.llNextQuestion);
        llVideoPlayback.setOnClickListener(this);
        llUpQuestion.setOnClickListener(this);
        llNextQuestion.setOnClickListener(this);
    }

    private void initData() {
        // Throws if the launching Intent has no extras or no list; the list must also be non-empty
        // because question 1 is shown right after. categoryId travels as a long and is narrowed to
        // int.
        exercisesList = (ArrayList<Exercises>) getIntent().getExtras().getSerializable("exercises");
        categoryId = (int) getIntent().getLongExtra("categoryId", 0);

        isRight = new String[exercisesList.size()];

        gestureDetector = new BuileGestureExt(this, new BuileGestureExt.OnGestureResult() {

            @Override
            public void onGestureResult(int direction) {
                // Direction 2 advances only once the current question is answered correctly
                // (isRight "1"); direction 3 always asks for the previous question, and upQuestion
                // guards the lower bound.
                switch (direction) {
                    case 2:
                        if ("1".equals(exercises.getIsRight())) handler.sendEmptyMessage(1);
                        break;
                    case 3:
                        handler.sendEmptyMessage(0);
                        break;
                }
            }
        }).Buile();
    }

    /**
     * 上一题
     */
    public void upQuestion() {
        // On question 1 nothing moves and a toast is shown instead.
        if (questionNum > 1) {
            llExercises.setAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
            questionNum--;
            jumpQuestion(questionNum);
        } else {
            showToast("没有上一题！");
        }
    }

    /**
     * 下一题
     */
    public void nextQuestion() {
        // Below the last question it slides to the next one. On the last question, a correct
        // answer marks the session passed and closes it through back(); otherwise it stays put.
        if (questionNum < exercisesList.size()) {
            llExercises.setAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
            questionNum++;
            jumpQuestion(questionNum);
        } else {
            System.out.println("最后一道题");

            if ("1".equals(exercises.getIsRight())) {
                isPass = true;
                System.out.println("返回====");
                back();
            }
        }
    }

    /**
     * 重做
     */
    public void redoQuestion() {
        // Clears the in-memory results and the stored rows for this user, category and subject,
        // then restarts at question 1.
        isRight = new String[exercisesList.size()];
        delRecordExercises();
        jumpQuestion(1);
    }

    private void delRecordExercises() {
        // Rows are matched on training id, category and subject, so answers stored for other
        // categories are kept.
        String subjectId = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getSubjectId();
        String selection = "userTrainId=? and categoryId=? and subjectId=?";
        String[] selectionArgs = new String[]{userTrainId + "", categoryId + "", subjectId};
        dbRecordExercises.delRecordExercises(selection, selectionArgs);
    }

    /**
     * 每秒数据回传
     */
    private void initFaceOrTime() {
        VIDEO_EXERCISES_TIME_ENABLE = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getConfig().getVIDEO_EXERCISES_TIME_ENABLE();
        chrNowStudyTime = (ChronometerView) this.findViewById(R.id.chrNowStudyTime);
        // The chronometer continues from the time string held in SelrizaApp, and start_time is
        // derived from that same string; onPause writes the chronometer text back.
        chrNowStudyTime.setText(SelrizaApp.getAppobj().getRecoder_time());
        start_time = HhmmssTimeUtil.getStartMiss(SelrizaApp.getAppobj().getRecoder_time());
        Log.i("start_time", start_time + "");

        // 每秒数据回传
        timeUploadUtil = new TimeUploadUtil(this, chrNowStudyTime, start_time, new TimeUploadUtil.TimeUploadInterface() {
            @Override
            public void photograph() {
                if (VIDEO_EXERCISES_TIME_ENABLE == 1)
                    UIHelper.learnCheckFace(TheoryExercisesActivity.this);
            }

            @Override
            public void setTime(int time) {
                tvFinishedTime.setText(String.valueOf(time));
            }
        });
        // Offline: face checks and time recording are turned off and the timer never starts.
        // Online but isLearing false (daily maximum reached): only a toast, no timer. Otherwise
        // the timer starts only when VIDEO_EXERCISES_TIME_ENABLE is nonzero.
        if (SelrizaApp.getAppobj().isOffline()) {
            SelrizaApp.getAppobj().setFaceEnable(false);
            SelrizaApp.getAppobj().setFlagRecodetime(false);
        } else {
            if (!SelrizaApp.getAppobj().isLearing()) {
                showToast("您已达到今日最大要求学时，之后的学习将不会计时");
            } else {
                if (VIDEO_EXERCISES_TIME_ENABLE != 0) timeUploadUtil.start();
            }
        }

    }

    /**
     * 跳转到指定题目
     *
     * @param questionNum
     */
    public void jumpQuestion(int questionNum) {
        // Stores the position first so recordQuestion writes isRight at the right index; a new
        // DBRecordExercises is created on every call.
        this.questionNum = questionNum;
        llExcises = (LinearLayout) findViewById(R.id.llExcises);
        tvAnswer = (TextView) findViewById(R.id.tvAnswer);
        llAnswer = (LinearLayout) findViewById(R.id.llAnswer);
        dbRecordExercises = new DBRecordExercises(this);

        exercises = exercisesList.get(questionNum - 1);
        btnNavigationTitle.setText(questionNum + "/" + exercisesList.size());

        // Key for this question's stored answer: category, training id, subject, exercise id and
        // position.
        recordExercises = new RecordExercises();
        recordExercises.setCategoryId(categoryId);
        recordExercises.setUserTrainId(userTrainId);
        recordExercises.setSubjectId(SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getSubjectId());
        recordExercises.setExercisesId(exercises.getId());
        recordExercises.setNum(questionNum);

        // The exercise returned by perfectExercises for this key replaces the list copy, both for
        // display and for the isRight checks that gate moving forward.
        exercises = dbRecordExercises.perfectExercises(exercises, recordExercises);

        tvAnswer.setText(exercises.getAnswer());
        ExercisesView exercisesView = new ExercisesView(this, exercises, "2", questionNum, new ExercisesView.ExerciseInterface() {
            @Override
            public void recordQuestion(Exercises p) {
                recordExercises.setIsRight(p.getIsRight());
                // Builds the answer string with a comma after every entry, so answers A and C are
                // stored as "A,C,"; the result also goes into isRight, and the row is added with
                // the current time.
                String str = "";
                for (int i = 0; i < p.getUserAnswer().size(); i++) {
                    if (i < p.getUserAnswer().size())
                        str += p.getUserAnswer().get(i) + "" + ",";
                    else
                        str += p.getUserAnswer().get(i);
                }
                isRight[TheoryExercisesActivity.this.questionNum - 1] = p.getIsRight();
                recordExercises.setUserAnswer(str);
                recordExercises.setCreatTime(System.currentTimeMillis());
                dbRecordExercises.addRecordExercises(recordExercises);
            }

            @Override
            public void nextQuestion() {
                // Unlike the next button and the swipe, this posts forward without checking
                // isRight.
                handler.sendEmptyMessage(1);
            }

            @Override
            public void showAnswer() {

            }
        }
        );
        // Replaces the previous question's view.
        llExcises.removeAllViews();
        llExcises.addView(exercisesView.getView());
        // The answer panel shows only when the state is not "0" and the stored result is "0"; for
        // example state "1" with isRight "0" shows it, while isRight "1" hides it.
        if (!"0".equals(exercises.getState()) && "0".equals(exercises.getIsRight())) {
            llAnswer.setVisibility(View.VISIBLE);
        } else {
            llAnswer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBtnNavigationLeft:
                back();
                break;
            case R.id.llVideoPlayback:
                // Marks the return as a video-playback request before closing.
                type = "1";
                back();
                break;
            case R.id.llUpQuestion:
                handler.sendEmptyMessage(0);
                break;
            case R.id.llNextQuestion:
                // Forward is allowed only after a correct answer.
                if ("1".equals(exercises.getIsRight()))
                    handler.sendEmptyMessage(1);
                break;
        }

    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch reaches the swipe detector before normal dispatch to the views.
        gestureDetector.onTouchEvent(ev);
        super.dispatchTouchEvent(ev);
        return false;
    }

    /**
     * 返回键：回传结果并关闭当前页面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
        }
        return super.onKeyDown(keyCode, event);
    }

    private TimeUploadUtil timeUploadUtil;
    private ChronometerView chrNowStudyTime;
    private long start_time;

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the chronometer text so the next screen continues the study time from here.
        SelrizaApp.getAppobj().setRecoder_time(chrNowStudyTime.getText().toString());
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Re-enables app-wide time recording and face learning on leaving, whatever this screen
        // set them to.
        SelrizaApp.getAppobj().setFlagRecodetime(true);
        SelrizaApp.getAppobj().setIs_face_learn(true);

    }

    // 是否通过
    boolean isPass = false;
    // 点击视频回放时为1
    String type = "0";
    /**
     * Reused by back() to carry the result extras.
     */
    Intent intent = new Intent();

    /**
     * 人脸识别
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 20 carries a face-check outcome in the extras isPass and msg. Camera and
        // time recording are switched off first, and time recording is only turned back on after a
        // pass, where TimeUploadUtil is also told.
        if (20 == resultCode) {
            SelrizaApp.getAppobj().setOpenCamera(false);
            SelrizaApp.getAppobj().setFlagRecodetime(false);
            // This local variable shadows the field, so a face result never changes the pass flag
            // that back() returns.
            boolean isPass = data.getBooleanExtra("isPass", false);
            String msg = data.getStringExtra("msg");
            if (isPass) {
                SelrizaApp.getAppobj().setFlagRecodetime(true);
                SelrizaApp.getAppobj().setIs_face_learn(true);
                SelrizaApp.getAppobj().setFaceEnable(true);
                timeUploadUtil.faceSuccess();
            } else {
                if (!isPass) {
                    // On failure there are three choices: cancel confirms and then disables face
                    // and time recording; retry opens CameraActivity with from "3" and request
                    // code 100; the third goes to the personal center.
                    showThreeButtonDialog(this, 1, "温馨提示",
                            msg,
                            "取消验证", "重新验证", Constant.CHANGE_PHOTO,
                            new MyCallback() {
                                @Override
                                public void onclick() {
                                    showOneButtonDialog(TheoryExercisesActivity.this, true, null, "您已经取消人像验证，将不记录学习学时！", "确认", new MyCallback() {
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
                                    Intent intent = new Intent(TheoryExercisesActivity.this, CameraActivity.class);
                                    intent.putExtra("from", "3");
                                    startActivityForResult(intent, 100);
                                }
                            }, new MyCallback() {
                                @Override
                                public void onclick() {
                                    UIHelper.toPersonalCenter(TheoryExercisesActivity.this, 1, TheoryExercisesActivity.class);
                                }
                            });
                }
            }
        }
    }

    private void back() {
        // Stored answers for this category are deleted on every exit, then isPass and type go back
        // with result code 30 and AppManager finishes the screen.
        delRecordExercises();
        intent.putExtra("isPass", isPass);
        intent.putExtra("type", type);
        setResult(30, intent);
        AppManager.getInstance().finishActivity(TheoryExercisesActivity.this);
    }
}
