/*
 * Reads the server's reply to a face-photo upload and decides what the user is shown next.
 * uploadFaceImageCallback copies the reply into app-wide state on SelrizaApp: the face URL,
 * faceLogId and face error code. On a pass it also updates the saved user JSON, and it returns the
 * result as an "isPass,msg" string. uploadChangeFaceCallback reads the error code and faceLogId
 * stored by that first method. Using those and a retry count, it offers a retake, offers a
 * three-button dialog that can submit a review application through APIClient, or calls
 * displayImage. Both methods act on shared application state, not on fields of this object.
 */
package com.selriza.android.safe.util;

import android.app.Activity;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.selriza.android.library.AppManager;
import com.selriza.android.library.BaseActivity;
import com.selriza.android.library.exception.HttpException;
import com.selriza.android.library.http.ResponseInfo;
import com.selriza.android.library.http.callback.RequestCallBack;
import com.selriza.android.safe.SelrizaApp;
import com.selriza.android.safe.SelrizaSave;
import com.selriza.android.safe.dao.APIClient;
import com.selriza.android.safe.entity.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传之后，进行处理
 */

public class UploadFaceUtil {

    /**
     * Created lazily by the synchronized getInstance, so concurrent first calls still produce a
     * single instance.
     */
    private static UploadFaceUtil uploadFaceUtil;

    public synchronized static UploadFaceUtil getInstance() {
        if (uploadFaceUtil == null) {
            uploadFaceUtil = new UploadFaceUtil();
        }
        return uploadFaceUtil;
    }

    /**
     * Supplied by the caller: photograph is called when the user chooses to retry, and
     * displayImage is called when no failure dialog applies.
     */
    public interface FaceUploadInterface {
        void photograph();

        void displayImage();
    }

