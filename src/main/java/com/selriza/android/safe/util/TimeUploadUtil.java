/*
 * Counts a learner's online study seconds on a ChronometerView tick listener, reports them to the
 * server through APIClient.commitLearnTime, and pauses counting for face photo checks at scheduled
 * times. The counter lives in miss and the last sent value in uploadTime; flags, the photo
 * schedule and the lesson record id are shared through SelrizaApp and SelrizaSave. A screen builds
 * one instance, which registers the listener, then drives it with start or onVideoRecordStart,
 * onvideoRecordPause, faceSuccess after a photo, and onRecordStop or onDestroy. Every upload
 * answers through the single timeUpCallBack, which may rewrite miss, stop counting, force a logout
 * or offer a retry.
 */
package com.selriza.android.safe.util;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import com.selriza.android.library.AppManager;
import com.selriza.android.library.BaseActivity;
import com.selriza.android.library.StringUtil;
import com.selriza.android.library.exception.HttpException;
import com.selriza.android.library.http.ResponseInfo;
import com.selriza.android.library.http.callback.RequestCallBack;
import com.selriza.android.library.view.ProgressDialogView;
import com.selriza.android.library.view.ToastUtil;
import com.selriza.android.safe.R;
import com.selriza.android.safe.SelrizaApp;
import com.selriza.android.safe.SelrizaSave;
import com.selriza.android.safe.activity.LoginActivity;
import com.selriza.android.safe.activity.MainActivity;
import com.selriza.android.safe.dao.APIClient;
import com.selriza.android.safe.dao.db.DBLessonRecord;
import com.selriza.android.safe.entity.LessonRecord;
import com.selriza.android.safe.entity.UserTrainInfoConfig;
import com.selriza.android.safe.view.ChronometerView;

import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实时上传学时
 *
 */
public class TimeUploadUtil {
    private static final int PHOTO_REQUEST_GALLERY = 2;
    private static final int PHOTO_REQUEST_CUT = 3;
    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Elapsed-realtime stamp taken at pause; zero means no pause since the last onRecordStop, so
     * onVideoRecordStart restarts the clock instead of shifting it.
     */
    long recordingTime = 0;
    /**
     * Study seconds counted so far, seeded from sysTime in onTimeUpload and advanced by the tick
     * listener; a server day change can lower it in the upload callback.
     */
    int miss = 0;
    /**
     * Seconds value sent by the latest upload, kept so the final forced upload is not repeated for
     * the same value; it starts at -1 so a first forced upload at zero still goes through.
     */
    int uploadTime = -1;
    /**
     * Value of miss when a scheduled photo was started, compared on a day change so the callback
     * does not start a second photo for the same moment.
     */
    int faceTime = 0;

    /**
     * Built in onTimeUpload with the face-check message; it is separate from progressDialogView,
     * which is used for upload submits.
     */
    private ProgressDialogView mProgressDialogView;
    ModifyPhotos modifyphotos;
    /**
     * Config minutes turned into seconds to match miss: with 5 the tick uploads whenever miss is a
     * multiple of 300. Zero turns periodic uploads off, since each use checks it first.
     */
    int learn_interval_time = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getConfig().getLEARN_INTERVAL_TIME() * 60;//学时上传的时间间隔
    /**
     * Config maximum in minutes, also turned into seconds.
     */
    int learn_max_time = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getConfig().getLEARN_MAX_TIME() * 60;//最大学时
    private int updateFaceNum = 0;
    /**
     * Reloaded from config in onTimeUpload, so the initializer value only holds until the
     * constructor runs.
     */
    int faceEnable = 0; //0：不支持定时抓拍   1：正常定时抓拍
    /**
     * Set by every learnTimeUpload call and read by timeUpCallBack, so a response is handled with
     * the flag of the most recent submit.
     */
    boolean isCompelet = false; //是否学完
    /**
     * Built by each upload and used only in log entries; the callback empties it after handling a
     * response.
     */
    String strParams = ""; //学时提交的参数，用于记录异常
    /**
     * Player position taken by learnTimeUpload, sent divided by 1000 and passed as is to
     * onSaveVideoDuration on success.
     */
    int watchedProgress = 0;//视频观看进度
    long currentLessonId = 0; //播放的视频id


    Activity context;
    ChronometerView record_time;
    /**
     * Null when built with the TimeUploadInterface constructor; then progress, position and
     * duration are all sent as zero.
     */
    TheoryPlayUtil theoryPlayUtil;
    /**
     * Same object type as events would be, but each constructor fills only one of the two, and
     * every caller checks both for null.
     */
    VideoTimeUploadInterface videoEvent;
    TimeUploadInterface events;
    /**
     * Created on the first upload and reused; it is shown only for final submits while the
     * activity still exists.
     */
    ProgressDialogView progressDialogView;


