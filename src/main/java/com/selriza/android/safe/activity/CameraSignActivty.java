/*
 * Takes a sign-in photo and closes with result code 18 and isPass true as soon as the preview
 * delivers either a file path or a bitmap; only the message and the flag go back, not the image.
 * The preview is set to save the bitmap. isTakePicture records a capture: onPause stops the
 * preview only after one, and onStop closes the screen without a result when none was taken.
 */
package com.selriza.android.safe.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.tb.android.lib.camera.CameraPreview;
import com.tb.android.lib.camera.PictureCallback;
import com.selriza.android.library.AppManager;
import com.selriza.android.library.BaseActivity;
import com.selriza.android.library.view.ProgressDialogView;
import com.selriza.android.library.view.StatusBarCompat;
import com.selriza.android.safe.R;
import com.selriza.android.safe.SelrizaApp;
import com.selriza.android.safe.entity.SiginInMsg;

/**
 * 签到页面 人脸识别验证
 */
public class CameraSignActivty extends BaseActivity {

    CameraPreview mContainer;
    ProgressDialogView progressDialogView;
    SiginInMsg siginInMsg;
    boolean isTakePicture = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera);
        if (android.os.Build.VERSION.SDK_INT < 20) {
            StatusBarCompat
                    .compat(this, getResources().getColor(R.color.c_00abd8), false);
        }

        initView();
    }

    private void initView() {
        progressDialogView = ProgressDialogView.createDialog(this);
        mContainer = (CameraPreview) findViewById(R.id.camera);
        siginInMsg = (SiginInMsg) getIntent().getSerializableExtra("sigin");
        mContainer.setSaveBtimap(true);
        mContainer.setPictureCallback(new PictureCallback() {
            @Override
            public void onPictureTakenResult(String path) {
                // Both callback forms count as success. Setting the flag first stops the onStop
                // that follows finishing from running onBack.
                isTakePicture = true;
                onFaceResult("拍照成功", true, 18);

            }

            @Override
            public void onPictureTakenResult(Bitmap bitmap) {
                isTakePicture = true;
                onFaceResult("拍照成功", true, 18);

            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        SelrizaApp.getAppobj().setOpenCamera(false);
        if (isTakePicture) {
            mContainer.stop();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (progressDialogView != null && progressDialogView.isShowing()) {
            progressDialogView.dismiss();
        }
        // Without a photo, leaving the screen closes it with no result set, so the caller receives
        // RESULT_CANCELED.
        if (!isTakePicture) {
            onBack();
        }

    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    private void onBack() {
        // Set first so the onStop that follows finishing doesn't call onBack again.
        isTakePicture = true;
        AppManager.getInstance().finishActivity(this);
    }

    public void onFaceResult(String msg, Boolean isPass, int code) {
        Log.i("拍照成功1111==", "结束拍照页面==========");
        Intent intent = new Intent();
        intent.putExtra("isPass", isPass);
        intent.putExtra("msg", msg);
        // Result code 18 carries isPass and msg back to the caller before the screen is closed
        // through AppManager.
        setResult(code, intent);
        AppManager.getInstance().finishActivity(this);
    }

}