    /**
     * Returns isPass and msg joined by the first comma; msg itself may contain commas. Example:
     * isPass false, msg "x" gives "false,x". If isPass is missing, the catch gives
     * "false,请求服务器异常！". If isPass is true but msg is missing, isPass is already set, so the result
     * is "true,请求服务器异常！".
     */
    public String uploadFaceImageCallback(JSONObject resoIngo) {
        String boolean_backs;
        boolean isPass = false;
        String msg = "";
        try {
            // getBoolean throws when isPass is absent or not a boolean, which skips all state
            // changes and lands in the catch.
            if (resoIngo.getBoolean("isPass")) {//是否通过
                if (resoIngo.optString("faceAbsoluteUrl") != null) {
                    SelrizaApp.getAppobj().getUserinfo().setFaceUrl(resoIngo.optString("faceAbsoluteUrl"));
                    try {
                        // The saved user JSON is read, given the new face URL and written back, so
                        // the stored copy matches the in-memory user.
                        String userJson = SelrizaSave.getUserJson(SelrizaApp.getApp().getApplicationContext());

                        if (userJson != null && !"".equals(userJson)) {
                            Log.i("uploadFaceUtil==","修改头像路径之前选择的计划下标="+SelrizaApp.getAppobj().getUserinfo().getSelectId());
                            Log.i("uploadFaceUtil==","userJson==="+userJson);
                            UserInfo userinfo2 = new Gson().fromJson(userJson, UserInfo.class);// 与 setPreUser 同为 Gson 格式
                            userinfo2.setFaceUrl(resoIngo.optString("faceAbsoluteUrl"));
                            GsonBuilder builder = new GsonBuilder();
                            // Lets Gson write NaN and infinite float values instead of throwing
                            // while serializing the user.
                            builder.serializeSpecialFloatingPointValues();
                            Gson gson = builder.create();
                            Log.i("uploadFaceUtil==","userJson1111==="+userinfo2.getSelectId());
                            SelrizaSave.saveUserJson(SelrizaApp.getApp().getApplicationContext(), gson.toJson(userinfo2));
                        }
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }

                SelrizaApp.getAppobj().setUpdateFaceLogId(resoIngo.optString("faceLogId"));//保存得到的faceLogId
                isPass = resoIngo.getBoolean("isPass");
                msg = resoIngo.getString("msg");
                Log.e("curry==", "setFaceUrl=" + resoIngo.optString("faceAbsoluteUrl"));
                Log.e("curry==", "getFaceUrl=" + SelrizaApp.getAppobj().getUserinfo().getFaceUrl());
            } else {
                if (resoIngo.optString("faceLogId") != null) {
                    SelrizaApp.getAppobj().setUpdateFaceLogId(resoIngo.optString("faceLogId"));//保存得到的faceLogId
                }
                // An absent code is stored as "", which uploadChangeFaceCallback treats as having
                // no error code.
                if (resoIngo.has("FACE_ERROR_CODE")) {
                    SelrizaApp.getAppobj().setFaceErrorCode(resoIngo.optString("FACE_ERROR_CODE"));
                } else {
                    SelrizaApp.getAppobj().setFaceErrorCode("");
                }

                isPass = resoIngo.getBoolean("isPass");
                msg = resoIngo.getString("msg");
            }
        } catch (JSONException e) {
            msg = "请求服务器异常！";
            e.printStackTrace();
        }
        boolean_backs = isPass + "," + msg;
        return boolean_backs;
    }

    /**
     * Branches: if the upload passed, the context is null or its activity class is not tracked by
     * AppManager, displayImage runs. If it failed with updateFaceNum below 1 or an empty error
     * code, a retry dialog appears. Otherwise, when both faceLogId and the error code are
     * non-empty, a three-button dialog appears. Example: updateFaceNum 2, code "E", logId "L"
     * shows the three-button dialog.
     */
    public void uploadChangeFaceCallback(Activity context, boolean isPass, String msg, int updateFaceNum, final FaceUploadInterface tInterface) {
        BaseActivity baseActivity = new BaseActivity();
        Log.i("uploadFaceUtil=", "uploadChangeFaceCallback isPass=" + isPass + ",context=" + context + ",AppManager.isActivityExist (context.getClass ())=" + (context != null && AppManager.isActivityExist(context.getClass())));
        if (!isPass && context != null && AppManager.isActivityExist(context.getClass())) {
            Log.i("uploadFaceUtil=", "uploadChangeFaceCallback updateFaceNum=" + updateFaceNum);
            // The first failed attempt, or any failure without a server error code, only offers a
            // retry.
            if ((updateFaceNum < 1 || "".equals(SelrizaApp.getAppobj().getFaceErrorCode()))) {
                Log.i("uploadFaceUtil=", "uploadChangeFaceCallback updateFaceNum111111=" + updateFaceNum);
                baseActivity.showTwoButtonDialog(context, true, "温馨提示", msg, "重试", "取消", new BaseActivity.MyCallback() {
                    @Override
                    public void onclick() {
                        if (tInterface != null) {
                            tInterface.photograph();
                        }
                    }
                }, new BaseActivity.MyCallback() {
                    @Override
                    public void onclick() {

                    }
                });

            } else {
                // If faceLogId is empty, neither dialog is shown and no interface method is
                // called.
                if (!"".equals(SelrizaApp.getAppobj().getUpdateFaceLogId()) && !"".equals(SelrizaApp.getAppobj().getFaceErrorCode())) {
                    // Buttons in order: 取消 does nothing, 申请 submits a review application, 重试 calls
                    // photograph.
                    baseActivity.showThreeButtonDialog(context, 2, "温馨提示", msg + ",或者您也可以提交人像审核申请", "取消", "申请", "重试", new BaseActivity.MyCallback() {
                        @Override
                        public void onclick() {

                        }
                    }, new BaseActivity.MyCallback() {

                        @Override
                        public void onclick() {
                            APIClient.getInstance().commitApply(new RequestCallBack<String>() {

                                @Override
                                public void onSuccess(ResponseInfo<String> responseInfo) {
                                    String result = responseInfo.result;
                                    Log.i("人像申请结果=====", "rstult====" + result);
                                    try {
                                        JSONObject jsonObject = new JSONObject(result);
                                        // An empty msg in the reply shows no toast; otherwise the
                                        // server text is shown with a pointer to the review
                                        // results.
                                        if (!("".equals(jsonObject.optString("msg")))) {
                                            baseActivity.showToast(context, jsonObject.optString("msg") + ",详见:个人中心->审核结果。", 0);
                                        }
                                    } catch (JSONException e) {
                                        // A reply that is not valid JSON gets a generic
                                        // connection-error toast.
                                        baseActivity.showToast(context, "连接服务器异常！");
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure(HttpException arg0, String arg1) {
                                    Log.i("人像申请结果failure=====", "error====" + arg1);
                                    baseActivity.showToast(context, "连接服务器失败！");
                                }

                            });

                        }
                    }, new BaseActivity.MyCallback() {

                        @Override
                        public void onclick() {
                            if (tInterface != null) {
                                tInterface.photograph();
                            }
                        }
                    });

                }
            }

        } else {
            if (tInterface != null) {
                tInterface.displayImage();
            }
        }

    }
}
