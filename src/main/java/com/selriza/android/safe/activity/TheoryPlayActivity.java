/*
 * Runs the lesson-video playback screen. It plays a list of lessons, keeps an on-screen study-time
 * chronometer and its uploader in step with the player, and gates playback behind network checks,
 * face verification and end-of-video exercises. Player events arrive through the TheoryPlayUtil
 * callbacks in videoPlayInterface, and timing events through the TimeUploadUtil callbacks built in
 * initRecordTime. Face-check and exercise results come back through onActivityResult with result
 * codes 20 and 30. Switching lessons goes through playVideo(int), which picks a dialog, a face
 * check or a saved-position lookup, and ends in playVideo(), which commits clickIndex to
 * videoIndex and starts the URL; many branches also read or set recording, face and learning flags
 * on the SelrizaApp singleton.
 */
package com.selriza.android.safe.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.cloudwalk.libproject.util.AutoSignOut;

import com.selriza.android.library.AppManager;
import com.selriza.android.library.BaseActivity;
import com.selriza.android.library.StringUtil;
import com.selriza.android.library.view.ProgressDialogView;
import com.selriza.android.library.view.StatusBarCompat;
import com.selriza.android.library.view.ToastUtil;
import com.selriza.android.safe.Constant;
import com.selriza.android.safe.R;
import com.selriza.android.safe.SelrizaApp;
import com.selriza.android.safe.SelrizaSave;
import com.selriza.android.safe.adapter.VideoLearningAdapter;
import com.selriza.android.safe.dao.db.DBExercises;
import com.selriza.android.safe.dao.db.DBLearningPositon;
import com.selriza.android.safe.entity.Contents;
import com.selriza.android.safe.entity.Exercises;
import com.selriza.android.safe.entity.LearningPositionEntity;
import com.selriza.android.safe.entity.Lesson;
import com.selriza.android.safe.entity.LessonRecord;
import com.selriza.android.safe.entity.UserTrainInfo;
import com.selriza.android.safe.entity.UserTrainInfoConfig;
import com.selriza.android.safe.util.HandlerUtil;
import com.selriza.android.safe.util.HhmmssTimeUtil;
import com.selriza.android.safe.util.LessonRecordUitl;
import com.selriza.android.safe.util.NetworkType;
import com.selriza.android.safe.util.TheoryLearnUtil;
import com.selriza.android.safe.util.TheoryPlayUtil;
import com.selriza.android.safe.util.TimeUploadUtil;
import com.selriza.android.safe.util.UIHelper;
import com.selriza.android.safe.util.Utils;
import com.selriza.android.safe.view.ChronometerView;

import java.util.ArrayList;

/**
 * 视频播放界面
 */
