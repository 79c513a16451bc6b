/*
 * Runs a face liveness check and returns its outcome to the starting activity through setResult.
 * onCreate takes the action count and timeout from intent extras, then startLive sets static
 * Bulider fields and launches LiveActivity with resultCallBack. A passed image is reduced to an
 * 80x80 JPEG and written to face1.jpg in the folder chosen by getCacheFile. onFaceResult then
 * finishes with code 18 and isPass true if the write succeeded, or with code 20 and isPass false
 * otherwise. Back presses and a missing Bulider callback on resume also end with code 20.
 */
package com.selriza.android.safe.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import cn.cloudwalk.libproject.Bulider;
import cn.cloudwalk.libproject.LiveActivity;
import cn.cloudwalk.libproject.callback.ResultCallBack;

import com.selriza.android.library.AppManager;
import com.selriza.android.library.BaseActivity;
import com.selriza.android.library.view.ProgressDialogView;
import com.selriza.android.safe.SelrizaApp;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class LivingSignActivity extends BaseActivity {
    public static String licence = "MDQwMjE2gh4tZSYrB7Boy3Q6lQrqffc7IlUv5+ax6uIf5+vn1qmw0Gx91uac8Kzm6Nfz9nvq4epqnvBn6fgh7qvh6+Jo4nvb5lOk3+Af3fLz3vhk0+ea5+jy6Qft9+id0+/g8aVm9frr";

    /**
     * Passed as the last argument to setLives, as in LivingActivity.
     */
    public static int liveLevel = 1;

    //可做动作数
    public int liveCount = 0;
    //人脸识别动作用时
    private int vivoDetectTimeout = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SelrizaApp.getAppobj().setOpenCamera(true);
        Log.i("livingActivity","onCreate----");

        // Defaults to 1 when the extra is missing, replacing the field's initial 0.
        liveCount = getIntent().getIntExtra("liveCount",1);
        vivoDetectTimeout = getIntent().getIntExtra("vivoDetectTimeout",10);

        // A missing extra gives 10, and a zero or negative value is also replaced by 10, e.g. -3
        // becomes 10.
        if(vivoDetectTimeout <= 0) vivoDetectTimeout = 10;

        progressDialogView = ProgressDialogView.createDialog(this,new ProgressDialogView.BackInterface(){
            @Override
            public void onBack() {
                onBackPressed();
            }
        });

        startLive();
    }
    @Override
    protected void onResume() {
        super.onResume();
        isDestory = false;
        Log.i("livingActivity","onResume----");
        // With no callback registered, no result can arrive; unlike LivingActivity there is no
        // sign-out branch, so this always ends as a failure.
        if(Bulider.mResultCallBack == null){
            Log.i("livingActivity onResume","回调结果为空====");
            onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i("livingActivity","onPause----");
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
        // super is not called; the activity always closes through onFaceResult with failure code
        // 20.
        onFaceResult("验证失败！",false,20);
    }

    public void startLive(){
        Bulider.licence = licence;
        Bulider.timerCount = vivoDetectTimeout;
        // Set to 9, but this callback never reads facecode, so that code only matters if isPassed
        // is false, where it counts as failure.
        Bulider.AUTO_SIGN_OUT = 9;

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
                .startActivity(LivingSignActivity.this, LiveActivity.class);
    }

    ResultCallBack resultCallBack = new ResultCallBack() {
        @Override
        public void result(boolean isPassed, boolean isFinished, String message, double score, int facecode, byte[] imageData, HashMap<Integer, byte[]> extras) {
            Log.i("livingActivity===","活体检测的结果================================");
            // saveBitmap runs synchronously and sets imageSaved, so reading the flag on the next
            // line reflects this image's write.
            if(isPassed && imageData != null && imageData.length > 0 && !isDestory){
                saveBitmap(imageData);
                if(imageSaved){
                    onFaceResult("验证成功",true,18);
                }else{
                    onFaceResult("验证失败！",false,20);
                }

            }else{
                onFaceResult("验证失败！",false,20);
            }
        }

    };

    private void saveBitmap(byte[] imageData) {
        // Reset first, so an empty array or any caught exception leaves it false and produces
        // failure code 20.
        imageSaved = false;
        if(imageData.length != 0) {
            // The file name is fixed, so each successful check overwrites the same face1.jpg in
            // the chosen folder.
            String filepath = getCacheFile(this) + "/" + "face1.jpg";
            FileOutputStream out = null;
            BufferedOutputStream bos = null;
            try {
                out = new FileOutputStream(filepath);
                bos = new BufferedOutputStream(out);
                Bitmap bitmap = BitmapFactory.decodeByteArray(imageData,0,imageData.length);
                Bitmap thumb = ThumbnailUtils.extractThumbnail(bitmap, 80, 80);
                // The flag takes compress's return value only after flush and close finish, so an
                // IOException from either leaves it false.
                boolean compressed = thumb.compress(Bitmap.CompressFormat.JPEG, 50, bos);
                bos.flush();;
                bos.close();
                imageSaved = compressed;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * When external storage is mounted, the external cache dir is used, or, if that is null, a
     * package-named folder under /mnt/sdcard/ created on demand; otherwise the internal cache dir
     * is used.
     */
    public static File getCacheFile(Context context) {
        File folder = null;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File storage = context.getExternalCacheDir();
            if (storage == null) {
                storage = new File(
                        "/mnt/sdcard/" + context.getPackageName());
                if (!storage.exists()) {
                    storage.mkdirs();
                }
            }
            folder = storage;
        } else {
            folder = context.getCacheDir();
        }
        return folder;
    }

    /**
     * Puts isPass and msg into the result intent; code 18 marks success and 20 failure, and
     * AppManager, not finish(), closes the screen.
     */
    public void onFaceResult(String msg, Boolean isPass, int resultCode){
        Log.i("拍照成功1111==", "结束拍照页面==========");
        Intent intent = new Intent();
        intent.putExtra("isPass", isPass);
        intent.putExtra("msg", msg);
        //设置返回数据
        this.setResult(resultCode, intent);
        //提交成功绩后自动退回到上个页面
        AppManager.getInstance().finishActivity(this);
    }

    ProgressDialogView progressDialogView;
    /**
     * Set true in onDestroy and false in onResume; while true, a passed image is treated as a
     * failure.
     */
    boolean isDestory= false;
    /**
     * Written only by saveBitmap and read by the callback right after that call.
     */
    boolean imageSaved = false;
}