    /**
     * Constructor for playing screens: keeps the player and the richer callback, leaves events
     * null, then wires the tick listener.
     */
    public TimeUploadUtil(Activity context, ChronometerView record_time, long sysTime, TheoryPlayUtil theoryPlayUtil, VideoTimeUploadInterface videoEvent) {
        this.context = context;
        this.record_time = record_time;
        this.theoryPlayUtil = theoryPlayUtil;
        this.videoEvent = videoEvent;
        onTimeUpload(context, record_time, sysTime);
    }

    /**
     * Constructor for screens without a player: only events is set, so onStopStudy, video progress
     * and finished marks are never sent.
     */
    public TimeUploadUtil(Activity context, ChronometerView record_time, long sysTime, TimeUploadInterface events) {
        this.context = context;
        this.record_time = record_time;
        this.events = events;
        onTimeUpload(context, record_time, sysTime);
    }



    /**
     * Seeds miss and hooks the tick logic. Counting happens only while the global record flag is
     * on and the training state counts as "1"; a missing or "0" state is treated as "1". On the
     * first tick the zero value is uploaded, unless a face photo is still needed. Later ticks show
     * prompts at the unfinished online time, start scheduled photos, add one second when no face
     * check is pending and upload on each interval boundary. When the server has said learning is
     * over, only one forced final upload is made.
     */
    private void onTimeUpload(final Activity context, final ChronometerView record_time, long sysTime) {
        faceEnable = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getConfig().getFACE_ENABLE();
        modifyphotos = new ModifyPhotos(context);
        mProgressDialogView = ProgressDialogView.createDialog(context);
        mProgressDialogView.setMessage("正在为您人像验证，请稍等");
        // sysTime is taken as seconds already studied and added to the starting zero.
        miss = (int) (miss + sysTime);//单位：秒
        if ("4".equals(SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getTrainState())) {
            ToastUtil.showToast(context, "请及时参加考试考核。", 0);
        }
        record_time.setOnChronometerTickListener(new ChronometerView.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(ChronometerView chronometerView) {
                // Redraws first, so the display shows the value before this tick's increment.
                setTrainTime(miss);

                //获取培训状态
                String trainState = "";
                if (SelrizaApp.getAppobj().getUserinfo().getUserTranInfo() != null) {
                    trainState = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getTrainState();
                }
                if (trainState.equals("0") || "".equals(trainState)) {
                    trainState = "1";
                }

                if (SelrizaApp.getAppobj().isFlagRecodetime() && "1".equals(trainState)) {
                    if (SelrizaApp.getAppobj().isLearing()) {
                        // First tick: a zero upload opens the server lesson record before any time
                        // is counted, unless a face photo must come first.
                        if (miss == 0) {
                            if (faceEnable == 1) {//需要在线拍照
                                if(SelrizaApp.getAppobj().isFaceEnable() && SelrizaApp.getAppobj().isIs_face_learn()){//人像验证已通过
                                    //上传学时
                                    learnTimeUpload(miss, false);
                                    miss++;
                                }else if(SelrizaApp.getAppobj().isIs_face_learn()){ //需要拍照
                                    //暂停计时
                                    SelrizaApp.getAppobj().setFlagRecodetime(false);
                                    SelrizaApp.getAppobj().setFaceEnable(false);
                                    //拍照
                                    if (!SelrizaApp.getAppobj().isOpenCamera()) {
                                        SelrizaApp.getAppobj().setOpenCamera(true);
                                        SelrizaApp.getAppobj().setMiss(miss);
                                        if (events != null) {
                                            events.photograph();
                                        }
                                        if (videoEvent != null) {
                                            videoEvent.photograph();
                                        }
                                    }
                                }else {
                                    //上传学时
                                    learnTimeUpload(miss, false);
                                    miss++;
                                }
                            } else {
                                //上传学时
                                learnTimeUpload(miss, false);
                                miss++;
                            }

                        } else {
                            if (!SelrizaApp.getAppobj().isLearing()) { //学时已满
                                //停止计时
                                SelrizaApp.getAppobj().setFlagRecodetime(false);
                                SelrizaApp.getAppobj().setExercisesTimeEnable(false);
                                SelrizaApp.getAppobj().setLearing(false);
                                learnTimeUpload(miss, false);
                                learnTimeOver("");
                                return;
                            }

                            // Fires once the counter equals the remaining online time in seconds,
                            // e.g. 90 minutes left gives 5400.
                            if (miss == SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getUnfinishedOnlineTime() * 60) {
                                if (SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getUnfinishedCentralizeTime() > 0) {
                                    new BaseActivity().showOneButtonDialog(context, true,  "温馨提示", "您的【现场学习】还未学，请前往驾校学习", "确定", null);
                                } else if ("4".equals(SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getTrainState())) {
                                    String note = "您已达到【结业考试】条件，请及时登录电脑端进行【结业考试】，【结业考试】通过后方可到管理部门打印培训证明";
                                    new BaseActivity().showOneButtonDialog(context, true,  "温馨提示", StringUtil.getStrSpannable(note,"登录电脑端", context.getResources().getColor(R.color.c_f44336)), "确定", null);
                                }
                            }

                            //随机拍照
                            if (faceEnable == 1) {//需要在线拍照
                                // The first entry of the random list is the next photo time in
                                // seconds; an empty or missing list is rebuilt from the current
                                // miss.
                                if (SelrizaApp.getAppobj().getRadomList() != null && SelrizaApp.getAppobj().getRadomList().size() > 0) {
                                    Log.i("是否定时人像==",  "getRadomList" + SelrizaApp.getAppobj().getRadomList().get(0) + "===miss==" + miss);
                                    // A photo is due once miss reaches the scheduled second and
                                    // face learning is on; counting halts and the camera opens
                                    // only if a screen callback is attached.
                                    if (miss != 0 && miss >= SelrizaApp.getAppobj().getRadomList().get(0) && SelrizaApp.getAppobj().isIs_face_learn()) { //到达拍照时间
                                        if (events != null||videoEvent!=null) { //暂停计时并关闭人像标志
                                            SelrizaApp.getAppobj().setFlagRecodetime(false);
                                            SelrizaApp.getAppobj().setFaceEnable(false);
                                            //弹出拍照界面
                                            if (!SelrizaApp.getAppobj().isOpenCamera()) { //已经在拍照中，就不再拍
                                                SelrizaApp.getAppobj().setOpenCamera(true);
                                                SelrizaApp.getAppobj().setMiss(miss);
                                                Utils.putExeptionLog("正常定时拍照==", "trainTime===" + miss, "", "");
                                                //记录拍照时的学时
                                                faceTime = miss;
                                                if (events != null) {
                                                    events.photograph();
                                                }
                                                if (videoEvent != null) {
                                                    videoEvent.photograph();
                                                }
                                            }
                                        }
                                    } else if (miss > SelrizaApp.getAppobj().getRadomList().get(0)) { // 异常
                                        SelrizaApp.getAppobj().setRadomList(MathUtil.randomCommon(miss));

                                    }
                                } else {
                                    SelrizaApp.getAppobj().setRadomList(MathUtil.randomCommon(miss));
                                }
                            }

                            //增加学时
                            if ((faceEnable == 1 && SelrizaApp.getAppobj().isFaceEnable() && SelrizaApp.getAppobj().isIs_face_learn()) || faceEnable == 0) {
                                miss++;
                            }

                            // Uploads on each interval boundary, e.g. interval 300 and miss 600,
                            // but only when no face check is pending.
                            if (learn_interval_time != 0 && miss % learn_interval_time == 0 && ((faceEnable == 1 && SelrizaApp.getAppobj().isFaceEnable() && SelrizaApp.getAppobj().isIs_face_learn()) || faceEnable == 0)) {
                                //更新定时人像抓拍
                                UserTrainInfoConfig userTrainInfoConfig = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getConfig();
                                //矫正定时人像抓拍
                                if (SelrizaApp.getAppobj().getRadomList() != null && SelrizaApp.getAppobj().getRadomList().size() > 0 && miss - SelrizaApp.getAppobj().getRadomList().get(0) > (userTrainInfoConfig.getFACE_CHECK_RANDOM_MAX() * 60)) {
                                    SelrizaApp.getAppobj().getRadomList().set(0, miss + (userTrainInfoConfig.getFACE_CHECK_RANDOM_MIN() * 60));
                                }
                                learnTimeUpload(miss, false);
                            }
                        }
                    } else {
                        // Learning has ended on the server: miss no longer grows, so this only
                        // sends when it already sits on an interval boundary not yet uploaded,
                        // with compelet true so the dialog and retry flow apply.
                        if (learn_interval_time != 0 && miss % learn_interval_time == 0 && uploadTime != miss) {
                            learnTimeUpload(miss, true); //最后一次上传学时，强制提交
                            return;
                        }
                    }
                }
            }
        });

    }


    /**
     * Starts a fresh count only if the user has a registered face photo; without one the record
     * flag is switched off and a video screen is told why.
     */
    public void start() {
        if (SelrizaApp.getAppobj().getUserinfo().getFaceUrl() == null || "".equals(SelrizaApp.getAppobj().getUserinfo().getFaceUrl())) {
            SelrizaApp.getAppobj().setFlagRecodetime(false);
            if (videoEvent != null) {
                videoEvent.onStopStudy("无注册照将无法记录学时，请前往个人中心添加注册照");
            }
        } else {
            System.out.println("启动计时start()");
            record_time.setBase(SystemClock.elapsedRealtime());
            record_time.start();
        }
    }

    /**
     * Resumes after a pause: the chronometer base is moved forward by the paused span, so the
     * widget leaves out the pause. Like start, it refuses when no face photo is registered.
     */
    public void onVideoRecordStart() {
        Log.i("curry==", "onVideoRecordStart===" + miss);
        if (SelrizaApp.getAppobj().getUserinfo().getFaceUrl() == null || "".equals(SelrizaApp.getAppobj().getUserinfo().getFaceUrl())) {
            SelrizaApp.getAppobj().setFlagRecodetime(false);
            if (videoEvent != null) {
                videoEvent.onStopStudy("无注册照将无法记录学时，请前往个人中心添加注册照");
            }
        } else {
            if (recordingTime != 0) { // 暂停后恢复计时
                record_time.setBase(record_time.getBase() + (SystemClock.elapsedRealtime() - recordingTime));
            } else {
                record_time.setBase(SystemClock.elapsedRealtime());
            }
            // Takes back one second unless the value is a whole minute: 125 becomes 124, while 120
            // and values of 1 or less are kept.
            if (miss > 1 && miss % 60 != 0) {
                miss--;
            }
            setTrainTime(miss);
            record_time.start();
        }
    }

    /**
     * Only changes the display. The parameter hides the field, so on zero the saved train time is
     * shown (a saved 360 is shown as 360 seconds) while the field stays 0.
     */
    private void setTrainTime(int miss) {
        if (miss == 0) {
            if (SelrizaSave.getTrainTime(context) > 0) {
                miss = SelrizaSave.getTrainTime(context);
            }
        }
        record_time.setText(HhmmssTimeUtil.FormatMiss(miss));
    }

    /**
     * Freezes the display and stores the pause moment for onVideoRecordStart to shift the base.
     */
    public void onvideoRecordPause() {
        setTrainTime(miss);
        record_time.stop();
        recordingTime = SystemClock.elapsedRealtime();
    }

    /**
     * Called after a passed face photo: uploads a zero first if nothing was counted yet, adds the
     * second that the halted tick skipped, and restarts the clock.
     */
    public void faceSuccess() {
        if (miss == 0) {
            Log.i("00000000000", "6");
            //上传学时
            learnTimeUpload(miss, false);
        }
        miss++;
        // With 300 stored at photo time and miss at 301, the increment gives 302, two ahead, so it
        // is cut back to 301; one ahead is left as is.
        if(miss - SelrizaApp.getAppobj().getMiss() == 2){//校正拍照前后多计的一秒
            miss = miss - 1;
        }
        setTrainTime(miss);
        record_time.setBase(SystemClock.elapsedRealtime() - recordingTime);
        record_time.start();
    }

    /**
     * Zeroes the pause stamp so the next onVideoRecordStart sets a fresh base rather than shifting
     * the old one.
     */
    public void onRecordStop() {
        //初始化
        recordingTime = 0;
        record_time.stop();
        record_time.setBase(SystemClock.elapsedRealtime());//计时归零
    }

    /**
     * Clears the widget and counter; the upload callback checks record_time for null before
     * redrawing, since a response can arrive after this.
     */
    public void onDestroy() {
        onRecordStop();
        record_time = null;
        miss = 0;
    }

    /**
     * Falls back to the daily maximum message when no text is given; the dialog is not cancelable.
     */
    public void learnTimeOver(String overInfo) {//达到最大学时
        if (overInfo == null || "".equals(overInfo)) {
            overInfo = "今日已学满最大学时，系统将不再计时";
        }
        new BaseActivity().showOneButtonDialog(context, false, "", overInfo, "确定", null);
    }

    /**
     * 实时上传当前时长
     *
     * @param trainTime 以秒为单位
     */
    public void learnTimeUpload(int trainTime, final boolean compelet) {
        this.isCompelet = compelet;
        String userTrainId = "" + SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getUserTrainId();
        String userTrainLessonId = SelrizaApp.getAppobj().getUserTrainLessonId();
        String faceLogId = SelrizaApp.getAppobj().getFaceLogId();
        String finishedIds = SelrizaApp.getAppobj().getContents().getFinishedIds(); //已完成的视频和理论id

        currentLessonId = SelrizaApp.getAppobj().getContents().getCurrentLessonId();//正在播放的视频id

        String contents = SelrizaApp.getAppobj().getContentsToString();//本次学习内容id
        double progress = 0;
        int duration = 0;
        if (theoryPlayUtil != null) {
            progress = theoryPlayUtil.getPlayPro();
            watchedProgress = (theoryPlayUtil.getCurrentPosition());
            Log.e("curry==", "watchedProgress=" + watchedProgress);
            duration = theoryPlayUtil.getDuration();
            // On a final submit while still learning, the position is set to the full duration so
            // the lesson is reported as watched to the end.
            if (compelet && SelrizaApp.getAppobj().isLearing()) {
                watchedProgress = duration;
            }
            // Progress under 0.1 with the position at the full duration counts as inconsistent;
            // the position is then taken from the local lesson record, or 0 when none exists, and
            // the raw values are logged.
            if (progress < 0.1 && duration == watchedProgress) { //进度与观看位置不一致时，从本地记录取观看进度
                LessonRecord lessonRecord = new DBLessonRecord(context).queryLessonRecord(currentLessonId);
                if (lessonRecord != null) {
                    watchedProgress = lessonRecord.getDuration();
                } else {
                    watchedProgress = 0;
                }
                String param = "userTrainId=" + userTrainId + ";userTrainLessonId=" + userTrainLessonId + ";progress=" + String.valueOf(progress) + ";duration=" + String.valueOf(duration) + ";watchedProgress=" + String.valueOf(theoryPlayUtil.getCurrentPosition());
                Utils.putExeptionLog("watchedProgress数据异常==", param, "", "");
                Log.e("curry==", "watchedProgress数据异常,param=" + param);
            }
        }

        // A zero or negative count falls back to the locally saved seconds, so a restarted screen
        // does not report zero.
        if (trainTime <= 0 && SelrizaSave.getTrainTime(context) > 0) {//本地学时为0时使用保存的学时
            trainTime = SelrizaSave.getTrainTime(context);
        }

        //监控本地学时上传正常，服务器却没有记录
        if ("".equals(userTrainLessonId) && trainTime / 60 > 0) {
            userTrainLessonId = SelrizaApp.getAppobj().getUserTrainLessonId();
            if ("".equals(userTrainLessonId)) {
                Utils.putExeptionLog("培训记录id异常==", "userTrainId=" + userTrainId + "&userTrainLessonId=" + userTrainLessonId + "&faceLogId=" + faceLogId + "&trainType=" + 3 + "&trainTime=" + trainTime + "&contents=" + contents
                        + "&finishedIds=" + finishedIds + "&currentLessonId=" + currentLessonId + "&progress=" + progress + "&watchedProgress=" + watchedProgress / 1000
                        + "&videoTime=" + duration / 1000 + "&version=" + TelephoneUtil.getVersion(), "", "");
            }
        }
        String trainMinutes = "" + trainTime / 60;

        this.uploadTime = trainTime;//更新上次学时时间
        SelrizaSave.setTrainTime(context, this.uploadTime);

        String trainType = "3";

        strParams = "userTrainId=" + userTrainId + "&userTrainLessonId=" + userTrainLessonId + "&faceLogId=" + faceLogId + "&trainType=" + trainType + "&trainTime=" + trainMinutes + "&contents=" + contents
                + "&finishedIds=" + finishedIds + "&currentLessonId=" + currentLessonId + "&progress=" + LocationManager.doubleToString("#.00", progress) + "&watchedProgress=" + watchedProgress / 1000
                + "&videoTime=" + duration / 1000 + "&version=" + TelephoneUtil.getVersion() + "&ip=" + TelephoneUtil.getPhoneIp();

        Log.i("curry==", "上传学时参数==" + strParams);

        if (progressDialogView == null) {
            progressDialogView = ProgressDialogView.createDialog(context);
            progressDialogView.setMessage("正在提交学时...");
        }
        // Only final submits show the blocking dialog, and only while this activity is still open.
        if (compelet && context != null && AppManager.isActivityExist(context.getClass())) {
            progressDialogView.show();
        }
        new APIClient().commitLearnTime(context, strParams, timeUpCallBack);
    }


    /**
     * Shared handler for every upload. A false result is logged and either forces a logout on code
     * 3 or shows the server message. A true result saves video progress, marks the video finished
     * on code 99, and applies data fields: finishedTime, the lesson record id with day-change
     * handling, trainState and isLearing. strParams is emptied after each handled response.
     */
    RequestCallBack<String> timeUpCallBack = new RequestCallBack<String>() {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            if (isCompelet && context != null && AppManager.isActivityExist(context.getClass())) { //只有学完提交时才显示进度对话框
                if (progressDialogView != null && progressDialogView.isShowing()) {
                    progressDialogView.dismiss();
                }
            }

            String result = responseInfo.result;
            try {
                JSONObject jsonObject = new JSONObject(result);

                Log.i("上传学时result===", result);
                if (!jsonObject.optBoolean("success")) {
                    String errorMsg = "";
                    if (jsonObject.optString("msg") != null && !"".equals(jsonObject.optString("msg"))) {
                        errorMsg = jsonObject.optString("msg");
                    }
                    Utils.putExeptionLog("学时提交的请求参数==" + strParams, String.valueOf(miss), "onSuccess:上传学时返回false==result==" + result, SelrizaSave.getProjectHost(SelrizaApp.getAppobj().getBaseContext()) + "/upload/user/train/lessons?");
                    // Code 3 means the account signed in elsewhere: playback pauses, the login
                    // screen opens with type 2 and the message, all activities close and caches
                    // are cleared.
                    if (jsonObject.optInt("code") == 3) { //帐号在其他地方登录，退出到登录界面
                        if ("".equals(errorMsg)) {
                            errorMsg = "您的帐号在其他地方登录，被迫退出登录";
                        }
                        SelrizaApp.getAppobj().setFaceEnable(false);
                        if (theoryPlayUtil != null) {
                            theoryPlayUtil.onPuase();
                        }
                        ToastUtil.showToast(context, errorMsg, 1);
                        Intent intent = new Intent(context, LoginActivity.class);
                        intent.putExtra("type", 2);
                        intent.putExtra("msg", errorMsg);
                        context.startActivity(intent);
                        AppManager.getInstance().finishAllActivity();
                        Utils.onClearAllCache(context);
                    } else {
                        ToastUtil.showToast(context, errorMsg, 0);
                    }
                    strParams="";
                    return;
                }
                if (jsonObject.optBoolean("success")) {
                    if (videoEvent != null) {
                        videoEvent.onSaveVideoDuration(currentLessonId, watchedProgress);
                        if (jsonObject.optInt("code") == 99) { //视频播放完成，标记为已完成
                            videoEvent.setFinishedVideo(currentLessonId, isCompelet);
                        }
                    }
                    if (isCompelet || jsonObject.optInt("code") == 99) { //学完或视频播放完成时记录参数+结果
                        Utils.putExeptionLog("学时交的请求参数" + strParams, String.valueOf(miss), "学完变色成功：" + result, SelrizaSave.getProjectHost(SelrizaApp.getAppobj().getBaseContext()) + "/upload/user/train/lessons?");
                    }
                    if (jsonObject.has("data") && jsonObject.optJSONObject("data") != null) {
                        JSONObject data = jsonObject.optJSONObject("data");

                        // Keeps the stored finished time when the response omits it, so callbacks
                        // always get a value.
                        int finishedTime = SelrizaApp.getAppobj().getFinishedTime();
                        if (data.has("finishedTime")) {
                            finishedTime = data.optInt("finishedTime");
                            SelrizaApp.getAppobj().setFinishedTime(finishedTime);
                        }
                        if (events != null) {
                            events.setTime(finishedTime);
                        }
                        if (videoEvent != null) {
                            videoEvent.setTime(finishedTime);
                        }
                        String userTrainLessonId = data.optString("userTrainLessonId");
                        if (data.has("userTrainLessonId") && data.optString("userTrainLessonId") != null && !userTrainLessonId.equals("") && !"null".equals(userTrainLessonId)) {
                            Log.i("上传学习成功", userTrainLessonId);
                            String savedUserTrainLessonId = SelrizaApp.getAppobj().getUserTrainLessonId();
                            // A new record id while another is saved means the server started a
                            // new day. yesterdayTime minutes are removed from both counters:
                            // uploadTime 7200 with yesterdayTime 100 becomes 7200 - 6000 = 1200,
                            // which is then saved as today's time.
                            if (!"".equals(savedUserTrainLessonId) && !userTrainLessonId.equals(savedUserTrainLessonId)) {
                                //跨天了
                                int yesterdayTime = data.optInt("yesterdayTime");//前一天的时间（单位：分钟）

                                //保存新的培训记录id
                                SelrizaSave.setUserTrainLessonId(context, userTrainLessonId);
                                //更新学时(减去前一天的时间)
                                Log.i("curry==", "miss1=" + miss);
                                int previousUploadTime = uploadTime;
                                miss = miss - yesterdayTime * 60;
                                uploadTime = uploadTime - yesterdayTime * 60;
                                Log.i("curry==", "miss2=" + miss);
                                //更新本地学时为当天的学时
                                SelrizaSave.setTrainTime(context, uploadTime);
                                SelrizaApp.getAppobj().setMiss(uploadTime);
                                //更新定时人像抓拍
                                SelrizaApp.getAppobj().getRadomList().clear();
                                SelrizaApp.getAppobj().setRadomList(MathUtil.randomCommon(miss));
                                //拍照
                                if (!SelrizaApp.getAppobj().isOpenCamera() && faceTime != previousUploadTime) {
                                    //弹出拍照界面
                                    if (events != null) {
                                        events.photograph();
                                    }
                                    if (videoEvent != null) {
                                        videoEvent.photograph();
                                    }
                                }
                                // A negative count after subtraction is only logged; the value is
                                // kept.
                                if (miss < 0) { //记录跨天时间异常
                                    Utils.putExeptionLog("学时交的请求参数" + strParams, String.valueOf(miss), "跨天时间出现异常了：" + result, SelrizaSave.getProjectHost(SelrizaApp.getAppobj().getBaseContext()) + "/upload/user/train/lessons?");
                                }
                            } else {
                                Log.i("curry==", "保存培训记录==" + userTrainLessonId);
                                //保存培训记录
                                SelrizaSave.setUserTrainLessonId(context, userTrainLessonId);
                            }
                        } else {
                            Utils.putExeptionLog("学时交的请求参数" + strParams, String.valueOf(miss), "后台返回的培训id异常：" + result, SelrizaSave.getProjectHost(SelrizaApp.getAppobj().getBaseContext()) + "/upload/user/train/lessons?");
                        }

                        // The server state replaces the local one, so later ticks stop counting
                        // when it is no longer "1".
                        if (data.has("trainState") && data.optString("trainState") != null) {
                            if (!data.optString("trainState").equals("1")) {
                                //培训状态异常时记录日志
                                Utils.putExeptionLog("学时交的请求参数" + strParams, String.valueOf(miss), "培训状态异常：" + result, SelrizaSave.getProjectHost(SelrizaApp.getAppobj().getBaseContext()) + "/upload/user/train/lessons?");
                            }
                            SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().setTrainState(data.optString("trainState"));
                            // States "4" and "6" stop counting; the message depends on exam
                            // settings, and confirming opens MainActivity with from set to login.
                            if ("4".equals(data.optString("trainState")) || "6".equals(data.optString("trainState"))) {
                                //不记时状态，记录参数+结果
                                Utils.putExeptionLog("学时提交的请求参数==" + strParams, String.valueOf(miss), "onSuccess:当前学习状态为不记时==result==" + result, SelrizaSave.getProjectHost(SelrizaApp.getAppobj().getBaseContext()) + "/upload/user/train/lessons?");

                                String finishMessage = "";
                                if("4".equals(data.optString("trainState"))){
                                    finishMessage = "恭喜您，当前计划学时达到，请参加“考试考核”，考试通过后即完成培训!";
                                }else if ((SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().isExam() && SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getConfig().getIS_EXAM_ANYTIME() == 1) || SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getConfig().getIS_QINGDAO_SAFETY() == 1) {
                                    finishMessage = "恭喜您，当前计划培训完成，可参加考试考核!";
                                } else {
                                    finishMessage = "恭喜您完成当前计划培训，之后学习将不计时！";
                                }
                                new BaseActivity().showOneButtonDialog(context, false,  "", finishMessage, "确定",
                                        new BaseActivity.MyCallback() {
                                            @Override
                                            public void onclick() {
                                                Intent intent = new Intent(context, MainActivity.class);
                                                intent.putExtra("from", "login");
                                                context.startActivity(intent);
                                            }
                                        });
                            }
                        }
                        // When the server says learning is over, the counter goes back to the last
                        // uploaded value, so seconds counted after that upload are dropped from
                        // the display.
                        if (data.has("isLearing") && data.optString("isLearing") != null) { //是否正在学习中
                            SelrizaApp.getAppobj().setLearing(data.optBoolean("isLearing"));
                            if (!data.optBoolean("isLearing")) {
                                miss = uploadTime;
                                //更新本地学时
                                if (record_time != null) {
                                    setTrainTime(miss);
                                }
                                //不再计时，记录参数+结果
                                Utils.putExeptionLog("学时提交的请求参数" + strParams, String.valueOf(miss), "onSuccess===》result==" + result, SelrizaSave.getProjectHost(SelrizaApp.getAppobj().getBaseContext()) + "/upload/user/train/lessons?");
                                String overInfo = "";
                                if (data.has("msg")) {
                                    overInfo = data.optString("msg");
                                }
                                if (StringUtil.isNullOrEmpty(overInfo)) {
                                    overInfo = "今日已学满最大学时，系统将不再计时";
                                }
                                if (videoEvent != null) {
                                    videoEvent.onStopStudy(overInfo);
                                }
                            }
                        }
                    }
                } else {
                    ToastUtil.showToast(context, "返回数据异常", 0);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Utils.putExeptionLog("学时提交的请求参数" + strParams, String.valueOf(miss), "onSuccess:解析返回的学时数据异常error==" + e.getLocalizedMessage(), SelrizaSave.getProjectHost(SelrizaApp.getAppobj().getBaseContext()) + "/upload/user/train/lessons?");
            }
            strParams="";
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            System.out.println("失败==" + error.getLocalizedMessage());
            System.out.println("miss===" + miss);
            System.out.println("unfinishedOnlineTime===" + SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getUnfinishedOnlineTime());
            //记录提交失败的参数+结果
            Utils.putExeptionLog("学时提交的请求参数" + strParams, String.valueOf(miss), "error" + error.getLocalizedMessage(), SelrizaSave.getProjectHost(SelrizaApp.getAppobj().getBaseContext()) + "/upload/user/train/lessons?");

            // Parameters stay set after a failed final submit, while others are emptied.
            if (!isCompelet) {
                strParams="";
            }
            if (isCompelet && context != null && AppManager.isActivityExist(context.getClass())) { //学完提交时关闭进度对话框
                if (progressDialogView != null && progressDialogView.isShowing()) {
                    progressDialogView.dismiss();
                }
            }
            if (miss == SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getUnfinishedOnlineTime() * 60 || isCompelet) {
                if (videoEvent != null) {//通知视频界面停止学习
                    videoEvent.onStopStudy("-1");
                }
                if (context != null && AppManager.isActivityExist(context.getClass())) {
                    new BaseActivity().showTwoButtonDialog(context, "温馨提示", "你有学时提交失败，是否重新提交？(取消可能会丢失学时)", "确定", "取消", new BaseActivity.MyCallback() {
                        @Override
                        public void onclick() {
                            learnTimeUpload(miss, isCompelet);
                        }
                    }, new BaseActivity.MyCallback() {
                        @Override
                        public void onclick() {
                            if (isCompelet) { //关闭当前界面
                                Log.i("提交学时失败==", "取消提交学时=====");
                                AppManager.getInstance().finishActivity(context);
                            } else { //清除缓存并退出应用
                                Utils.onClearAllCache(context);
                                AppManager.getInstance().AppExit(context);
                            }

                        }
                    });
                }
            } else {
                String errorMsg = "上传学时连接超时。";
                // NONE from getAPNType is treated as having no network connection.
                if (NetworkType.getAPNType(context) == NetworkType.NONE) {
                    errorMsg = "您的手机没有联网，请确保网络正常，以免造成学时丢失。";
                }
                ToastUtil.showToast(context, errorMsg, 1);
            }
        }
    };


    /**
     * Callbacks for playing screens: besides photograph and setTime they receive stop messages,
     * watched positions and finished-video marks from the upload handling.
     */
    public interface VideoTimeUploadInterface extends TimeUploadInterface {
        /**
         * 停止学习并提示
         */
        void onStopStudy(String overInfo);
        /**
         * 保存视频观看进度
         */
        void onSaveVideoDuration(long lesId, int watchProgress);

        /**
         * 标记完成视频
         */
        void setFinishedVideo(long lesId, boolean compelet);
    }

    /**
     * Callbacks every screen must provide: photograph is called when a face check is due, and
     * setTime with the server finished time after a successful upload.
     */
    public interface TimeUploadInterface {
        /**
         * 定时拍照
         */
        void photograph();

        void setTime(int time);
    }


    /**
     * Returns null once onDestroy has run.
     */
    public ChronometerView getChronometer() {
        return record_time;
    }

}
