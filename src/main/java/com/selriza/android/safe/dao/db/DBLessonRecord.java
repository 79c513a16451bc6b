/*
 * Keeps one watched-duration record per lesson and user in tab_lesson_record. addLessonRecord
 * looks the lesson up with queryLessonRecord, then updates that row's duration by id or inserts a
 * new row. Each read and write opens a database from the shared DBHelper and closes it before
 * returning. Exceptions are logged and leave the table unchanged.
 */
package com.selriza.android.safe.dao.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.selriza.android.safe.SelrizaApp;
import com.selriza.android.safe.entity.LessonRecord;

public class DBLessonRecord {

    private DBHelper dbHelper = null;
    private Context context;

    public DBLessonRecord(Context context) {
        super();
        this.context = context;
        dbHelper = new DBHelper(context);
    }


    /**
     * 添加播放课程记录
     */
    public void insertLessonRecord(LessonRecord lessonRecord) {

        //添加数据信息
        String sql = "insert into tab_lesson_record(userTrainId, lessonId, duration) values('" +
                lessonRecord.getUserTrainId() + "','" +
                lessonRecord.getLessonId() + "','" +
                lessonRecord.getDuration() + "')";
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            // The insert commits only because setTransactionSuccessful runs before endTransaction
            // in the finally block.
            db.beginTransaction();

            db.execSQL(sql);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.i("添加数据失败", e.getMessage());
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }
    }


    /**
     * The lookup filters on the signed-in user, while insertLessonRecord writes
     * lessonRecord.getUserTrainId(), so a later call finds the row only when the two ids are
     * equal.
     */
    public void addLessonRecord(LessonRecord lessonRecord) {
        LessonRecord lessonRecordQuery = queryLessonRecord(lessonRecord.getLessonId());
        if(lessonRecordQuery!=null){
            Log.i("存在记录=========","=========");
            Log.i("修改记录=========","=========");
            // Only duration is overwritten; the existing row keeps its userTrainId and lessonId.
            updateLessonRecord(lessonRecord,lessonRecordQuery.getId());
        }else{
            Log.i("不存在记录 新增=========","=========");
            insertLessonRecord(lessonRecord);
        }
    }



    /**
     * 查询当前课程播放记录信息
     */
    public LessonRecord queryLessonRecord(long lessonId) {
        // Null is the not-found signal, and it is also returned when the query fails.
        LessonRecord lessonRecord=null;
        String userTrainId = "" + SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getUserTrainId();

        SQLiteDatabase db = null;
        Cursor cs = null;
        try {
            db = dbHelper.getReadableDatabase();
            cs = db.rawQuery(
                    "select id, duration from tab_lesson_record where userTrainId=? and lessonId=?",
                    new String[]{userTrainId,lessonId+""});
            // Only duration and id are filled; with duplicate rows, the last one read wins.
            if (cs.getCount()>0) {
                while (cs.moveToNext()) {// 遍历结果
                    lessonRecord = new LessonRecord();
                    lessonRecord.setDuration(cs.getInt(cs.getColumnIndex("duration")));
                    lessonRecord.setId(cs.getInt(cs.getColumnIndex("id")));
                }
            }
        } catch (Exception e) {
            Log.i("查询信息异常", e.getMessage());
        } finally {
            if (cs != null) {
                cs.close();
            }
            if (db != null) {
                db.close();
            }
        }

        return lessonRecord;
    }


    /**
     * 修改课程播放记录时长
     *
     * @param lessonRecord
     *            播放记录信息
     */
    public int updateLessonRecord(LessonRecord lessonRecord, int id) {
        ContentValues cv = new ContentValues();
        SQLiteDatabase db = null;
        int num = 0;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();

            // duration is the only column changed, matched by row id.
            cv.put("duration",lessonRecord.getDuration());
            num = db.update("tab_lesson_record", cv, "id=?", new String[]{id + ""});// 修改数据
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.i("修改信息异常", e.getMessage());
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }

        // Returns 0 when no row has the id or when the update threw.
        return num;
    }



    /**
     * 根据userTrainId 和lessonId 删除记录
     *
     * @param lessonRecord
     */
    public void delCollection(LessonRecord lessonRecord) {
        // Unlike queryLessonRecord, the delete is keyed by the record's own userTrainId, not the
        // signed-in user.
        DBHelper dbHelper = new DBHelper(context);
        dbHelper.del("tab_lesson_record", "userTrainId=? and lessonId=? ", new String[]{lessonRecord.getUserTrainId()+"",lessonRecord.getLessonId()+""});
        dbHelper.close();
    }



}
