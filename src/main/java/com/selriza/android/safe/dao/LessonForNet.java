/*
 * Fetches lesson chapter and section lists through APIClient and turns the JSON reply into Lesson
 * objects for a LessonInterface listener. Both fetch methods share getLessonSuccess for parsing,
 * while network failures go straight to onFail with a fixed retry message. The listener may be
 * null, in which case results are dropped.
 */
package com.selriza.android.safe.dao;

import android.util.Log;

import com.selriza.android.library.exception.HttpException;
import com.selriza.android.library.http.ResponseInfo;
import com.selriza.android.library.http.callback.RequestCallBack;
import com.selriza.android.safe.entity.Lesson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LessonForNet {
    public static void getLessonPhase(final LessonInterface event){
        APIClient.getInstance().getLessonPhase(new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                Log.i("获取视频章成功==","result=="+result);
                getLessonSuccess(result, event);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.i("获取视频章失败==","msg=="+msg);
                if (event!=null){
                    event.onFail("当前网络不稳定，请重新加载。");
                }
            }
        });
    }

    /**
     * The grade string is forwarded to APIClient as is; parsing and failure handling match
     * getLessonPhase, differing only in the failure text.
     */
    public static void getLessonSection(String grade,final LessonInterface event){
        APIClient.getInstance().getLessonSection(grade, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                Log.i("获取视频节成功==","result=="+result);
                getLessonSuccess(result, event);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.i("获取视频节失败==","msg=="+msg);
                if (event!=null){
                    event.onFail("当前网络不稳定，请稍后下拉刷新。");
                }
            }
        });
    }

    /**
     * Parses an envelope of success, msg and data. A null or empty result calls no listener method
     * at all, so the caller gets no callback in that case.
     */
    private static void getLessonSuccess(String result, LessonInterface li){
        if (result!=null&&!"".equals(result)){
            try {
                JSONObject rootJson = new JSONObject(result);
                String msg = rootJson.optString("msg");
                boolean success = rootJson.optBoolean("success");
                // optBoolean yields false when success is missing or not a boolean, routing to
                // onFail with msg, which optString turns into an empty string when absent.
                if (success){
                    JSONArray dataJson = rootJson.optJSONArray("data");
                    // A missing or empty data array is reported as getLesson(null), not as an
                    // empty list, so listeners must handle null.
                    if (dataJson!=null&&dataJson.length()>0){
                        ArrayList<Lesson> lessons = new ArrayList<>();
                        int JsonSize = dataJson.length();
                        for (int i=0;i<JsonSize;i++){
                            // optJSONObject returns null for an element that is not an object, and
                            // that null is passed on to the Lesson constructor.
                            lessons.add(new Lesson(dataJson.optJSONObject(i)));
                        }
                        if (li!=null){
                            Log.i("获取的视频数量===","size=="+lessons.size());
                            li.getLesson(lessons);
                        }
                    }else {
                        if (li!=null){
                            li.getLesson(null);
                        }
                    }
                }else {
                    if (li!=null){
                        li.onFail(msg);
                    }
                }
            } catch (JSONException e) {
                // A JSONException, such as from a body that is not a JSON object, is reported with
                // the same fixed message as a network failure.
                e.printStackTrace();
                if (li!=null){
                    li.onFail("当前网络不稳定，请重新加载。");
                }
            }
        }
    }

    /**
     * Listener receiving either the parsed lessons, null when the server returned none, or a
     * failure message.
     */
    public interface LessonInterface{
        void getLesson(ArrayList<Lesson> lessons);
        void onFail(String msg);
    }
}
