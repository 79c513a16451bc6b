/*
 * Reads and writes per-lesson playback records through DBLessonRecord. When a stored duration
 * above the threshold exists and a host activity was supplied, it asks the user whether to resume,
 * then reports the chosen start value through LessonRecordInterface.
 */
package com.selriza.android.safe.util;

import android.app.Activity;
import android.util.Log;

import com.selriza.android.library.BaseActivity;
import com.selriza.android.safe.dao.db.DBLessonRecord;
import com.selriza.android.safe.entity.LessonRecord;

public class LessonRecordUitl {

    BaseActivity context;
    LessonRecordInterface event;
    DBLessonRecord dbLessonRecord;
    public LessonRecordUitl(BaseActivity context, LessonRecordInterface event) {
        this.event = event;
        this.context = context;
        dbLessonRecord = new DBLessonRecord(context);
    }

    /**
     * Leaves context and event null, so queryLessonRecord skips the dialog and notifies no one;
     * this form serves only the direct record methods.
     */
    public LessonRecordUitl(Activity activity) {
        dbLessonRecord =new DBLessonRecord(activity);
    }

    public interface LessonRecordInterface {
        void onContinue(int indexVideo, int duration);
    }

    public void queryLessonRecord(final int indexVideo, final long lessonId) {
        LessonRecord lessonRecord = dbLessonRecord.queryLessonRecord(lessonId);
        final int duration = lessonRecord != null ? lessonRecord.getDuration() : 0;
        // The dialog needs a host activity, a stored record and a duration above 2000. Confirming
        // passes the stored duration to the listener, and cancelling passes 0.
        if (context != null && lessonRecord != null && duration > 2000) {
            context.showTwoButtonDialog(context, "", "您有该视频学习记录，选择确定将从上次学习记录时间开始学习，选择取消视频从0开始播放。", "确定", "取消", new BaseActivity.MyCallback() {

                @Override
                public void onclick() {
                    if (event != null) {
                        event.onContinue(indexVideo, duration);
                    }
                }
            }, new BaseActivity.MyCallback() {
                @Override
                public void onclick() {
                    if (event != null) {
                        event.onContinue(indexVideo, 0);
                    }
                }
            });
        } else {
            // Without the dialog, the listener gets the duration directly: 0 when no record
            // exists, or the stored value when it is 2000 or less.
            Log.i("queryLessonRecord==", "没有查询是否有记录=====" + duration);
            if (event != null) {
                event.onContinue(indexVideo, duration);
            }
        }
    }

    public  int getVideoDuration(long lessonId){
        LessonRecord lessonRecord = dbLessonRecord.queryLessonRecord(lessonId);
        // Returns -1 for a missing record, which keeps it distinct from a stored duration of 0.
        return lessonRecord!=null?lessonRecord.getDuration():-1;
    }

    public void addLessonRecord(LessonRecord lessonRecord) {
        dbLessonRecord.addLessonRecord(lessonRecord);
    }
    public void delLessonRecord(LessonRecord lessonRecord) {
        dbLessonRecord.delCollection(lessonRecord);
    }
}
