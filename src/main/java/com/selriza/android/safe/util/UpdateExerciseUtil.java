/*
 * Downloads exercise-bank changes, writes them into the local database, and then hands control to
 * the main screen. The constructor prepares a progress dialog. getUpdateExercise shows that dialog
 * and sends the update time saved in SelrizaSave to APIClient. The reply handler applies each
 * returned entry through DBUpdateExercise according to its operation type, and saves that entry's
 * time as the new update time. Whether the request succeeds or fails, the database is then closed
 * and UIHelper.toMain receives the dialog and the from value.
 */
package com.selriza.android.safe.util;

import android.app.Activity;
import android.util.Log;

import com.selriza.android.library.exception.HttpException;
import com.selriza.android.library.http.ResponseInfo;
import com.selriza.android.library.http.callback.RequestCallBack;
import com.selriza.android.library.view.ProgressDialogView;
import com.selriza.android.safe.SelrizaSave;
import com.selriza.android.safe.dao.APIClient;
import com.selriza.android.safe.dao.db.DBUpdateExercise;
import com.selriza.android.safe.entity.UpdateExercise;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新题库下载
 */
public class UpdateExerciseUtil {

    private Activity context;
    private String usertrainId;
    /**
     * The "plan" default is visible only while the object is being built; the only constructor
     * always overwrites it with its argument.
     */
    String from = "plan";
    ProgressDialogView progressDialogView;

    public UpdateExerciseUtil(Activity context, String usertrainId, String from) {
        this.context = context;
        this.usertrainId = usertrainId;
        this.from = from;
        progressDialogView = ProgressDialogView.createDialog(context);
        progressDialogView.setMessage("正在更新题库");
    }

    public void getUpdateExercise() {
        // Read once, before the request, so the whole download runs against the time saved by the
        // previous run.
        final long start_time = SelrizaSave.getUpdateTime(context);
        // Created before the request so that both callbacks can close it once they finish.
        final DBUpdateExercise dBUpdateExercise = new DBUpdateExercise(context);
        if (progressDialogView != null) {
            progressDialogView.show();
        }

        APIClient.getInstance().getUpdateExercise(start_time, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A reply without success true writes nothing, but control still reaches the
                    // finally block.
                    if (jsonObject.optBoolean("success")) {
                        JSONObject dataJSONObject = jsonObject.optJSONObject("data");
                        if (dataJSONObject != null) {
                            JSONArray trainExcercisesJsonArray = dataJSONObject.optJSONArray("trainExercises");
                            //获取开始时间
                            long timeStartTmp = System.currentTimeMillis();
                            // A missing or empty array leaves the saved update time unchanged.
                            if (null != trainExcercisesJsonArray && trainExcercisesJsonArray.length() > 0) {
                                for (int i = 0; i < trainExcercisesJsonArray.length(); i++) {
                                    try {
                                        JSONObject trainExcercise = trainExcercisesJsonArray.optJSONObject(i);
                                        UpdateExercise updateExercise = new UpdateExercise(trainExcercise);
                                        // Types 1 and 2 both go through insertOrUpdate; any other
                                        // type writes nothing but still advances the saved time.
                                        if (updateExercise.getOperationType() == 1) {// 1为新增
                                            dBUpdateExercise.insertOrUpdate(updateExercise);
                                        } else if (updateExercise.getOperationType() == 2) {// 2为修改
                                            dBUpdateExercise.insertOrUpdate(updateExercise);
                                        } else if (updateExercise.getOperationType() == 3) {// 3为删除
                                            dBUpdateExercise.delete(updateExercise);
                                        }

                                        // Saved after each entry rather than once at the end, so
                                        // the stored time ends up as the time of the last entry
                                        // processed, in array order.
                                        SelrizaSave.setUpdateTime(context, updateExercise.getRaUpdateTime());//存储下载时间

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // A failing entry stops the loop and its time is not
                                        // saved, so the next run resumes from the last entry that
                                        // was applied.
                                        break;
                                    }
                                    Log.i("时间戳11==", SelrizaSave.getUpdateTime(context) + "");
                                }

                            }
                            //获取结束时间
                            long timeEndTmp = System.currentTimeMillis();
                            System.out.println("程序运行时间：" + (timeEndTmp - timeStartTmp) + "ms");
                        }

                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                } finally {
                    Log.i("时间戳==", SelrizaSave.getUpdateTime(context) + "");
                    dBUpdateExercise.closeDb();
                    UIHelper.toMain(context, usertrainId, progressDialogView, from);
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Same closing steps as the finally block, so a network failure still leaves this
                // screen.
                dBUpdateExercise.closeDb();
                UIHelper.toMain(context, usertrainId, progressDialogView, from);

            }
        });
    }

}
