/*
 * Uploads a face photo for one activity and ends that activity with the verdict as its result.
 * commitFace turns the bitmap into a base64 string, shows the progress dialog and sends the image
 * through APIClient with callBack. callBack parses the reply into isPass and msg and updates
 * shared face and timing state on the application object for types "2" and "3". It then calls
 * onFaceResult, which puts the values in an Intent, sets the result and finishes the activity. If
 * AppManager no longer holds the activity when the reply arrives, nothing is returned to the
 * caller.
 */
package com.selriza.android.safe.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;

import com.ad.tibi.lib.util.StringUtil;
import com.selriza.android.library.AppManager;
import com.selriza.android.library.exception.HttpException;
import com.selriza.android.library.http.ResponseInfo;
import com.selriza.android.library.http.callback.RequestCallBack;
import com.selriza.android.library.view.ProgressDialogView;
import com.selriza.android.safe.SelrizaApp;
import com.selriza.android.safe.SelrizaSave;
import com.selriza.android.safe.dao.APIClient;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceUploadUtil {

    Activity activity;
    ProgressDialogView mProgressDialogView;
    /**
     * Picks the progress tip, the reply handling and the result code: "1" goes through
     * UploadFaceUtil, while "2" and "3" go through the faceLogId check.
     */
    private String type = "";
    int currentPosition = 0;
    private Intent intent = new Intent();
    //以下是返回信息
    private boolean isPass = false;//上传人像结果
    /**
     * isPass and msg live on the instance, so a reply that does not set them reports the values
     * left from construction or from an earlier reply.
     */
    private String msg = "";//人像失败信息


    public FaceUploadUtil(String type, int currentPosition, Activity activity, ProgressDialogView mProgressDialogView) {
        this.activity = activity;
        this.type = type;
        this.currentPosition = currentPosition;
        this.mProgressDialogView = mProgressDialogView;
    }

    public void commitFace(Bitmap decodedByte, String fileName) {
        // The bitmap is encoded on the calling thread before the dialog is shown.
        String img = ReadImgToBinaryUtil.imgToBase64(null, decodedByte, null);

        // The dialog is shown only while the activity is still registered with AppManager.
        if (mProgressDialogView != null && activity != null && AppManager.isActivityExist(activity.getClass())) {
            String tip = "";
            if ("1".equals(type)) {
                tip = "人像上传中，请稍等";
            } else {
                tip = "正在为您人像验证，请稍等";
            }
            System.out.println("设置提示信息==" + tip);
            mProgressDialogView.setMessage(tip);
            mProgressDialogView.show();
        }


        APIClient.getInstance().uploadFaceImage(activity, type, fileName, img, mProgressDialogView, callBack);
    }

    public RequestCallBack<String> callBack = new RequestCallBack<String>() {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            // A reply for an activity AppManager no longer holds is dropped: no result is set and
            // the dialog is left as is.
            if (activity == null || !AppManager.isActivityExist(activity.getClass())) {
                return;
            }
            if (mProgressDialogView != null && mProgressDialogView.isShowing() &&
                    mProgressDialogView.getWindow() != null && activity != null && AppManager.isActivityExist(activity.getClass())) {
                mProgressDialogView.dismiss();
            }

            String s = responseInfo.result;
            System.out.println("人像认证==" + s);

            try {
                JSONObject jsonObject = new JSONObject(s);
                // Success requires numeric code 1; a missing code reads as 0 and takes the failure
                // branch.
                boolean success = jsonObject.optInt("code") == 1;
                if (success) {//服务器返回成功
                    if (jsonObject.has("data") && jsonObject.optJSONObject("data") != null) {//返回了data

                        JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                        if ("3".equals(type) || "2".equals(type)) {//学习或考试
                            Log.i("学习人像验证==", "faceLogId==" + jsonObject1.optString("faceLogId"));
                            // getBoolean throws when isPass is absent or not a boolean, which
                            // lands in the catch with the retry message and the previous isPass.
                            boolean faceIsPass = jsonObject1.getBoolean("isPass");
                            //注意该处作了限制，只有isPass为true并且faceLogId发生变化时，才能进入学习状态，否则肯定有篡改数据。
                            if (faceIsPass && jsonObject1.optString("faceLogId") != null && !jsonObject1.optString("faceLogId").equals(SelrizaApp.getAppobj().getFaceLogId())) {
                                SelrizaApp.getAppobj().setFaceLogId(jsonObject1.optString("faceLogId"));
                                SelrizaApp.getAppobj().setExercisesTimeEnable(true);
                                //随机数据
                                List<Integer> list = SelrizaApp.getAppobj().getRadomList();

                                // Each passed check uses up one entry of the shared random list:
                                // [5, 9, 14] becomes [9, 14], while a list of one or none, or
                                // null, is replaced by a new one from
                                // MathUtil.randomCommon(getMiss()).
                                if (list != null) {
                                    if (list.size() != 0 && list.size() != 1) {

                                        Log.i("取消数据的一个值=====", "======" + list.size());
                                        SelrizaApp.getAppobj().getRadomList().remove(0);
                                    } else {
                                        Log.i("清空数组=====", "======" + list.size());
                                        SelrizaApp.getAppobj().getRadomList().clear();
                                        SelrizaApp.getAppobj().setRadomList(MathUtil.randomCommon(SelrizaApp.getAppobj().getMiss()));
                                    }

                                } else {
                                    Log.i("从新给值=====", "======");
                                    SelrizaApp.getAppobj().setRadomList(MathUtil.randomCommon(SelrizaApp.getAppobj().getMiss()));
                                }


                                isPass = jsonObject1.getBoolean("isPass");//是否通过
                                msg = jsonObject1.getString("msg");//人像返回信息
                            } else {//无视数据，默认人像验证不通过
                                // Also reached when isPass is true but faceLogId equals the stored
                                // one; both timing flags are set false here, yet isPass is still
                                // copied from the reply.
                                SelrizaApp.getAppobj().setFlagRecodetime(false);
                                SelrizaApp.getAppobj().setExercisesTimeEnable(false);
                                isPass = jsonObject1.getBoolean("isPass");//是否通过
                                msg = jsonObject1.getString("msg");//人像返回信息
                                Utils.putExeptionLog("验证失败", "", "=result=" + s, SelrizaSave.getProjectHost(SelrizaApp.getAppobj().getBaseContext()) + "/face/validate?");
                            }
                        } else if ("1".equals(type)) {
                            // The helper returns "isPass,msg" as text: "true,OK" gives isPass true
                            // and msg OK. A msg containing a comma keeps only its first part, and
                            // any first part other than true, ignoring case, gives false.
                            String values = UploadFaceUtil.getInstance().uploadFaceImageCallback(jsonObject1);
                            if (StringUtil.isNotNullOrEmpty(values)) {
                                String[] strings = values.split(",");
                                if (strings.length > 0) {
                                    isPass = Boolean.parseBoolean(strings[0]);
                                }
                                if (strings.length > 1) {
                                    msg = strings[1];
                                }
                            }
                            Log.i("faceUploadUtil====", "isPass=" + isPass + ",msg=" + msg);
                        }

                    } else {
                        // A reply without a data object only logs, leaving isPass and msg
                        // unchanged.
                        Utils.putExeptionLog("返回的data为空", "", "=result=" + s, SelrizaSave.getProjectHost(SelrizaApp.getAppobj().getBaseContext()) + "/face/validate?");
                    }


                } else {//服务器返回失败

                    // Only the server message is taken; isPass keeps its previous value.
                    msg = jsonObject.optString("msg");
                    Utils.putExeptionLog("code不为1", "", "=result=" + s, SelrizaSave.getProjectHost(SelrizaApp.getAppobj().getBaseContext()) + "/face/validate?");
                }

            } catch (JSONException e) {
                e.printStackTrace();
                msg = "验证失败，请重试！";//人像返回信息
                Utils.putExeptionLog("结束数据异常", "", "=result=" + s, SelrizaSave.getProjectHost(SelrizaApp.getAppobj().getBaseContext()) + "/face/validate?");
            }

            //返回结束数据
            if ("1".equals(type)) {
                // The result code is 18 for type "1" and 20 for the others, so the caller can tell
                // the two flows apart.
                onFaceResult(msg, isPass, currentPosition, 18);
            } else {
                onFaceResult(msg, isPass, currentPosition, 20);
            }


        }

        @Override
        public void onFailure(HttpException error, String s) {

            if (activity == null || !AppManager.isActivityExist(activity.getClass())) {
                return;
            }
            if (mProgressDialogView != null && mProgressDialogView.isShowing() &&
                    activity != null && AppManager.isActivityExist(activity.getClass())) {
                mProgressDialogView.dismiss();
            }

            Utils.putExeptionLog("连接服务器超时=", "", "error==" + error.getLocalizedMessage(), SelrizaSave.getProjectHost(SelrizaApp.getAppobj().getBaseContext()) + "/face/validate?");

            System.out.println("人像失败===" + s);
            // A network failure reports a fixed message with whatever isPass holds, which is false
            // unless an earlier reply on this instance set it.
            if ("1".equals(type)) {
                onFaceResult("网络异常，请检查网络！", isPass, currentPosition, 18);
            } else {
                onFaceResult("网络异常，请检查网络！", isPass, currentPosition, 20);
            }

        }
    };

    /**
     * 公用的返回结果
     *
     * @param msg
     * @param isPass
     * @param currentPosition
     * @param requestCode
     */
    public void onFaceResult(String msg, Boolean isPass, int currentPosition, int requestCode) {
        Log.i("拍照成功1111==", "结束拍照页面==========");

        intent.putExtra("isPass", isPass);
        intent.putExtra("msg", msg);
        intent.putExtra("currentPosition", currentPosition);

        // The value passed as requestCode becomes the resultCode argument of setResult, so the
        // caller's onActivityResult sees 18 or 20 as resultCode.
        activity.setResult(requestCode, intent);//返回数据到发出页面
        AppManager.getInstance().finishActivity(activity);
    }
}
