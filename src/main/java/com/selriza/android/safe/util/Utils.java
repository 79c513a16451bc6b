/*
 * Static helpers shared across the app. They store a binding flag in preferences, split
 * comma-separated text, and unbind the push alias through TagAliasOperatorHelper. Others find a
 * local IPv4 address, reset session state both in memory and in storage, and log out to
 * LoginActivity. The rest check for a registration photo, refresh the training state from the
 * server, and send error logs. Most of them read or change the SelrizaApp singleton and
 * SelrizaSave, so their effects are app-wide rather than local.
 */
package com.selriza.android.safe.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.selriza.android.library.AppManager;
import com.selriza.android.library.BaseActivity;
import com.selriza.android.library.exception.HttpException;
import com.selriza.android.library.http.ResponseInfo;
import com.selriza.android.library.http.callback.RequestCallBack;
import com.selriza.android.library.view.ProgressDialogView;
import com.selriza.android.library.view.ToastUtil;
import com.selriza.android.safe.SelrizaApp;
import com.selriza.android.safe.SelrizaSave;
import com.selriza.android.safe.activity.LoginActivity;
import com.selriza.android.safe.dao.APIClient;
import com.selriza.android.safe.entity.Contents;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.apache.http.conn.util.InetAddressUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
    public static void setBind(Context context, boolean flag) {
        // Stored as the strings "ok" or "not" under bind_flag; commit writes synchronously before
        // returning.
        String isBind = flag ? "ok" : "not";
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("bind_flag", isBind);
        editor.commit();
    }

    /**
     * Splits on every comma without trimming, keeping empty pieces. Example: "a,,b" gives
     * ["a","","b"] and "a," gives ["a",""]. Null or "" returns null, not an empty list.
     */
    public static List<String> getTagsList(String originalText) {
        List<String> list = null;
        if (originalText == null || originalText.equals("")) {
            return list;
        } else {
            list = new ArrayList<String>();
            int indexOfComma = originalText.indexOf(',');
            String tag;
            while (indexOfComma != -1) {
                tag = originalText.substring(0, indexOfComma);
                list.add(tag);

                originalText = originalText.substring(indexOfComma + 1);
                indexOfComma = originalText.indexOf(',');
            }
            list.add(originalText);
        }
        return list;
    }

    public static void unbindAlias(Context context) {
        // The alias being removed is the user's ID card value, despite the variable name.
        final String phone = SelrizaApp.getAppobj().getUserinfo().getIdCard();
        TagAliasOperatorHelper.TagAliasBean tagAliasBean = new TagAliasOperatorHelper.TagAliasBean();
        tagAliasBean.action = 3;//解除别名
        // The shared counter is bumped first, and the new value is passed as this request's
        // sequence.
        TagAliasOperatorHelper.sequence++;
        tagAliasBean.alias = phone;
        tagAliasBean.isAliasAction = true;
        Log.i("LoginActivity=", "解除别名=" + tagAliasBean.alias);
        TagAliasOperatorHelper.getInstance().handleAction(context.getApplicationContext(), TagAliasOperatorHelper.sequence, tagAliasBean);

    }

    /**
     * Returns the first non-loopback IPv4 address in interface enumeration order, skipping IPv6.
     * Returns null when none exists or the interfaces cannot be listed.
     */
    public static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && InetAddressUtils.isIPv4Address(inetAddress.getHostAddress())) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e("WifiPreferenceIpAddress", ex.toString());
        }
        return null;
    }

    public static void onClearAllCache(Context context) {
        //清除用户信息
        SelrizaApp.getAppobj().setUserinfo(null);
        //清除缓存
        onClearCache(context);
    }

    /**
     * Restores training, exam and face state to starting values, both on the SelrizaApp object and
     * in SelrizaSave storage. The user info itself is left in place; onClearAllCache clears that
     * as well.
     */
    public static void onClearCache(Context context) {
        SelrizaApp.getAppobj().setRecoder_time("00:00:00");
        SelrizaSave.setTrainTime(context, 0);
        SelrizaApp.getAppobj().setOpenCamera(false);
        SelrizaApp.getAppobj().setFaceEnable(false);
        SelrizaApp.getAppobj().setIs_face_learn(true);
        SelrizaApp.getAppobj().setContents(new Contents());
        SelrizaApp.getAppobj().setFaceLogId("");
        SelrizaSave.setUserTrainLessonId(context, "");
        SelrizaApp.getAppobj().setExamTime(0);
        SelrizaApp.getAppobj().setMinCompleteTime(0);
        SelrizaApp.getAppobj().setFinishedLessonIds(null);
        SelrizaApp.getAppobj().setExamId("");
        SelrizaApp.getAppobj().setRadomList(null);
        SelrizaSave.setPosts(context, null);
        SelrizaSave.setSelectPost(context, null);
    }

    public static String logStringCache = "";

    public static void onExit(Activity activity) {
        // State is cleared before LoginActivity starts, then AppManager finishes its tracked
        // activities.
        onClearAllCache(activity);

        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
        AppManager.getInstance().finishAllActivity();
    }

    /**
     * 检查是否有注册照，没有时按 photoType 弹出提示
     */
    public static boolean isHasPhoto(Activity context, final ModifyPhotos modifyphotos, final int photoType) {
        // Returns true when the context is null or the face URL is non-empty; only an exactly
        // empty URL returns false. photoType 1 shows an informational dialog, 2 offers to add a
        // photo through modifyphotos, and any other value returns false with no dialog.
        boolean isFlag = true;
        if (context != null) {
            Log.e("curry==", SelrizaApp.getAppobj().getUserinfo().getFaceUrl());
            if ("".equals(SelrizaApp.getAppobj().getUserinfo().getFaceUrl())) {
                isFlag = false;
                // Also sets the record-time flag to false when there is no photo, whichever
                // photoType is given.
                SelrizaApp.getAppobj().setFlagRecodetime(false);
                final BaseActivity baseActivity = new BaseActivity();
                if(photoType==1){
                    baseActivity.showOneButtonDialog(context, true, "温馨提示", "您没有注册照，请添加注册照后再进行扫一扫操作。", "确定", null);
                }else if(photoType == 2){
                    baseActivity.showTwoButtonDialog(context, "温馨提示", "无注册照将无法记录学时，请添加注册照 ", "确定", "取消", new BaseActivity.MyCallback() {
                        @Override
                        public void onclick() {
                            modifyphotos.showDialog();
                        }
                    }, new BaseActivity.MyCallback() {
                        @Override
                        public void onclick() {
                        }
                    });
                }

            }
        }
        return isFlag;
    }

    public static void onRefreshRecord(final Context context) {
        // A dialog is made only when a context exists; both callbacks dismiss it if it is still
        // showing.
        ProgressDialogView progressDialogView = null;
        if (context != null) {
            progressDialogView = ProgressDialogView.createDialog(context);
            progressDialogView.setMessage("同步学习记录中...");
        }
        if (progressDialogView != null)
            progressDialogView.show();

        final ProgressDialogView finalProgressDialogView = progressDialogView;
        APIClient.getInstance().getRefreshRecord(new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                Log.i("刷新记录成功==", "result==" + result);
                if (finalProgressDialogView != null && finalProgressDialogView.isShowing())
                    finalProgressDialogView.dismiss();
                Log.i("刷新记录网络请求", "result===" + result);
                JSONObject resultJSONObject;
                try {
                    resultJSONObject = new JSONObject(result);
                    if (resultJSONObject.optBoolean("success")) {

                        // optInt yields 0 when data is missing or not numeric, and 0 is then
                        // stored as 1. Example: data 3 stores "3"; no data stores "1".
                        int trainStateInt = resultJSONObject.optInt("data");
                        if (trainStateInt == 0) {
                            trainStateInt = 1;
                        }


                        SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().setTrainState(String.valueOf(trainStateInt));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.i("刷新记录失败==", "msg===" + msg);
                if (finalProgressDialogView != null && finalProgressDialogView.isShowing())
                    finalProgressDialogView.dismiss();
                if (context != null)
                    ToastUtil.showToast(context, "刷新记录连接服务失败！", Toast.LENGTH_SHORT);
            }
        });

    }
    /**
     * Sends the log content. When isExit is true, either reply shows a toast and then ends the
     * process with System.exit(-1); when false, the reply is only logged.
     */
    public static void putTimeException(final Context mContext,String content,final boolean isExit){
        Log.i("错误日志","content=="+content);
        APIClient.getInstance()
                .putTimeException(content,new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(
                            ResponseInfo<String> responseInfo) {
                        String resultString = responseInfo.result;
                        Log.i("视频播放异常更新失败日志成功",
                                "msg==="+resultString);
                        if(isExit){
                            // Toast needs a Looper on the calling thread, and prepare supplies one
                            // before the toast is created.
                            Looper.prepare();
                            if (mContext != null)
                                ToastUtil.showToast(mContext,
                                        "程序中途出错了，请亲重新进入哦。",
                                        Toast.LENGTH_SHORT);
                            System.exit(-1);
                            Looper.loop();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error,
                                          String msg) {
                        Log.i("视频播放异常更新失败日志失败", "error==="+msg);
                        if(isExit){
                            Looper.prepare();
                            if (mContext != null)
                                ToastUtil.showToast(mContext,
                                        "程序中途出错了，请亲重新进入哦。",
                                        Toast.LENGTH_SHORT);
                            System.exit(-1);
                            Looper.loop();
                        }
                    }
                });
    }

    /**
     * Adding 0.5 before the int cast rounds non-negative results to the nearest pixel. Example:
     * density 1.5 and 7dp give 10.5 + 0.5 = 11.
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
    //错误信息上传
    public static void putExeptionLog(String exceptionName, String exceptionMessage, String nowTime,
                                      String userId) {
        // Fire and forget: both outcomes are only logged, and nothing is retried or reported to
        // the user.
        APIClient.getInstance().putExceptionLog(exceptionName, exceptionMessage, nowTime, userId, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("提交错误信息成功==", "responseInfo===" + responseInfo.result);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.i("提交错误信息失败", "error===" + msg);
            }
        });
    }
}
