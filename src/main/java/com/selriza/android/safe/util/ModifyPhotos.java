/*
 * Runs a face-photo change flow from an Activity. showDialog presents HeadProtraitDialog, whose
 * buttons either call UIHelper.onChangeFacePhoto or open the gallery picker, and each of these
 * counts an attempt in updateFaceNum. callBack turns the server reply into a pass flag and a
 * message. faceBack hands those, with the attempt count, to UploadFaceUtil, whose photograph hook
 * opens the gallery again. The progress dialog created in the constructor is dismissed and dropped
 * the first time faceBack runs.
 */
package com.selriza.android.safe.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.selriza.android.library.exception.HttpException;
import com.selriza.android.library.http.ResponseInfo;
import com.selriza.android.library.http.callback.RequestCallBack;
import com.selriza.android.library.view.ProgressDialogView;
import com.selriza.android.safe.R;
import com.selriza.android.safe.view.HeadProtraitDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPhotos {

    /**
     * These request codes are passed to startActivityForResult so that the result of a gallery
     * pick can be told apart from the result of a crop.
     */
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private static final int PHOTO_REQUEST_CUT = 3;// 结果

    HeadProtraitDialog headProtrait;
    private ProgressDialogView mProgressDialogView;

    /**
     * Counts attempts across dialog choices and retries. It is never reset in this class and is
     * passed to UploadFaceUtil with each result.
     */
    private int updateFaceNum = 0;
    private Activity context;

    public ModifyPhotos(Activity context){
        this.context = context;
        // Created once here. faceBack sets it to null after dismissing it, so a later result on
        // the same instance finds no dialog to dismiss.
        mProgressDialogView = ProgressDialogView.createDialog(context);
        mProgressDialogView.setMessage("正在为您人像验证，请稍等");
    }

    public void showDialog(){
        headProtrait = new HeadProtraitDialog(context,listener);
        headProtrait.show();
    }

    /**
     * The close button only dismisses the dialog and does not count an attempt. The other two
     * buttons dismiss it after starting their action.
     */
    View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btOther:
                    UIHelper.onChangeFacePhoto( context,1);
                    updateFaceNum++;
                    if(headProtrait != null){
                        headProtrait.cancel();
                    }
                    break;
                case R.id.btnCancel:
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    updateFaceNum ++ ;
                    intent.setType("image/*");
                    context.startActivityForResult(intent, PHOTO_REQUEST_GALLERY); //从相册中选择
                    if(headProtrait != null){
                        headProtrait.cancel();
                    }
                    break;
                case R.id.iv_close:
                    if(headProtrait != null){
                        headProtrait.cancel();
                    }
                    break;
            }
        }
    };

    /**
     * 裁剪图片方法实现
     */
    private void crop(Uri uri) {
        // 裁剪图片意图
        Intent intent = new Intent("com.android.camera.action.CROP");
        // Asks the cropper for a square 250 by 250 JPEG returned in the result intent, which comes
        // back under PHOTO_REQUEST_CUT.
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // 裁剪框的比例，1：1
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // 裁剪后输出图片的尺寸大小
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);

        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true); // 取消人脸识别
        intent.putExtra("return-data", true);
        // 开启一个带有返回值的Activity，请求码为PHOTO_REQUEST_CUT
        context.startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }
    /**
     * isPass is reset to false for each response. msg is not reset, so a response that does not
     * set it reports the value an earlier one left.
     */
    boolean isPass = false;
    String msg = "";
    RequestCallBack<String> callBack = new RequestCallBack<String>() {
        @Override
        public void onSuccess(ResponseInfo<String> response) {
            isPass = false;
            String json = response.result;
            System.out.println("人像认证=="+json);
            try {
                JSONObject jsonObject=new JSONObject(json);
                int code=jsonObject.optInt("code");
                if (code==1) {
                    // A code 1 reply without a data object leaves isPass false and msg unchanged.
                    if(jsonObject.has("data")&&jsonObject.optJSONObject("data")!=null){
                       JSONObject jsonObject2= jsonObject.optJSONObject("data");
                        // uploadFaceImageCallback returns a comma-separated pair, read as the pass
                        // flag and then the message. For example, "true,ok" gives isPass true and
                        // msg "ok".
                        String[] results = UploadFaceUtil.getInstance().uploadFaceImageCallback(jsonObject2).split(",");
                        isPass =  Boolean.parseBoolean(results[0]);
                        msg = results[1];

                    }
                }else{
                    // Any code other than 1 reports the server's msg field, and optString turns an
                    // absent field into an empty string.
                    msg=jsonObject.optString("msg");
                }

            } catch (JSONException e) {
                e.printStackTrace();
                msg="请求服务器异常!";
            }

            faceBack(isPass, msg);
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            // A network failure always reports a failed check with a fixed message. The msg
            // parameter shadows the field and is not used.
            faceBack(false, "网络异常，请检查网络！");
            if(mProgressDialogView != null){
                mProgressDialogView.dismiss();
                mProgressDialogView = null;
            }
        }
    };
    public void faceBack(boolean isPass,String msg){
        if (mProgressDialogView != null) {
            mProgressDialogView.dismiss();
            mProgressDialogView = null;
        }
        // photograph is the retry hook: it counts another attempt and reopens the gallery picker
        // with the same request code as the dialog's gallery option.
        UploadFaceUtil.getInstance().uploadChangeFaceCallback(context, isPass, msg,updateFaceNum , new UploadFaceUtil.FaceUploadInterface() {
            @Override
            public void photograph() {
                updateFaceNum++;
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                context.startActivityForResult(intent, PHOTO_REQUEST_GALLERY); //从相册中选择
            }

            @Override
            public void displayImage() {

            }
        });
    }
}
