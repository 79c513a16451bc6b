/*
 * Takes a face photo and passes it on according to the "from" extra. For "4" it returns the image
 * as Base64 to the caller with result code 20; otherwise FaceUploadUtil uploads it for the
 * training lesson. While the screen is open, the exercise timer and time recording are switched
 * off. In project state 2, unless from is "1", an AutoSignOut countdown logs the user out if no
 * verification happens in time. isTakePicture links the exit paths: once it is set, onStop no
 * longer reports the "not yet photographed" failure, and onBack sets it so that failure is
 * reported only once.
 */
package com.selriza.android.safe.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import cn.cloudwalk.libproject.util.AutoSignOut;

import com.tb.android.lib.camera.CameraPreview;
import com.tb.android.lib.camera.PictureCallback;
import com.selriza.android.library.AppManager;
import com.selriza.android.library.BaseActivity;
import com.selriza.android.library.view.ProgressDialogView;
import com.selriza.android.library.view.ToastUtil;
import com.selriza.android.safe.R;
import com.selriza.android.safe.SelrizaApp;
import com.selriza.android.safe.SelrizaSave;
import com.selriza.android.safe.util.FaceUploadUtil;
import com.selriza.android.safe.util.ReadImgToBinaryUtil;
import com.selriza.android.safe.util.Utils;

/**
 * 拍照页面
 */
public class CameraActivity extends BaseActivity {
    CameraPreview cameraPreview;
    FaceUploadUtil faceUploadUtil;
    AutoSignOut autoSignOut;
    ProgressDialogView progressDialogView;
    private String type = "";
    private String trainLessonId = "";
    int currentPosition = 0;
    boolean isTakePicture = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera);
        initView();

        cameraPreview.setPictureCallback(new PictureCallback() {

            @Override
            public void onPictureTakenResult(String path) {
            }

            @Override
            public void onPictureTakenResult(Bitmap bitmap) {
                // Set first so the onStop that follows finishing doesn't report a failure on top
                // of this result.
                isTakePicture = true;
                Log.i("CameraActivity"," setPictureCallback拍照成功了"+bitmap);
                if (bitmap != null) {
                    if (type.equals("4")) {
                        String str = ReadImgToBinaryUtil.imgToBase64(bitmap);
                        Intent intent =new Intent();
                        intent.putExtra("isPass",true);
                        intent.putExtra("bitmap",str);
                        // The caller receives result code 20, isPass true, and the Base64 image
                        // under "bitmap".
                        CameraActivity.this.setResult(20, intent);
                        AppManager.getInstance().finishActivity(CameraActivity.this);
                    } else {
                        // 人脸上传
                        faceUploadUtil.commitFace(bitmap,trainLessonId);

                    }

                } else {
                    // A null bitmap is reported as a failed capture with code 20.
                    faceUploadUtil.onFaceResult("拍照失败。", false,currentPosition, 20);
                }
            }
        });

    }

    private void initView(){
        progressDialogView = ProgressDialogView.createDialog(this);
        cameraPreview=(CameraPreview) findViewById(R.id.camera);
        //设置答题不启用
        SelrizaApp.getAppobj().setExercisesTimeEnable(false);
        SelrizaApp.getAppobj().setFlagRecodetime(false);

        // The "from" extra must be present, because type.equals is called on it and a null would
        // throw.
        type = getIntent().getStringExtra("from");
        trainLessonId = getIntent().getStringExtra("trainLessonId");
        currentPosition = getIntent().getIntExtra("currentPosition", currentPosition);
        faceUploadUtil = new FaceUploadUtil(type, currentPosition, this, progressDialogView);
        cameraPreview.setSaveBtimap(false);

        if (2 == SelrizaSave.getProjectState(this) && !type.equals("1")) {
            // ONLINE_AUTOMATIC_RETURN is taken as minutes: 5 becomes 5 * 60 * 1000 = 300000 ms,
            // counted down in 1000 ms ticks.
            final int Time = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getConfig().getONLINE_AUTOMATIC_RETURN();
            autoSignOut = new AutoSignOut(Time * 60 * 1000, 1000L, signOutInterface);
            autoSignOut.start();
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        Log.i("camera pause==", "=======================");
        SelrizaApp.getAppobj().setOpenCamera(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (progressDialogView != null && progressDialogView.isShowing()) {
            progressDialogView.dismiss();
        }
        if (autoSignOut != null) {
            autoSignOut.stopTimer();
        }
        // The preview is stopped on every onStop, whether or not a picture was taken.
        cameraPreview.stop();
        // Leaving the screen without a photo, for example by pressing home, reports the failure
        // through onBack.
        if(!isTakePicture){
            onBack();
        }
    }

    @Override
    public void onBackPressed() {
        // For any source other than "1", back is reported as verification not done. For "1" the
        // screen is closed through AppManager directly.
        if (!"1".equals(type)) {
            onBack();
        } else {
            AppManager.getInstance().finishActivity(CameraActivity.class);
        }

    }
    private void onBack(){
        isTakePicture = true;
        // Reports code 20 with isPass false and the "not yet photographed" message.
        faceUploadUtil.onFaceResult("您还未拍照认证！", false,currentPosition, 20);
    }

    //  ====================超时自动签出退出登录=====================
    AutoSignOut.SignOutInterface signOutInterface = new AutoSignOut.SignOutInterface() {

        @Override
        public void onSignOut() {
            // Calls onStop directly to dismiss the dialog and stop the timer and preview before
            // exiting. If no photo was taken, this also reports the failure through onBack.
            CameraActivity.this.onStop();
            ToastUtil.showToast(CameraActivity.this, "长时间没有验证，自动退出登录！", Toast.LENGTH_SHORT);
            Utils.onExit(CameraActivity.this);
        }
    };

}