public class TheoryPlayActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private TextView tvFinishedTime, tvTotalTime;// 已学课时
    private RelativeLayout rlNavigation;
    private Button btnNavigationTitle;
    private ImageButton imgBtnDownload;
    private ImageButton imgBtnNavigationLeft;
    private LinearLayout lyStudyProgress;

    private ListView lvVideoList;
    private VideoLearningAdapter adapter;

    private SurfaceView mSurfaceView;
    private ImageButton imgBtnCenterPlay;

    private SeekBar skbProgress;
    private TextView tvNowTime, tvAllTime;// 当前时间 总时间
    private ImageButton imgBtnStatePlay;// 状态栏播放按钮
    private ImageButton imgBtnFrontVideo, imgBtnNextVideo;
    private ImageButton imgBtnFullScreen;

    public RelativeLayout rlVideoLayout;// 视频显示层
    private LinearLayout lyStateLayout;// 状态布局
    private ChronometerView chrNowStudyTime;

    private TheoryPlayUtil theoryPlayUtil;
    /** 播放的集合列表 */
    private ArrayList<Lesson> lessonList;
    /** 完整的section集合列表(没做任何筛选操作过的)，当自动播放是用 */
    private ArrayList<Lesson> upidList;
    /**
     * Resume-position row built by learnPosition just before it is inserted into or updated in the
     * DBLearningPositon table.
     */
    private LearningPositionEntity entity;
    private DBLearningPositon dbLearningPositon;

    private DBExercises dbExercises;
    /** 要播放的视频集合下标 */
    private int clickIndex;
    /** 当前集合的视频ID upidlist的集合下标 */
    private int upidIndex = 0;
    /** 当前播放的视频集合下标 */
    private int videoIndex;
    /**
     * Lesson at clickIndex, read by playVideo(int); its id is used for the saved-record lookup
     * once the user confirms a switch.
     */
    Lesson clickLesson;
    Lesson playLesson;// 当前播放的视频对象
    /** 当前播放的时间 */
    private int currentPosition = 0;
    /**
     * Posts the delayed SHOW_VIDEO_STATE message that ends in
     * videoStateInterface.onHideVideoState, and runs the delayed face-check retries from
     * onActivityResult.
     */
    private HandlerUtil handlerUtil;
    private boolean isShowState = true;
    /** 应配的题目集合 */
    private ArrayList<Exercises> exercisesList = new ArrayList<Exercises>();
    /** 是否是自动播放:0不是 1是 */
    private int autoPaly = 0;
    /** 是否是顺序播放:1是 */
    private int isOrderPlay = 0;
    /** 是否允许学习过的课程可重复播放（我已学习过的课程可以重复播放）：1可以，0 禁止 */
    private int LEARNED_ENABLE_REPLAY = -1;
    private String trainLessonIds = "";// 提交课程验证的课程ids
    private String trainLessonContents = "";// 提交课程的名称
    /**
     * Result of the last face check. It starts from the app-wide value and is written back there
     * in onPause, so a new instance of this screen keeps the outcome.
     */
    private boolean isPass = SelrizaApp.getAppobj().getIsPass();
    private String msg = "";
    /**
     * Copied from config FACE_ENABLE: 1 means study time counts only after a passed face check, 0
     * means direct sign-in with no check needed before uploads.
     */
    private int faceEnable = -1;// 是否是直接人签
    /**
     * Set when playback reaches the end or the final upload has run; the play buttons then upload
     * again or show a toast instead of resuming.
     */
    private boolean isComplet = false;// 当前的视频是否已经播放完毕。
    private TimeUploadUtil timeUploadUtil;
    /**
     * Chronometer start value parsed from the app-wide recorded time string, passed to each new
     * TimeUploadUtil.
     */
    private long start_time;
    /**
     * "-1" means no exercise result is pending. onActivityResult stores "0" (choice) or "1"
     * (slide) here, and the play buttons then restart the video instead of resuming it.
     */
    private String teType = "-1";// 题目类型
    // 是否配置视频启动前的人像验证
    int VIDEO_START_FACE_VEREFY = 0;
    /**
     * Copied from config VIDEO_DRAG and handed to TheoryPlayUtil, which decides whether the seek
     * bar may be dragged.
     */
    private int isDrag;// 是否允许拖动

    /**
     * Cleared once the user agrees to play on a non-wifi network, so later playVideo(int) calls
     * skip the noWifi prompt.
     */
    private boolean isNetPrompt = true;// 是否wifi环境下提示

    /**
     * Three states: -1 means no face check has run yet, so play() may ask for one before the first
     * start; 0 means no check is pending; 1 means the user switched lessons and the next
     * playVideo(int) must check the face first.
     */
    int faceVide = -1;// 人像验证
    String learnOverTimeMsg = "";// 学习上线提示
    String trainState = "";// 学习状态

    /**
     * Sampled every 500 ms by myAllTimeHandler; setVideoTime also reads voideIsRuning to detect a
     * stalled player.
     */
    boolean chronometerViewIsRuning = false;
    boolean voideIsRuning = false;

    AutoSignOut autoSignOut;
    UserTrainInfoConfig config;
    /**
     * 每隔0.5s执行一次,检测计时器和视频的暂停、播放状态，使两者保持一致。
     */
    Handler myAllTimeHandler = new Handler() {
        // Runs every 500 ms while the screen is resumed. onResume posts the first message and each
        // run reposts itself, so removing what 0 in onPause or onDestroy stops the loop. The goal
        // is that video and chronometer never disagree: in train state "1", a playing video with a
        // stopped chronometer is paused, and a running chronometer with a stopped video has its
        // recording paused.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                Log.e("curry==", "myAllTimeHandlerz执行了全局计时器");
                try {
                    trainState = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getTrainState();
                    // An empty or "0" train state is treated as "1", so the sync below also
                    // applies to those users.
                    if (trainState.equals("0") || "".equals(trainState)) {
                        trainState = "1";
                    }
                    if (theoryPlayUtil != null) {// 计时器是否处于计时状态。
                        ChronometerView chronometerView = timeUploadUtil.getChronometer();
                        if (chronometerView != null) {
                            chronometerViewIsRuning = chronometerView.getmRunning();
                        }
                        voideIsRuning = theoryPlayUtil.isPlay();
                        if (voideIsRuning) {// 如果视频在播放情况下刷新进度
                            theoryPlayUtil.updateSeekbarProgress();
                        }
                    } else {
                        chronometerViewIsRuning = false;
                        voideIsRuning = false;
                    }

                    // 暂停学习
                    if ("1".equals(trainState) && voideIsRuning && !chronometerViewIsRuning) {
                        // The chronometer stopped first, for example after an upload or a time
                        // limit, so the video follows it.
                        theoryPlayUtil.onPuase();
                    } else if ("1".equals(trainState) && !voideIsRuning && chronometerViewIsRuning) {
                        timeUploadUtil.onvideoRecordPause();
                    }
                } catch (Exception e) {
                    Log.e("curry==", "全局定时器异常" + e.getMessage());
                }
                // Reposted even after an exception, so one failed tick does not end the loop.
                sendMessageDelayed(Message.obtain(this, 0), 500);
            }

        }
    };

    /**
     * initView must run before initData: it creates theoryPlayUtil, which initRecordTime passes to
     * TimeUploadUtil, and it sets userTrainInfo, which initData reads. registerListener runs last,
     * once the views and helpers exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_learning);
        //用于指定Decor View的背景颜色
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
            StatusBarCompat.compat(this, getResources().getColor(R.color.c_00abd8), false);
        }
        initView();
        initData(savedInstanceState);
        registerListener();
    }

    @Override
    protected void onResume() {
        // When returning from another screen the chronometer may show zero; if a saved train time
        // exists, the app-wide recorded time string is shown again.
        super.onResume();
        Log.i("curry==", "onResume执行啦！");
        // 跳转得到windowmanage重新获取视频时间
        if (chrNowStudyTime.getText().toString().equals("00:00:00")) {
            int videoPositon = SelrizaSave.getTrainTime(this);
            if (videoPositon > 0) {
                chrNowStudyTime.setText(SelrizaApp.getAppobj().getRecoder_time());
            }
        }

        if (myAllTimeHandler != null) {
            // Restarts the 500 ms sync loop stopped in onPause; only one message is in flight
            // because onPause removed the old ones.
            myAllTimeHandler.sendMessageDelayed(Message.obtain(myAllTimeHandler, 0), 500);
        }

    }

    @Override
    protected void onPause() {
        // Stops the sync loop and saves the chronometer text and face result to the app object,
        // which initView and onResume read back.
        super.onPause();
        Log.i("curry==", "avtivity onPause！");
        if (myAllTimeHandler != null) {
            myAllTimeHandler.removeMessages(0);
        }
        SelrizaApp.getAppobj().setRecoder_time(chrNowStudyTime.getText().toString());
        SelrizaApp.getAppobj().setIsPass(isPass);

    }

    /***
     * 回到主界面后
     */
    @Override
    protected void onStop() {
        // Pauses playback whenever the screen leaves the foreground, and cancels the auto sign-out
        // countdown and any loading dialog so they cannot fire on a hidden screen.
        super.onStop();
        Log.i("curry==", "avtivity onStop！");
        theoryPlayUtil.onPuase();
        if (autoSignOut != null) {
            autoSignOut.stopTimer();
        }
        if (progressDialogView != null) {
            progressDialogView.dismiss();
        }

    }

    @Override
    protected void onDestroy() {
        // The position is read before theoryPlayUtil.onDestroy, because learnPosition stores
        // currentPosition and the player may no longer report it afterwards.
        currentPosition = theoryPlayUtil.getCurrentPosition();
        theoryPlayUtil.onDestroy();
        learnPosition();
        // Resets the app-wide recording and face-learn flags to true so the next screen starts
        // from the default state.
        SelrizaApp.getAppobj().setFlagRecodetime(true);
        SelrizaApp.getAppobj().setIs_face_learn(true);
        if (myAllTimeHandler != null) {
            myAllTimeHandler.removeMessages(0);
            myAllTimeHandler = null;
        }
        super.onDestroy();
    }

    ProgressDialogView progressDialogView;

    /**
     * The position is always saved. The lesson lists, indices, current lesson and pause time are
     * saved only when lessonList is non-empty.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        currentPosition = theoryPlayUtil.getCurrentPosition();
        outState.putInt("currentPosition", currentPosition);
        if (lessonList != null && lessonList.size() > 0) {
            outState.putParcelableArrayList("lessonList", lessonList);
            outState.putParcelableArrayList("upidList", upidList);
            outState.putInt("videoIndex", videoIndex);
            outState.putInt("clickIndex", clickIndex);
            outState.putInt("upidIndex", upidIndex);
            outState.putParcelable("playLesson", playLesson);
            outState.putString("pauseDate", pauseDate);
        }
    }

    /**
     * Called directly by initData when a saved bundle exists, and also by Android after onStart.
     * Both runs read the same keys, so the fields end with the same values. Missing int keys read
     * as 0.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            currentPosition = savedInstanceState.getInt("currentPosition");
            lessonList = savedInstanceState.getParcelableArrayList("lessonList");
            upidList = savedInstanceState.getParcelableArrayList("upidList");
            videoIndex = savedInstanceState.getInt("videoIndex");
            clickIndex = savedInstanceState.getInt("clickIndex");
            upidIndex = savedInstanceState.getInt("upidIndex");
            playLesson = (Lesson) savedInstanceState.getParcelable("playLesson");
            pauseDate = savedInstanceState.getString("pauseDate");
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves full screen; only a second press closes the screen.
        if (isFullScreen) {
            onMinScreen();
        } else {
            onFinishActivity();
        }
    }

    /**
     * Layout is chosen from the current resource orientation. Portrait uses the default video
     * height dimension and shows the control bars; landscape uses the player's video height and
     * hides them.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            int videoHeight = (int) getResources().getDimension(R.dimen.video_defalt_height);
            isShowState = true;
            onVideoPlaySize(View.VISIBLE, videoHeight);
        } else {
            isShowState = false;
            int videoHeight = theoryPlayUtil.getVideoHeight();
            onVideoPlaySize(View.GONE, videoHeight);
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Reads the training config once. The FACE_ENABLE, VIDEO_DRAG, auto-play, order-play, replay
     * and start-face values drive the play, switch and completion branches below.
     */
    private void initView() {
        SelrizaApp.getAppobj().setFlagRecodetime(true);
        imgBtnNavigationLeft = (ImageButton) findViewById(R.id.imgBtnNavigationLeft);

        tvTotalTime = (TextView) findViewById(R.id.tv_total_time);
        tvFinishedTime = (TextView) findViewById(R.id.tv_finished_time);
        rlNavigation = (RelativeLayout) findViewById(R.id.rlNavigation);
        btnNavigationTitle = (Button) findViewById(R.id.btnNavigationTitle);
        lyStudyProgress = (LinearLayout) findViewById(R.id.lyStudyProgress);

        lvVideoList = (ListView) findViewById(R.id.lvVideoList);

        mSurfaceView = (SurfaceView) findViewById(R.id.videoSurfaceView);
        imgBtnCenterPlay = (ImageButton) findViewById(R.id.videoCenterPlay);

        skbProgress = (SeekBar) findViewById(R.id.sbProgress);
        tvNowTime = (TextView) findViewById(R.id.time_now);
        tvAllTime = (TextView) findViewById(R.id.time_all);
        imgBtnDownload = (ImageButton) findViewById(R.id.download);
        imgBtnFrontVideo = (ImageButton) findViewById(R.id.frontVideo);
        imgBtnStatePlay = (ImageButton) findViewById(R.id.videoStatePlay);
        imgBtnNextVideo = (ImageButton) findViewById(R.id.nextVideo);
        imgBtnFullScreen = (ImageButton) findViewById(R.id.fullScreen);

        rlVideoLayout = (RelativeLayout) findViewById(R.id.videoLayout);
        lyStateLayout = (LinearLayout) findViewById(R.id.stateLayout);

        chrNowStudyTime = (ChronometerView) findViewById(R.id.chrNowStudyTime);
        // Shows the study time carried over from the previous screen before any timing starts.
        chrNowStudyTime.setText(SelrizaApp.getAppobj().getRecoder_time());

        btnNavigationTitle.setText("视频学习");
        imgBtnNavigationLeft.setImageResource(R.drawable.back);
        rlNavigation.setBackgroundColor(getResources().getColor(R.color.c_202c2f));

        imgBtnDownload.setVisibility(View.GONE);

        tvFinishedTime.setText(SelrizaApp.getAppobj().getFinishedTime() + "");
        userTrainInfo = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo();
        config = userTrainInfo.getConfig();
        projectid = userTrainInfo.getProjectId();
        faceEnable = config.getFACE_ENABLE();
        isDrag = config.getVIDEO_DRAG();
        autoPaly = config.getLEARN_AUTO_PLAY();
        isOrderPlay = config.getLEARN_ORDER_PLAY();
        LEARNED_ENABLE_REPLAY = config.getLEARNED_ENABLE_REPLAY();
        VIDEO_START_FACE_VEREFY = config.getVIDEO_START_FACE_VEREFY();
        theoryPlayUtil = new TheoryPlayUtil(this, skbProgress, mSurfaceView.getHolder(), isDrag, videoPlayInterface, backInterface);
        handlerUtil = new HandlerUtil<Object>(this, videoStateInterface);
        lessonRecordUitl = new LessonRecordUitl(this, lessonRecordInterface);
        progressDialogView = ProgressDialogView.createDialog(this);
    }

    private String projectid;// 项目ID
    UserTrainInfo userTrainInfo;

    /**
     * Lessons come either from a saved bundle or from the launching intent. The intent's
     * "videoIndex" becomes clickIndex and its "position" becomes the start position. playVideo()
     * then commits clickIndex as the playing index.
     */
    private void initData(Bundle savedInstanceState) {
        dbExercises = new DBExercises(this);
        tvTotalTime.setText(userTrainInfo.getTotalTime() + "");
        Intent intent = getIntent();
        if (savedInstanceState != null) {// 系统配置修改更新activity后恢复
            onRestoreInstanceState(savedInstanceState);
        } else {// 传入数据
            lessonList = intent.getParcelableArrayListExtra("lessonList");
            clickIndex = intent.getIntExtra("videoIndex", 0);
            currentPosition = intent.getIntExtra("position", 0);
            upidList = intent.getParcelableArrayListExtra("upidList");
            upidIndex = intent.getIntExtra("upidIndex", 0);
        }
        adapter = new VideoLearningAdapter(this, lessonList);
        lvVideoList.setAdapter(adapter);
        initRecordTime();
        // Offline study turns off face checks and time recording and sets faceVide to 0, so play()
        // never asks for a start-of-video face check.
        if (SelrizaApp.getAppobj().isOffline()) {
            SelrizaApp.getAppobj().setFaceEnable(false);
            SelrizaApp.getAppobj().setFlagRecodetime(false);
            faceVide = 0;
        } else {
            // Direct sign-in users (FACE_ENABLE 0) are marked face-enabled at once, so the "face
            // check failed" branches in playVideo(int) and onClick do not block them.
            if (SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getConfig().getFACE_ENABLE() == 0) {// 是否直接人签
                SelrizaApp.getAppobj().setFaceEnable(true);
            }
        }

        // If the daily limit is already reached, playback never starts and the dialog closes the
        // screen. Otherwise playVideo() starts the chosen lesson without the network or face gates
        // of playVideo(int).
        if (!SelrizaApp.getAppobj().isLearing()) {
            onLearnOverTime("已经达到今日最大学时，不能继续计时播放视频了哦。");
        } else {
            playVideo();
        }
    }

    /**
     * The centre play and status-bar play buttons share one handler branch in onClick.
     */
    private void registerListener() {
        imgBtnNavigationLeft.setOnClickListener(this);
        imgBtnDownload.setOnClickListener(this);
        imgBtnFullScreen.setOnClickListener(this);
        imgBtnFrontVideo.setOnClickListener(this);
        imgBtnNextVideo.setOnClickListener(this);
        imgBtnCenterPlay.setOnClickListener(this);
        imgBtnStatePlay.setOnClickListener(this);
        mSurfaceView.setOnTouchListener(surfaceViewOnTouchListener);
        lvVideoList.setOnItemClickListener(this);

    }

    /**
     * Called from initData and again after an exercise result, each time building a new
     * TimeUploadUtil from the current recorded time string, so the chronometer restarts from the
     * displayed value.
     */
    private void initRecordTime() {
        start_time = HhmmssTimeUtil.getStartMiss(SelrizaApp.getAppobj().getRecoder_time());
        timeUploadUtil = new TimeUploadUtil(this, chrNowStudyTime, start_time, theoryPlayUtil, new TimeUploadUtil.VideoTimeUploadInterface() {
            /** 统计当前播放的视频时间 */
            @Override
            public void onSaveVideoDuration(long id, int videoDuration) {
                // Saves a resume record for lesson id at videoDuration; addLessonRecord drops
                // values that are too small or longer than the video.
                Log.i("curry==", "保存视频记录onSaveVideoDuration===");
                addLessonRecord(id, videoDuration);
            }

            @Override
            public void setTime(int time) {
                if (tvFinishedTime != null) {
                    tvFinishedTime.setText(time + "");
                }
            }

            @Override
            public void onStopStudy(String msg) {
                // "-1" means pause both timing and video; any other value is the daily-limit
                // message, which is kept for later face results and shown in a dialog that closes
                // the screen.
                Log.i("curry==", "暂停视频及计时onStopStudy===");
                if ("-1".equals(msg)) {
                    onPauseRecordTime();
                    if (theoryPlayUtil != null) {
                        theoryPlayUtil.onPuase();
                    }
                } else {
                    learnOverTimeMsg = msg;
                    onLearnOverTime(msg);
                }

            }

            /** 设置课程为已完成状态 */
            @Override
            public void setFinishedVideo(long id, boolean isComplete) {
                // Marks lesson id as finished (train state 2). If it is the playing lesson,
                // videoIndex is used; otherwise the list is searched. Example: ids [11, 12, 13]
                // with lesson 12 playing and id 13 reported gives playIndex 2. A lesson already
                // finished returns early.
                if (playLesson == null) {
                    return;
                }
                int playIndex = -1;// 播放视频的下标
                if (id == playLesson.getId() && playLesson.getTrainState() == 2) {
                    // 当前视频已是完成状态，不再处理。
                    return;
                }
                if (id == playLesson.getId()) {
                    playIndex = videoIndex;
                    playLesson.setTrainState(2);
                } else {
                    if (lessonList != null && lessonList.size() > 0) {
                        int size = lessonList.size();
                        for (int p = 0; p < size; p++) {
                            if (lessonList.get(p).getId() == id) {
                                playIndex = p;
                                break;
                            }
                        }
                    }
                }

                // Updates the adapter's highest finished index, which onItemClick uses to limit
                // order play, records the finished id and deletes the saved resume record so the
                // lesson restarts from the beginning next time.
                if (playIndex != -1 && playIndex < lessonList.size()) {
                    Lesson lesson = lessonList.get(playIndex);
                    lessonList.get(playIndex).setTrainState(2);
                    adapter.setFinishedLesson();

                    if (playIndex > adapter.getMaxFinishIndex()) {
                        adapter.setMaxFinishIndex(playIndex);
                    }
                    adapter.notifyDataSetChanged();

                    if (isOrderPlay == 1) {// 视频顺序播放时使用
                        SelrizaApp.getAppobj().addFinishedLessonIds(lesson.getId() + "");
                    }
                    // 保存播放的课程id当前
                    SelrizaApp.getAppobj().getContents().setFinishedIds(String.valueOf(lesson.getId()));
                    lessonRecordUitl.delLessonRecord(new LessonRecord(lesson.getId()));

                    // After a completed upload, auto play moves on only when the finished lesson
                    // is the one playing; otherwise timing is paused until the user acts.
                    if (isComplete) {// 视频学习完拍照则暂停计时。
                        if (autoPaly == 1 && playLesson.getTrainState() == 2 && lesson.getId() == playLesson.getId()) {
                            autoNextVideo();
                        } else {
                            onPauseRecordTime();
                        }
                    }

                }

            }

            /** 人像验证,人像验证 */
            @Override
            public void photograph() {
                // Periodic face check during playback. The current player position is saved
                // through toCheckFace, and onActivityResult resumes from it. A faceVide of -1
                // becomes 0 so play() does not run a second start-of-video check afterwards.
                if (lessonList == null || lessonList.size() <= videoIndex) {
                    onFinishActivity();
                    return;
                }
                currentPosition = theoryPlayUtil.getCurrentPosition();
                Log.i("curry==", "定时人像currentPosition===" + currentPosition);
                if (faceVide == -1) {
                    faceVide = 0;
                }
                toCheckFace(currentPosition);

            }
        });
    }

    /** 隐藏视频状态栏 */
    HandlerUtil.VideoStateInterface videoStateInterface = new HandlerUtil.VideoStateInterface() {
        // Hides both control bars once; the touch listener shows them again and sets isShowState
        // back to true.
        @Override
        public void onHideVideoState() {
            Log.i("curry==", "隐藏状态栏isShowState=" + isShowState);
            if (isShowState) {
                lyStateLayout.setVisibility(View.GONE);
                lyStudyProgress.setVisibility(View.GONE);
                isShowState = false;
            }
        }
    };
    /** 播放中断时的时间,获取离上次播放时间过了多长时间，如果超过5小时，退出登录 */
    private String pauseDate;

    /** 视频播放接口 */
    TheoryPlayUtil.VideoPlayInterface videoPlayInterface = new TheoryPlayUtil.VideoPlayInterface() {
        /** 本地视频加载时，设置视频总时间，当前时间，播放暂停状态 */
        int rep = 0;

        // Detects a stalled player. If the reported time equals the time already shown while the
        // video should be running and is ready, rep counts up. After six such calls in a row,
        // recording pauses and the same URL is reloaded at the current position with mode 2. Any
        // change in time resets the count.
        @Override
        public void setVideoTime(String nowTime, String allTime) {
            Log.e("curry==", "videoPlayInterface;;;;视频总totalTie" + allTime + "当前播放时间：" + nowTime + "控件显示的时间==" + tvNowTime.getText().toString() + "==rep==" + rep
                    + "=isplay==" + theoryPlayUtil.isPlay() + "");
            // 延时视频启动，再刷新视频状态
            if (nowTime.equals(tvNowTime.getText().toString()) && voideIsRuning && theoryPlayUtil.isVideoReadyToBePlayed()) {
                rep++;
                if (rep == 6) {
                    rep = 0;
                    timeUploadUtil.onvideoRecordPause();
                    theoryPlayUtil.playUrl(playLesson.getFile_url(), theoryPlayUtil.getCurrentPosition(), 2);
                    Utils.putExeptionLog("videoPlayInterface==>setVideoTime", "0", "视频加载时间过长", "url=" + playLesson.getFile_url());
                }

            } else {
                rep = 0;
                tvNowTime.setText(nowTime);// 当前时间
            }
            tvAllTime.setText(allTime);// 获取总时间
            // Empty or "0" is treated as "1". In that state, a playing video is paused whenever
            // the app has stopped counting study time, for example while a face check is pending.
            String trainState = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getTrainState();
            if (trainState.equals("0") || "".equals(trainState)) {
                trainState = "1";
            }
            // 不记录学时，且处于学时状态，则暂停视频播放。(人像验证等其他原因导致)
            if ("1".equals(trainState)) {
                if (!SelrizaApp.getAppobj().isFlagRecodetime() && voideIsRuning) {
                    Log.i("theoryPlayActivity", "setVideoTime暂停播放视频");
                    theoryPlayUtil.onPuase();
                }
            }

        }

        /** 在线播放视频时，播放后，开启人像验证 */
        @Override
        public void play() {
            // The gap since the last pause is measured in hours; a value above 5, for example 5.5,
            // shows a toast and logs out, while exactly 5 does not.
            Log.i("curry==", "play播放视频！");
            if (pauseDate != null && !"".equals(pauseDate)) {
                String currentDate = HhmmssTimeUtil.getStrDate(System.currentTimeMillis());
                float dateGap = HhmmssTimeUtil.getTimeDifferenceHour(pauseDate, currentDate);
                // 这个时间计算根据自己的需要来定,只要当时间大于预设的时间时,自动退出登录
                if (dateGap > 5) {// 暂停时间大于5小时
                    ToastUtil.showToast(TheoryPlayActivity.this, "您长时间没有学习，自动退出登录。", Toast.LENGTH_SHORT);
                    Utils.onExit(TheoryPlayActivity.this);// 退出登录
                }
            }

            if (!SelrizaApp.getAppobj().isOffline()) {
                // 视频播放前需要人像验证
                if (VIDEO_START_FACE_VEREFY == 1 && faceVide == -1) {
                    boolean isRecordTime = SelrizaApp.getAppobj().isFlagRecodetime();
                    boolean faceEnable = SelrizaApp.getAppobj().isFaceEnable();
                    boolean isLearning = SelrizaApp.getAppobj().isLearing();
                    if (faceEnable && isRecordTime && isLearning) {
                        currentPosition = theoryPlayUtil.getCurrentPosition() < currentPosition ? currentPosition : theoryPlayUtil.getCurrentPosition();
                        faceVide = 0;
                        onVideoStartFace(currentPosition);
                        return;
                    }
                }
            }
            // Normal start: show the pause icon, mark no face check pending, show the control bar
            // and start counting study time.
            onPlayView();
            faceVide = 0;
            if (lyStateLayout.getVisibility() == View.GONE) {
                lyStateLayout.setVisibility(View.VISIBLE);
            }

            if (timeUploadUtil != null) {
                timeUploadUtil.onVideoRecordStart();
            }

        }

        // Every pause records its time for the 5-hour check in play() and stops study timing. With
        // no network, it also pauses the player, marks the seek complete and shows the no-network
        // dialog that closes the screen.
        @Override
        public void pause() {
            Log.i("videoPlayInterfac pause", "========");
            pauseDate = HhmmssTimeUtil.getStrDate(System.currentTimeMillis());
            Log.i("暂停的时间==", "pauseDate==" + pauseDate);
            onPauseRecordTime();
            if (NetworkType.getAPNType(TheoryPlayActivity.this) == NetworkType.NONE) {
                theoryPlayUtil.onPuase();
                theoryPlayUtil.setSeekComplete(true);
                noNetWork();
            }
        }

        // Forces the current-time label to the total time so the finish looks complete. If the
        // lesson has exercises and VIDEO_PLAY_END_TEST is 1, timing pauses and the exercise screen
        // opens; its result comes back as resultCode 30.
        @Override
        public void onCompletion() {
            int PLAY_END_TEST = config.getVIDEO_PLAY_END_TEST();// 表示用户观看完该视频，是否弹题：
            System.out.println("是否有题===" + exercisesList.size());
            String timeNow = tvNowTime.getText().toString();
            String allTime = tvAllTime.getText().toString();
            if (!timeNow.equals(allTime)) {
                tvNowTime.setText(allTime);
            }

            if (exercisesList.size() > 0 && PLAY_END_TEST == 1) {
                Intent intent = new Intent(TheoryPlayActivity.this, TheoryExercisesActivity.class);
                intent.putExtra("exercises", exercisesList);
                intent.putExtra("categoryId", lessonList.get(videoIndex).getId());
                onPauseRecordTime();
                startActivityForResult(intent, 200);

            } else {
                Log.i("curry==", "暂停播放===autoPaly===" + autoPaly + "==getTrainState=" + playLesson.getTrainState() + "==getId==" + playLesson.getId() + "," + lessonList.get(videoIndex).getId()
                        + "," + videoIndex);

                // Online, an unfinished lesson whose time is still being counted gets a final
                // upload with the saved train time, and the method returns. The isComplete flag
                // passed here lets setFinishedVideo decide on auto play.
                if (!SelrizaApp.getAppobj().isOffline()) {
                    if (playLesson != null && playLesson.getTrainState() != 2 && timeUploadUtil.getChronometer().getmRunning() && SelrizaApp.getAppobj().isFlagRecodetime()
                            && videoIndex < lessonList.size()) {
                        // && binds tighter than ||. The final upload happens when a face-check
                        // user has passed, or for a direct-sign user.
                        if (faceEnable == 1 && isPass || faceEnable == 0) {
                            ToastUtil.showToast(TheoryPlayActivity.this, "视频播放结束", Toast.LENGTH_SHORT);
                            onPauseRecordTime();
                            isComplet = true;
                            timeUploadUtil.learnTimeUpload(SelrizaSave.getTrainTime(TheoryPlayActivity.this), true);// 最后一次提交时间

                            return;
                        }
                    }
                }

                // Auto play only continues when the lesson is already finished and is still the
                // one at videoIndex; otherwise the screen stops with the play button visible.
                if (autoPaly == 1 && playLesson != null && playLesson.getTrainState() == 2 && playLesson.getId() == lessonList.get(videoIndex).getId()) {
                    Log.i("curry==", "onCompletion==调下一个视频==videoIndex=" + videoIndex);
                    autoNextVideo();
                } else {
                    isComplet = true;
                    onPauseRecordTime();
                    if (lyStateLayout.getVisibility() == View.GONE) {
                        lyStateLayout.setVisibility(View.VISIBLE);
                    }
                    if (imgBtnCenterPlay.getVisibility() == View.GONE) {
                        imgBtnCenterPlay.setVisibility(View.VISIBLE);
                    }
                }
            }

        }

        @Override
        public void onError(String error) {
            Log.i("curry==", "activity onError");
            if (NetworkType.getAPNType(TheoryPlayActivity.this) == NetworkType.NONE) {
                noNetWork();
            } else {
                if (progressDialogView != null && progressDialogView.isShowing()) {
                    progressDialogView.dismiss();
                }
                String errorMsg = StringUtil.isNullOrEmpty(error) ? "网络不稳定，请重新选择视频播放。" : error;
                showOneButtonDialog(TheoryPlayActivity.this, false, "", errorMsg, "确定", new MyCallback() {

                    @Override
                    public void onclick() {
                        onFinishActivity();
                    }
                });
            }

        }

        // Hides the centre button and status bar together and clears isShowState so the next touch
        // shows them again.
        @Override
        public void hideState() {
            Log.i("curry==", "hideState=======================");
            isShowState = false;
            imgBtnCenterPlay.setVisibility(View.GONE);
            lyStateLayout.setVisibility(View.GONE);
        }

    };
    LessonRecordUitl.LessonRecordInterface lessonRecordInterface = new LessonRecordUitl.LessonRecordInterface() {
        @Override
        public void onContinue(int index, int currentTime) {
            currentPosition = currentTime;
            playVideo();
        }
    };
    /** 加载进度条,对话框取消回调接口 */
    ProgressDialogView.BackInterface backInterface = new ProgressDialogView.BackInterface() {

        @Override
        public void onBack() {
            Log.i("curry==", "结束加载进度条对话框BackInterface====");
            if (theoryPlayUtil != null) {
                theoryPlayUtil.onPuase();
            }
        }
    };
    /**
     * Adds, queries and deletes per-lesson resume records; created in initView.
     */
    LessonRecordUitl lessonRecordUitl;

    /** 控制状态栏显示隐藏 */
    View.OnTouchListener surfaceViewOnTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // A touch shows the controls. Lifting the finger in full screen schedules
            // SHOW_VIDEO_STATE to hide them after 5000 ms. Returning true consumes the event.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (!isShowState) {
                    lyStateLayout.setVisibility(View.VISIBLE);
                    lyStudyProgress.setVisibility(View.VISIBLE);
                    isShowState = true;
                }
            } else if (MotionEvent.ACTION_UP == event.getAction()) {
                if (isFullScreen && isShowState) {
                    handlerUtil.sendEmptyMessageDelayed(HandlerUtil.SHOW_VIDEO_STATE, 5000L);
                }
            }
            return true;
        }
    };
    /**
     * Set only by the full-screen button and cleared in onMinScreen; onVideoPlaySize and the touch
     * listener read it.
     */
    boolean isFullScreen = false;

    //------------------------- 时间记录 及  资源上传 -----------------------------------------------
    private void onLearnOverTime(String msg) {
        // With a player, only playback is paused here; without one, study timing is paused
        // directly. The one-button dialog then always closes the screen.
        Log.i("curry==", "达到今日最大学时");
        if (theoryPlayUtil != null) {
            theoryPlayUtil.onPuase();
        } else {
            onPauseRecordTime();
        }
        showOneButtonDialog(this, false, "", msg, "确定", new MyCallback() {
            @Override
            public void onclick() {
                onFinishActivity();
            }
        });
    }

    /** 暂停学时计时 */
    private void onPauseRecordTime() {
        // Changes the icons to the paused state and stops study timing; the player itself is not
        // paused here.
        Log.i("curry==", "onPauseRecordTime=====");
        onPauseView();
        if (timeUploadUtil != null) {
            timeUploadUtil.onvideoRecordPause();// 视频播放暂停
        }
    }

    //----------------------------------- 视频命令  -------------------------------------
    private void playVideo(int time) {
        // Chooses what happens when switching to clickIndex, in this order: a finished lesson that
        // may not be replayed, no network, a wifi or already-confirmed network, and otherwise the
        // noWifi prompt. An index past the end is clamped, for example 5 with three lessons
        // becomes 2. The time argument is used only by the face-check and switch-confirm paths.
        Log.i("curry==", "playVideo=====faceVide=" + faceVide);
        // 视频下标越界
        if (lessonList != null && lessonList.size() > 0 && clickIndex >= lessonList.size()) {
            clickIndex = lessonList.size() - 1;
        }
        clickLesson = lessonList.get(clickIndex);
        int apply_type = clickLesson.getApply_type();//0-培训中心课程|1-通用课程|2-现场学习课程
        // 是否允许学习过的课程可重复播放（我已学习过的课程可以重复播放）：1可以，0 禁止
        if (LEARNED_ENABLE_REPLAY == 0 && clickLesson.getTrainState() == 2) {
            theoryPlayUtil.onPuase();
            showOneButtonDialog(this, false, "", "请选择未看视频进行播放", "确定", new MyCallback() {
                @Override
                public void onclick() {
                    clickIndex = videoIndex;
                    faceVide = 0;
                }
            });
        } else if (NetworkType.getAPNType(this) == NetworkType.NONE) {
            noNetWork();
            // wifi环境或已确认继续时不提示
        } else if (NetworkType.getAPNType(this) == NetworkType.WIFI || !isNetPrompt) {
            // Apply type 2 (on-site course) is refused unless centralized lessons are allowed;
            // clickIndex falls back to the playing lesson.
            if (apply_type == 2 && config.getIS_LEARN_ENABLE_CENTRALIZE_LESSON() == 0) {
                showToast("该课程为现场学习课程，请前往现场学习！或者选择其他资源学习。");
                clickIndex = videoIndex;
                faceVide = 0;
                theoryPlayUtil.onPuase();
            } else if (!SelrizaApp.getAppobj().isFaceEnable() && !SelrizaApp.getAppobj().isFlagRecodetime()) {
                // 人像验证没通过，无法进行学习。
                noRecordTime(1);
            } else if (!SelrizaApp.getAppobj().isOffline() && VIDEO_START_FACE_VEREFY == 1 && faceVide == 1 && SelrizaApp.getAppobj().isLearing()) {
                Log.i("curry==", "playVideo视频播放前需要人像======");
                // A start-of-switch face check runs at once when replaying the same lesson, when
                // nothing is playing or when the current lesson is finished. Leaving an unfinished
                // lesson asks for confirmation first.
                if (clickIndex == videoIndex || playLesson == null || playLesson.getTrainState() == 2) {
                    onVideoStartFace(time);
                } else {
                    isFinishVideo(time);
                }
            } else if (clickIndex == videoIndex || playLesson == null || playLesson.getTrainState() == 2 || faceVide != 1) {
                Log.i("curry==", "playVideo查询视频播放记录======");
                if (playLesson != null && playLesson.getTrainState() == 2) {
                    onPauseRecordTime();
                }
                if (theoryPlayUtil != null) {
                    theoryPlayUtil.onPuase();
                }
                lessonRecordUitl.queryLessonRecord(videoIndex, clickLesson.getId());
            } else {
                isFinishVideo(time);
            }

        } else {
            noWifi(time);
        }

    }

    /**
     * When called for a lesson switch (faceVide 1), the player is marked not ready. onCameraResult
     * then reloads the new lesson instead of resuming the old one.
     */
    private void onVideoStartFace(int time) {
        Log.i("curry==", "onVideoStartFace播放视频前人像验证");
        if (theoryPlayUtil != null) {
            theoryPlayUtil.onPuase();
            if (faceVide == 1) {
                theoryPlayUtil.setVideoReadyToBePlayed(false);
            }
            Log.i("curry==", "视频暂停--" + theoryPlayUtil.isVideoReadyToBePlayed());
        }
        toCheckFace(time);
    }

    /**  切换视频 未看完提示 */
    private void isFinishVideo(final int position) {
        // Confirming continues the switch, either with a face check or with the resume-record
        // query; cancelling restores clickIndex to the playing lesson and clears the pending face
        // check.
        showTwoButtonDialog(this, "", "当前视频没有看完，切换后视频不会变色的哦。", "确定", "取消", new MyCallback() {

            @Override
            public void onclick() {
                if (!SelrizaApp.getAppobj().isOffline() && VIDEO_START_FACE_VEREFY == 1 && faceVide == 1 && SelrizaApp.getAppobj().isLearing()) {
                    Log.i("curry==", "isFinishVideo视频播放前需要人像======");
                    onVideoStartFace(position);
                } else {
                    lessonRecordUitl.queryLessonRecord(videoIndex, clickLesson.getId());
                }
            }
        }, new MyCallback() {

            @Override
            public void onclick() {
                clickIndex = videoIndex;
                faceVide = 0;
            }
        });
    }

    /**
     * The position is saved first, so onActivityResult can read it back after the face screen
     * returns. If saving fails, a toast is shown and the save is tried again by calling this
     * method again. The player is then paused and the face check opens for the playing lesson.
     */
    private void toCheckFace(final int time) {
        if (!SelrizaSave.setVideoDuration(this, time)) {
            this.showToast("保存视频位置失败");
            toCheckFace(time);
            return;
        }
        if (theoryPlayUtil != null) {
            theoryPlayUtil.onPuase();
            theoryPlayUtil.setSeekComplete(true);
        }
        UIHelper.learnCheckFace(this, "" + playLesson.getId(), time);

    }

    /**
     * Confirming turns off the network prompt and calls playVideo(int) again with the same time,
     * which now passes the wifi branch; cancelling closes the screen.
     */
    private void noWifi(final int time) {
        if (progressDialogView != null && progressDialogView.isShowing()) {
            progressDialogView.dismiss();
        }
        showTwoButtonDialog(this, "", "当前不是wifi环境，是否继续学习！", "确定", "取消", new MyCallback() {

            @Override
            public void onclick() {
                isNetPrompt = false;//不提示网络
                playVideo(time);
            }

        }, new MyCallback() {
            @Override
            public void onclick() {
                onFinishActivity();
            }
        });
    }

    /**
     * Stops timing and any loading dialog before showing the dialog, whose only button closes the
     * screen.
     */
    private void noNetWork() {
        onPauseRecordTime();
        // 网络中断，取消进度条显示。
        if (progressDialogView != null && progressDialogView.isShowing()) {
            progressDialogView.dismiss();
        }

        showOneButtonDialog(this, false, "", "当前无网络，请连接网络后学习。", "确定", new MyCallback() {

            @Override
            public void onclick() {
                onFinishActivity();
            }
        });
    }

    /** 播放选中的视频，并更新课程信息和列表选中状态 */
    private void playVideo() {
        // Commits the switch: clickIndex becomes videoIndex, the lesson's exercises are loaded by
        // its id, and playback starts at currentPosition. The app-wide Contents receives the
        // lesson id and title, and the list scrolls to and highlights the row. An index past the
        // end does nothing.
        if (lessonList != null && clickIndex < lessonList.size()) {
            videoIndex = clickIndex;
            playLesson = lessonList.get(videoIndex);
            imgBtnCenterPlay.setVisibility(View.GONE);
            lyStateLayout.setVisibility(View.GONE);
            isComplet = false;
            trainLessonIds = "" + playLesson.getId();
            exercisesList = dbExercises.queryExercises(trainLessonIds);
            trainLessonContents = playLesson.getTitle();
            String file_url = playLesson.getFile_url();
            Log.i("curry==", "playVideo视频路径===" + file_url + ",视频videoIndex==" + videoIndex);
            theoryPlayUtil.playUrl(file_url, currentPosition);
            Contents contents = SelrizaApp.getAppobj().getContents();
            contents.setTrainLessonIds(this, trainLessonIds);
            contents.setTrainLessonContents(trainLessonContents);
            contents.setCurrentLessonId(playLesson.getId());
            SelrizaApp.getAppobj().setContents(contents);
            lvVideoList.requestFocus();
            lvVideoList.setItemChecked(videoIndex, true);
            lvVideoList.setSelection(videoIndex);
            lvVideoList.smoothScrollToPosition(videoIndex);
            lvVideoList.smoothScrollToPositionFromTop(videoIndex, 1);
            adapter.setVoideIndex(videoIndex);
            adapter.notifyDataSetChanged();
        }
    }

    /** 不能计时学习的提示：1人像验证没通过，其他为达到今日最大学时 */
    private void noRecordTime(int type) {
        // Type 1 is a failed face check; any other type is the daily limit. Both dialogs close the
        // screen.
        showOneButtonDialog(this, false, "", type == 1 ? "人脸验证没通过，请退出后重新进入学习！" : "已经达到今日最大学时，不能继续计时播放视频了哦。", "确定", new MyCallback() {

            @Override
            public void onclick() {
                onFinishActivity();
            }
        });
    }

    /***
     * 视频播放更新按钮
     */
    private void onPauseView() {
        // The centre button is shown only once the video is ready, so it does not appear over a
        // loading screen.
        Log.i("curry==", "onPauseView=====");
        imgBtnStatePlay.setImageResource(R.drawable.play);
        imgBtnCenterPlay.setImageResource(R.drawable.vido_pause);
        if (theoryPlayUtil.isVideoReadyToBePlayed()) {
            imgBtnCenterPlay.setVisibility(View.VISIBLE);
        }
    }

    private void onPlayView() {
        imgBtnStatePlay.setImageResource(R.drawable.pause);
        imgBtnCenterPlay.setVisibility(View.GONE);
    }

    /**
     * resultCode 20 comes back from the face check and 30 from the exercise screen. For 20, the
     * saved position is read back, currentPosition is passed along with it, and the pass flag and
     * message come from the returned intent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (20 == resultCode) {// 人像验证
            SelrizaApp.getAppobj().setOpenCamera(false);
            final int oldPosition = SelrizaSave.getVideoDuration(this, currentPosition);
            Log.i("curry==", "onActivityResult,oldPosition===" + oldPosition);
            isPass = data.getBooleanExtra("isPass", false);
            msg = data.getStringExtra("msg");

            // A pass while still allowed to learn turns recording and face checks back on and
            // continues in onCameraResult.
            if (isPass && SelrizaApp.getAppobj().isLearing()) {
                SelrizaApp.getAppobj().setFlagRecodetime(true);
                SelrizaApp.getAppobj().setFaceEnable(true);
                onCameraResult(oldPosition);

            } else if (!isPass) {
                SelrizaApp.getAppobj().setFlagRecodetime(false);
                int state = SelrizaSave.getProjectState(TheoryPlayActivity.this);
                // Project state 1 offers cancel, retry and change-photo buttons. State 2 also
                // starts an auto sign-out countdown of ONLINE_AUTOMATIC_RETURN minutes, for
                // example 10 gives 600000 ms with 1000 ms ticks. Either retry runs toCheckFace
                // again after 1000 ms.
                if (state == 1) {
                    showThreeButtonDialog(TheoryPlayActivity.this, 1, "温馨提示", msg, "取消验证", "重新验证", Constant.CHANGE_PHOTO, new MyCallback() {
                        @Override
                        public void onclick() {
                            onFinishActivity();
                        }
                    }, new MyCallback() {

                        @Override
                        public void onclick() {
                            handlerUtil.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    toCheckFace(oldPosition);
                                }
                            }, 1000);

                        }
                    }, new MyCallback() {

                        @Override
                        public void onclick() {
                            UIHelper.toPersonalCenter(TheoryPlayActivity.this, 1, null);
                            onFinishActivity();
                        }
                    });
                } else if (state == 2) {
                    int backTime = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getConfig().getONLINE_AUTOMATIC_RETURN();
                    Log.i("自动签退学习时长=-=", "ONLINE_AUTOMATIC_RETURN==" + backTime);
                    autoSignOut = new AutoSignOut(backTime * 60 * 1000, 1000L, signOutInterface);
                    autoSignOut.start();
                    theoryPlayUtil.onPuase();
                    showTwoButtonDialog(TheoryPlayActivity.this, "温馨提示", msg, "重新验证", Constant.CHANGE_PHOTO, new MyCallback() {
                        @Override
                        public void onclick() {
                            handlerUtil.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    toCheckFace(oldPosition);
                                    autoSignOut.stopTimer();
                                }
                            }, 1000);

                        }
                    }, new MyCallback() {
                        @Override
                        public void onclick() {
                            autoSignOut.stopTimer();
                            UIHelper.toPersonalCenter(TheoryPlayActivity.this, 1, null);
                            onFinishActivity();
                        }
                    });

                }
            } else if (isPass && !SelrizaApp.getAppobj().isLearing()) {// 验证通过，但是不在学习状态，提示该弹框。
                // A pass after the daily limit shows the stored limit message, or a default text
                // when none was received.
                if (learnOverTimeMsg.equals("")) {
                    learnOverTimeMsg = "今日已学满最大学时，系统将不再计时。";
                }
                onLearnOverTime(learnOverTimeMsg);
            }

        } else if (30 == resultCode) {// 题目验证
            // After exercises the chronometer text is restored and a new TimeUploadUtil is built.
            // A slide answer ("1") always restarts the video. A choice answer ("0") uploads when
            // no face check is needed or it passed, and otherwise pauses timing.
            chrNowStudyTime.setText(SelrizaApp.getAppobj().getRecoder_time());
            initRecordTime();
            boolean isFaceEnable = data.getBooleanExtra("isPass", false);
            teType = data.getStringExtra("type");// 选择题0，滑动题1，
            if ("1".equals(teType)) {// 滑动题结果无论正确与否，都从当前播放位置播放。
                onExercisesResultRestartVideo();
            } else if ("0".equals(teType)) {
                if (faceEnable == 0) {// 直接人签
                    doTheoryExercisesResult();
                } else {// 人签
                    if (isFaceEnable) {// 人签验证通过增加学时
                        doTheoryExercisesResult();
                    } else {// 暂停学时
                        onPauseRecordTime();
                    }
                }
            }

        }
    }

    AutoSignOut.SignOutInterface signOutInterface = new AutoSignOut.SignOutInterface() {
        // Fires when the auto sign-out countdown started after a failed face check ends without a
        // retry: it shows a toast and logs the user out.
        @Override
        public void onSignOut() {
            ToastUtil.showToast(TheoryPlayActivity.this, "长时间没有验证，自动退出登录！", Toast.LENGTH_SHORT);
            Utils.onExit(TheoryPlayActivity.this);
        }
    };

    /** 人像验证通过后返回 */
    private void onCameraResult(final int oldPosition) {
        // If the player is ready and no switch is pending, it resumes at the saved position.
        // Otherwise timing pauses, faceVide becomes 0 and playVideo(int) runs again; with faceVide
        // now 0 it takes the resume-record path and plays the new lesson. An unexpected reload
        // with start checks off is logged as a time exception.
        Log.i("onCameraResult 正常", "isVideoReadyToBePlayed===" + theoryPlayUtil.isVideoReadyToBePlayed() + "==faceVide===" + faceVide);
        if (theoryPlayUtil.isVideoReadyToBePlayed() && faceVide != 1) {
            Log.i("onCameraResult 正常", "oldPosition===" + oldPosition);
            theoryPlayUtil.onResume(oldPosition);
        } else {// 手机界面切换资源没有加载。
            onPauseRecordTime();
            faceVide = 0;
            if (VIDEO_START_FACE_VEREFY == 0) {// 这种情况视频在切换时就已经应该拍照了
                Log.i("onCameraResult 异常回收====", "oldPosition===" + oldPosition);
                Utils.putTimeException(this, "视频是否加载完成===" + theoryPlayUtil.isVideoReadyToBePlayed() + "==oldPosition=-==" + oldPosition + "==currentPosition==" + currentPosition, false);
            }
            playVideo(oldPosition);
        }
    }

    /***
     * 处理选择题验证结果：提交学时、自动播放下一个或暂停计时
     */
    private void doTheoryExercisesResult() {
        // teType is reset so the play buttons go back to their normal path. An unfinished lesson
        // that may count time gets its final upload. Otherwise auto play moves to the next lesson,
        // or the screen stops with timing paused.
        teType = "-1";
        if (playLesson.getTrainState() != 2 && SelrizaApp.getAppobj().isFlagRecodetime() && (faceEnable == 1 && isPass || faceEnable == 0)) {
            isComplet = true;
            timeUploadUtil.learnTimeUpload(SelrizaSave.getTrainTime(this), true);
        } else {
            if (autoPaly == 1 && playLesson.getTrainState() == 2 && playLesson.getId() == lessonList.get(videoIndex).getId()) {
                Log.i("doTheoryExercisesResult", "调下一个视频==videoIndex=" + videoIndex);
                autoNextVideo();
            } else {
                isComplet = true;
                onPauseRecordTime();
            }
        }

    }

    /**
     * The full-screen button only requests landscape; onConfigurationChanged applies the layout.
     * Previous and next set faceVide to 1 so the switch goes through a face check, and order play
     * blocks next until the current lesson is finished.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBtnNavigationLeft:// 返回上层目录
                onFinishActivity();
                break;
            case R.id.fullScreen:// 全屏
                if (!isFullScreen) {
                    isFullScreen = true;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    imgBtnFullScreen.setImageResource(R.drawable.min_screen);
                } else {
                    onMinScreen();
                }
                break;

            case R.id.frontVideo:// 播放上一个
                if (videoIndex == 0) {
                    showToast("当前已经是第一个视频了");
                } else {
                    clickIndex = videoIndex - 1;
                    faceVide = 1;
                    Log.i("状态栏上一个视频===", "faceVide==" + faceVide);
                    playVideo(0);
                }
                break;
            case R.id.nextVideo:// 播放下一个
                if (isOrderPlay == 1 && playLesson.getTrainState() != 2) {
                    showOneButtonDialog(this, true, null, "当前培训视频，只能按顺序依次播放！", "确认", null);
                } else {
                    if (videoIndex == lessonList.size() - 1) {
                        showToast("当前已经是最后一个视频了");
                    } else {
                        clickIndex = videoIndex + 1;
                        faceVide = 1;
                        Log.i("状态栏下一个视频===", "faceVide==" + faceVide);
                        playVideo(0);
                    }
                }
                break;
            case R.id.videoCenterPlay:
            case R.id.videoStatePlay:
                // Play and pause first check the network. On play, the face-failed and daily-limit
                // checks come first. The three branches that follow share the same steps: resume
                // when ready, upload or show a toast when the lesson is complete, reload when
                // neither, and restart after an exercise result.
                if (NetworkType.getAPNType(TheoryPlayActivity.this) == NetworkType.NONE) {
                    noNetWork();
                    return;
                } else {
                    if (theoryPlayUtil.isPlay()) {
                        theoryPlayUtil.onPuase();
                    } else {
                        // 人像验证没通过，无法进行学习。
                        if (!SelrizaApp.getAppobj().isFlagRecodetime() && !SelrizaApp.getAppobj().isFaceEnable()) {
                            // 是否是直接人签，不是人签的情况下，等待验证通过后，才能记录学时。
                            noRecordTime(1);
                        } else if (!SelrizaApp.getAppobj().isLearing()) {// 是否超时提示
                            noRecordTime(2);
                        } else if (faceEnable == 1) {// 人签
                            if (isPass && SelrizaApp.getAppobj().isLearing()) {// 验证通过
                                SelrizaApp.getAppobj().setFlagRecodetime(true);
                                SelrizaApp.getAppobj().setFaceEnable(true);

                                if ("-1".equals(teType)) {// 没有触发验证时
                                    if (theoryPlayUtil.isVideoReadyToBePlayed()) {// 视频播放资源加载完成真正播放
                                        Log.i("播放 暂停====", "正常============");
                                        theoryPlayUtil.onResume();
                                    } else if (isComplet) {
                                        // 如果视频播放完了，则从视频播放的进度开始拍照。
                                        if (playLesson != null && playLesson.getTrainState() != 2 && timeUploadUtil != null && SelrizaApp.getAppobj().isLearing()) {
                                            int positon = SelrizaSave.getTrainTime(this);
                                            timeUploadUtil.learnTimeUpload(positon, true);
                                        } else {// 如果播放完了
                                            showToast("当前视频已播放完成，请选择其他视频。");
                                        }
                                    } else {
                                        Log.i("播放 暂停====", "异常============");
                                        playVideo();
                                    }
                                } else {// 题目处理
                                    onExercisesResultRestartVideo();
                                }
                            } else {
                                if ("-1".equals(teType)) {
                                    if (theoryPlayUtil.isVideoReadyToBePlayed()) {// 视频播放资源加载完成真正播放
                                        Log.i("播放 暂停====", "正常============");
                                        theoryPlayUtil.onResume();
                                    } else if (isComplet) {
                                        // 如果视频播放完了，则从视频播放的进度开始拍照。
                                        if (playLesson != null && playLesson.getTrainState() != 2 && timeUploadUtil != null && SelrizaApp.getAppobj().isLearing()) {
                                            int positon = SelrizaSave.getTrainTime(this);
                                            timeUploadUtil.learnTimeUpload(positon, true);
                                        } else {// 如果播放完了
                                            showToast("当前视频已播放完成，请选择其他视频。");
                                        }
                                    } else {
                                        Log.i("播放 暂停====", "异常============");
                                        playVideo();
                                    }

                                } else {// 题目处理
                                    onExercisesResultRestartVideo();
                                }
                            }
                        } else {// 直接人签
                            if ("-1".equals(teType)) {
                                if (theoryPlayUtil.isVideoReadyToBePlayed()) {// 视频播放资源加载完成真正播放
                                    Log.i("播放 暂停====", "正常============");
                                    theoryPlayUtil.onResume();
                                } else if (isComplet) {
                                    // 如果视频播放完了，则从视频播放的进度开始拍照。
                                    if (playLesson != null && playLesson.getTrainState() != 2 && timeUploadUtil != null && SelrizaApp.getAppobj().isLearing()) {
                                        int positon = SelrizaSave.getTrainTime(this);
                                        timeUploadUtil.learnTimeUpload(positon, true);
                                    } else {// 如果播放完了
                                        showToast("当前视频已播放完成，请选择其他视频。");
                                    }
                                } else {
                                    Log.i("播放 暂停====", "异常============");
                                    playVideo();
                                }
                            } else {// 题目处理
                                onExercisesResultRestartVideo();
                            }
                        }

                    }
                }
                break;
        }
    }

    /**
     * With order play, only rows up to the highest finished index can be chosen; for example, with
     * a highest finished index of 2, tapping row 3 shows a dialog. Tapping the row already playing
     * does nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.i("onItemClick====", "=============position===" + position + "===videoIndex===" + videoIndex);
        if (isOrderPlay == 1 && position > adapter.getMaxFinishIndex()) {
            showOneButtonDialog(this, true, null, "当前培训视频，只能按顺序依次播放！", "确认", null);
        } else {
            if (position != videoIndex) {
                clickIndex = position;
                faceVide = 1;

                Log.i("点击的下标id==", "videoIndex===" + videoIndex + "position==" + position + "faceVide==" + faceVide);
                playVideo(0);
            }
        }

    }

    /***
     * 题目验证后重新播放视频
     */
    private void onExercisesResultRestartVideo() {
        // playVideo(0) reads the old faceVide before it is set to 1 here. The value 1 then applies
        // to the next switch.
        playVideo(0);
        faceVide = 1;
        teType = "-1";
        onPlayView();
    }

    /**
     * Only a finished lesson advances. Inside the list, the next row plays when clickIndex still
     * matches. At the end of the list, upidIndex moves to the next section; for example, with
     * three sections and upidIndex 2 it becomes 3 and shows the last-video toast. Otherwise the
     * new section's lessons are fetched.
     */
    private void autoNextVideo() {
        Log.i("autoNextVideo===", "=================");
        if (playLesson == null || playLesson.getTrainState() != 2) {
            return;
        }
        if (videoIndex < lessonList.size() - 1 && clickIndex == videoIndex) {
            clickIndex = videoIndex + 1;
            faceVide = 1;
            Log.i("自动播放下一个视频==", "faceVide==" + faceVide);
            playVideo(0);
        } else {
            upidIndex++;
            if (upidList != null && upidIndex < upidList.size()) {
                String subjectid = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getSubjectId();
                long changedUpid = upidList.get(upidIndex).getId();
                Log.i("新upid===", "=======" + upidList.get(upidIndex).getId());
                TheoryLearnUtil learnUtil = new TheoryLearnUtil(this, progressDialogView, upidList, subjectid, "1", changedUpid, new TheoryLearnUtil.LessonSectionInterface() {
                    @Override
                    public void getLessonSection(ArrayList<Lesson> list) {
                        // The resume position of the old lesson is saved before the list is
                        // replaced. Then a new adapter is set, both indices reset to 0 and the
                        // first lesson plays with a face check pending.
                        if (list != null && list.size() > 0) {
                            // 先记录当前播放课时的位置
                            learnPosition();

                            lessonList.clear();
                            lessonList = list;
                            adapter = new VideoLearningAdapter(TheoryPlayActivity.this, lessonList);
                            lvVideoList.setAdapter(adapter);
                            clickIndex = 0;
                            videoIndex = 0;
                            faceVide = 1;
                            Log.i("夸大刚播放下一个视频==", "faceVide==" + faceVide);
                            playVideo(0);
                        } else {
                            showToast("暂未获取到新的视频资源,请返回上一个页面重新选择。");
                            onPauseRecordTime();
                        }
                    }
                });
                learnUtil.getLessonSection(false);
            } else {
                showToast("当前已是最后一个视频！");
                onPauseView();
            }
        }

    }

    /**
     * 全屏或退出全屏执行方法
     */
    private void onVideoPlaySize(int visibility, int layoutHeight) {
        // Full screen fills the parent with the video and hides the list and navigation bar.
        // Otherwise the list comes back and the video uses the given height.
        lyStateLayout.setVisibility(visibility);
        lyStudyProgress.setVisibility(visibility);
        if (isFullScreen) {
            lvVideoList.setVisibility(View.GONE);
            rlNavigation.setVisibility(View.GONE);
            mSurfaceView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            lvVideoList.setVisibility(View.VISIBLE);
            rlNavigation.setVisibility(View.VISIBLE);
            mSurfaceView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, layoutHeight));
        }
    }

    /**
     * Requesting portrait triggers onConfigurationChanged, which restores the portrait layout.
     */
    private void onMinScreen() {
        isFullScreen = false;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        imgBtnFullScreen.setImageResource(R.drawable.max_screen);
        // Cancels the pending hide (SHOW_VIDEO_STATE) so controls are not hidden after leaving
        // full screen.
        handlerUtil.removeMessages(HandlerUtil.SHOW_VIDEO_STATE);
    }

    /** 保存时间记录 */
    private void addLessonRecord(final long id, final int currentTime) {
        // Only positions above 6000 and not past the video's duration are stored, so 4000 is
        // skipped and a value beyond the length is rejected.
        if (lessonRecordUitl != null) {
            if (currentTime > 6000 && currentTime <= theoryPlayUtil.getDuration()) {
                LessonRecord lessonRecord = new LessonRecord(id, currentTime);
                lessonRecordUitl.addLessonRecord(lessonRecord);
            }
        }
    }

    /**
     * Saves currentPosition, not a fresh player reading, for the playing lesson under its section
     * upid. It does nothing without a lesson or user training info, and only stores positions
     * above 5000. An existing row for the train, subject and upid is updated; otherwise a new one
     * is inserted.
     */
    private void learnPosition() {
        Log.i("learnPosition====", "====isLearing==" + SelrizaApp.getAppobj().isLearing());
        if (playLesson == null || SelrizaApp.getAppobj().getUserinfo() == null || SelrizaApp.getAppobj().getUserinfo().getUserTranInfo() == null) {
            return;
        }
        dbLearningPositon = new DBLearningPositon(this);
        long lessonId = playLesson.getId();
        String title = playLesson.getTitle();
        String path = playLesson.getFile_url();
        long systemTime = System.currentTimeMillis();
        long trainId = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getUserTrainId();
        String trainSubjectid = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getSubjectId();
        String currentTime = HhmmssTimeUtil.DateToStr(systemTime);
        long upid = playLesson.getUp_id();
        entity = new LearningPositionEntity(upid, lessonId, title, path, currentPosition, currentTime);
        if (currentPosition > 5000) {
            int id = dbLearningPositon.queryLearningPositionExist(trainId, trainSubjectid, upid);
            if (id <= 0) {
                dbLearningPositon.insertLearningLessonPosition(entity);
                Log.i("不存在", id + "");
            } else {
                int count = dbLearningPositon.updateLearningLessonPosition(entity, id);
                Log.i("存在", count + "");
            }
        }
    }

    /***
     * 返回上层目录执行
     */
    private void onFinishActivity() {
        // Pauses the player before finishing through AppManager, so the player is stopped before
        // onDestroy reads the position.
        theoryPlayUtil.onPuase();
        AppManager.getInstance().finishActivity(this);
    }
}
