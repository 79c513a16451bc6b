/*
 * Requests the question ids for an exam type through APIClient and delivers the parsed list, or
 * null, to the PostEcercisesInterface given at construction. Server failures and network errors
 * become toasts or dialogs, and the retry dialog starts the same request again with the same
 * arguments. The listener is optional, and each delivery first checks it for null.
 */
package com.selriza.android.safe.util;

import android.app.Activity;
import android.util.Log;

import com.selriza.android.library.AppManager;
import com.selriza.android.library.BaseActivity;
import com.selriza.android.library.StringUtil;
import com.selriza.android.library.exception.HttpException;
import com.selriza.android.library.http.ResponseInfo;
import com.selriza.android.library.http.callback.RequestCallBack;
import com.selriza.android.library.view.ToastUtil;
import com.selriza.android.safe.dao.APIClient;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ExamUtil {

    /**
     * Receives the outcome; when null, results only produce toasts and dialogs.
     */
    PostEcercisesInterface event1;

    public ExamUtil(PostEcercisesInterface event1) {
        this.event1 = event1;
    }

    /**
     * The listener gets the id list on success, including an empty list after the toast. It gets
     * null when there is no network, when the user cancels the retry dialog, or when the user
     * confirms the dialog for a type "2" server failure. For other types, a server failure only
     * shows a toast. A blank body delivers nothing, and a JSONException delivers null.
     */
    public void getPostExercises(final Activity context, final String type, final String isSpecialDuty) {

        APIClient.getInstance().getPostExercise(context, type, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("getPostExercises==", "获取岗位题id成功==" + responseInfo.result);
                String resultResourcesType = responseInfo.result;
                if (!StringUtil.isNullOrEmpty(resultResourcesType)) {

                    try {
                        JSONObject jsonObject = new JSONObject(resultResourcesType);
                        String data = jsonObject.optString("data");
                        ArrayList<Integer> ids = new ArrayList<>();
                        String msg = jsonObject.optString("msg");
                        // The server message is shown when present, otherwise a fixed notice that
                        // no questions were obtained.
                        String tip = StringUtil.isNullOrEmpty(msg) ? "暂时没有获取到考试题目，请联系相关管理人员！" : msg;

                        // getBoolean throws if "success" is absent, which ends in the catch below
                        // and gives the listener null.
                        boolean success = jsonObject.getBoolean("success");

                        if (success) {//服务器返回成功
                            if (!StringUtil.isNullOrEmpty(data)) {//返回了题目ids
                                // Entries that are not numeric are skipped: "12,abc,7" gives [12,
                                // 7], and "abc" alone gives an empty list, which shows the toast
                                // and is still delivered.
                                String[] str = data.split(",");
                                for (int i = 0, j = str.length; i < j; i++) {
                                    if (StringUtil.isNumeric(str[i])) {
                                        int cid = Integer.parseInt(str[i]);
                                        ids.add(cid);
                                    }
                                }

                                Log.i("getPostExercises==", "str==" + str.length);
                                Log.i("getPostExercises==", "ids==" + ids.size());
                            }

                            if (ids.size() <= 0) {

                                ToastUtil.showToast(context, tip, 0);
                            }
                            if (event1 != null) {
                                event1.getExercisesIds(ids);
                            }

                        } else {
                            if ("2".equals(type)) {
                                new BaseActivity().showOneButtonDialog(context, true, "温馨提示", tip, "确定", new BaseActivity.MyCallback() {
                                    @Override
                                    public void onclick() {
                                        if (event1 != null) {
                                            event1.getExercisesIds(null);
                                        }
                                    }
                                });
                            } else {
                                ToastUtil.showToast(context, tip, 0);
                            }

                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (event1 != null) {
                            event1.getExercisesIds(null);
                        }
                    }


                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {

                Log.i("getPostExercises==", "onFailure==" + msg);
                // With no connection at all, the failure is reported at once and no retry is
                // offered.
                if (NetworkType.getAPNType(context) == NetworkType.NONE) {
                    new BaseActivity().showToast(context, "当前无网络，请检查网络", 0);
                    if (event1 != null) {
                        event1.getExercisesIds(null);
                    }
                } else {
                    // The dialog attaches to the activity AppManager reports as current, which can
                    // differ from context; the retried request still uses context.
                    new BaseActivity().showTwoButtonDialog(AppManager.getCurrentActivity_(), "温馨提示",
                            "考试题目获取失败,是否重新获取", "重新获取", "取消", new BaseActivity.MyCallback() {
                                @Override
                                public void onclick() {
                                    // Each retry is a new request whose failure can show this
                                    // dialog again, so the listener is reached only when the user
                                    // cancels or a later reply is handled.
                                    getPostExercises(context, type, isSpecialDuty);
                                }
                            }, new BaseActivity.MyCallback() {
                                @Override
                                public void onclick() {
                                    if (event1 != null) {
                                        event1.getExercisesIds(null);
                                    }
                                }
                            });
                }
            }
        });
    }

    /**
     * Each successful response passes a newly built list, so a listener may keep it.
     */
    public interface PostEcercisesInterface {
        void getExercisesIds(ArrayList<Integer> list);
    }
}
