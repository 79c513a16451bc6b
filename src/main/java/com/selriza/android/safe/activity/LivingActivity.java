/*
 * Runs a face liveness check inside a training flow and hands a passed face image on for upload.
 * onCreate reads the action count and timeout from the user's training config, builds the progress
 * dialog and a FaceUploadUtil, and then calls startLive. startLive sets static Bulider fields and
 * launches LiveActivity with resultCallBack. The callback either signs the user out, sends a
 * passed image to onCommitFace, or reports failure with code 20 through faceUploadUtil. The static
 * Bulider fields are also written by LivingSignActivity, so whichever activity last calls
 * startLive decides their values.
 */
package com.selriza.android.safe.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import cn.cloudwalk.libproject.Bulider;
import cn.cloudwalk.libproject.LiveActivity;
import cn.cloudwalk.libproject.callback.ResultCallBack;

import com.selriza.android.library.BaseActivity;
import com.selriza.android.library.view.ProgressDialogView;
import com.selriza.android.library.view.ToastUtil;
import com.selriza.android.safe.SelrizaApp;
import com.selriza.android.safe.entity.UserTrainInfoConfig;
import com.selriza.android.safe.util.FaceUploadUtil;
import com.selriza.android.safe.util.Utils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class LivingActivity extends BaseActivity  {
    public static String licence = "MDQwMjE2gh4tZSYrB7Boy3Q6lQrqffc7IlUv5+ax6uIf5+vn1qmw0Gx91uac8Kzm6Nfz9nvq4epqnvBn6fgh7qvh6+Jo4nvb5lOk3+Af3fLz3vhk0+ea5+jy6Qft9+id0+/g8aVm9frr";

    /**
     * Passed as the last argument to setLives.
     */
    public static int liveLevel = 1;

    String type = "";
    //任务活动ID
    String trainLessonId = "";
    //可做动作数
    public int liveCount = 3;
    //人脸识别动作用时
    private int vivoDetectTimeout = 0;

    /**
     * Starts at 0, is replaced by the "currentPosition" extra when present, and is passed with
     * every failure report.
     */
    int currentPosition = 0;

    //用户信息配置
    UserTrainInfoConfig config;
    FaceUploadUtil faceUploadUtil;

    /**
     * Set true in onDestroy and false in onResume; while true, the callback treats even a passed
     * image as a failure.
     */
    boolean isDestory = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SelrizaApp.getAppobj().setOpenCamera(true);
        Log.i("livingActivity","onCreate----");
        // Both liveCount and the timeout come from this config right away, so the user's training
        // info must be loaded before this activity starts.
        config = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getConfig();

        liveCount = config.getVIVO_CHECK_TIME();
        vivoDetectTimeout = config.getVIVO_DETECT_TIMEOUT();

        // A zero or negative timeout falls back to 10, so 0 and -5 both become 10, while 15 is
        // kept; the value becomes Bulider.timerCount.
        if(vivoDetectTimeout <= 0) vivoDetectTimeout = 10;

        // Backing out of the dialog goes through onBackPressed and is reported as a failed check.
        progressDialogView = ProgressDialogView.createDialog(this,new ProgressDialogView.BackInterface(){
            @Override
            public void onBack() {
                onBackPressed();
            }
        });
        type = getIntent().getStringExtra("from");
        trainLessonId = getIntent().getStringExtra("trainLessonId");
        currentPosition = getIntent().getIntExtra("currentPosition",currentPosition);

        // Built after the intent extras are read, so it gets the real type and position; it also
        // shares this activity's progress dialog.
        faceUploadUtil = new FaceUploadUtil(type,currentPosition,this,progressDialogView);

        startLive();
    }
    @Override
    protected void onResume() {
        super.onResume();
        isDestory = false;
        Log.i("livingActivity","onResume----");
        // With no callback registered, no result can arrive, so the screen exits; the sign-out
        // branch needs AUTO_SIGN_OUT to hold 10, whereas startLive sets it to 9.
        if(Bulider.mResultCallBack == null){
            Log.i("livingActivity onResume","回调结果为空====");
            if(Bulider.AUTO_SIGN_OUT == 10){
                ToastUtil.showToast(this,"长时间没有验证，自动退出登录！",Toast.LENGTH_SHORT);
                Utils.onExit(this);
            }else{
                onBackPressed();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i("livingActivity","onPause----");
        // The camera flag set true in onCreate is cleared here and again in onDestroy, and the
        // dialog is dismissed so it does not stay up while paused.
        SelrizaApp.getAppobj().setOpenCamera(false);
        if(progressDialogView != null && progressDialogView.isShowing()) progressDialogView.dismiss();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i("livingActivity","onStop----");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SelrizaApp.getAppobj().setOpenCamera(false);
        isDestory = true;
    }

    @Override
    public void onBackPressed() {
        // super is not called; the failure report with code 20 through faceUploadUtil takes the
        // place of the default back action.
        faceUploadUtil.onFaceResult("验证失败！",false,currentPosition,20);

    }

    public void startLive(){
        // These static fields stay set after this call and apply to any later use of Bulider.
        Bulider.licence = licence;
        Bulider.timerCount = vivoDetectTimeout;
        Bulider.AUTO_SIGN_OUT = 9;
        Bulider.onlineAutomaticReturn = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getConfig().getONLINE_AUTOMATIC_RETURN();

        // Six action type codes, in this order, are passed to setLives together with liveCount.
        ArrayList<Integer> types = new ArrayList<>();
        types.add(1005);
        types.add(1002);
        types.add(1003);
        types.add(1000);
        types.add(1001);
        types.add(1004);

        new Bulider()
                .setLicence(licence)
                .isResultPage(true)
                .setLives(types,liveCount,true,true,liveLevel)
                .setResultCallBack(resultCallBack)
                .startActivity(LivingActivity.this, LiveActivity.class);
    }

    ResultCallBack resultCallBack = new ResultCallBack() {
        @Override
        public void result(boolean isPassed, boolean isFinished, String message, double score, int facecode, byte[] imageData, HashMap<Integer, byte[]> extras) {
            Log.i("livingActivity===","活体检测的结果================================");
            // The sign-out code is checked first, whatever isPassed says; only a passed, non-empty
            // image while not destroyed goes on to upload, and everything else fails with code 20.
            if(facecode == Bulider.AUTO_SIGN_OUT){
                ToastUtil.showToast(LivingActivity.this,"长时间没有验证，自动退出登录！",Toast.LENGTH_SHORT);
                Utils.onExit(LivingActivity.this);
            }else if(isPassed && imageData != null && imageData.length > 0 && !isDestory){
                onCommitFace(imageData);
            }else{
                faceUploadUtil.onFaceResult("验证失败！",false,currentPosition,20);
            }
        }

    };

    //照片准许上传
    public void onCommitFace(byte[] imageData){
        if(imageData != null) {
            // Returns null for an empty array; the empty case is already filtered out by the
            // callback.
            Bitmap bitmap = Bytes2Bimap(imageData);

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // The image is cut down to an 80x80 thumbnail, written as JPEG at quality 50 into bos,
            // and the thumbnail bitmap goes to commitFace with trainLessonId.
            Bitmap thumb = ThumbnailUtils.extractThumbnail(bitmap, 80, 80);
            thumb.compress(Bitmap.CompressFormat.JPEG, 50, bos);
            faceUploadUtil.commitFace(thumb,trainLessonId);
        }else {
            faceUploadUtil.onFaceResult("验证失败！",false,currentPosition,20);
        }
    }

    public Bitmap Bytes2Bimap(byte[] b) {
        // An empty array returns null without decoding; decodeByteArray itself also returns null
        // for data it cannot decode.
        if (b.length != 0) {
            return BitmapFactory.decodeByteArray(b, 0, b.length);
        }
        else {
            return null;
        }
    }

    /**
     * Created in onCreate, shared with faceUploadUtil, and dismissed in onPause if showing.
     */
    ProgressDialogView progressDialogView;

}
