/*
 * Saves and reads video resume positions in tab_learning_position, keyed by userTrainId, subjectId
 * and upId. queryLearningPositionExist returns the row id that updateLearningLessonPosition
 * expects, so saving a position is a lookup followed by either an update by id or an insert. The
 * two read methods fill an entity either for one key or for the most recently saved row of a
 * subject. The query, insert and update methods each open a database from the shared DBHelper and
 * close it before returning. Exceptions are only logged, so reads then return defaults and writes
 * change nothing.
 */
package com.selriza.android.safe.dao.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.selriza.android.safe.SelrizaApp;
import com.selriza.android.safe.entity.LearningPositionEntity;

public class DBLearningPositon {

    /**
     * Created once in the constructor and reused by every method except delLearningPosition, which
     * builds its own helper.
     */
    private DBHelper dbHelper = null;
    /**
     * Kept only so delLearningPosition can create a fresh DBHelper.
     */
    private Context context;

    public DBLearningPositon(Context context) {
        super();
        this.context = context;
        dbHelper = new DBHelper(context);
    }

    /**
     * 查询当前课程播放视频位置信息
     */
    public LearningPositionEntity queryLearningLessonPosition(long userTrainId, String subjectId, long upId) {
        // Created before the query and returned even when no row matches, so callers never get
        // null and a miss looks like an entity with default field values.
        LearningPositionEntity learningPositionEntity = new LearningPositionEntity();

        SQLiteDatabase db = null;
        Cursor cs = null;
        try {
            db = dbHelper.getReadableDatabase();
            // rawQuery only accepts String arguments, so the numeric keys are turned into text by
            // concatenation, e.g. 42 becomes "42".
            cs = db.rawQuery(
                    "select id,lessonId,title,fileUrl,position,saveTime from tab_learning_position where userTrainId=? and subjectId=? and upId=?",
                    new String[]{userTrainId + "", subjectId, upId + ""});
            // If several rows share the key, each pass overwrites the fields, so the last row the
            // cursor yields wins.
            while (cs.moveToNext()) {// 遍历结果
                learningPositionEntity.setId(cs.getInt(cs.getColumnIndex("id")));
                // The key fields are copied from the arguments because the query selects only the
                // non-key columns.
                learningPositionEntity.setUserTrainId(userTrainId);
                learningPositionEntity.setSubjectId(subjectId);
                learningPositionEntity.setUpId(upId);
                learningPositionEntity.setLessonId(cs.getInt(cs.getColumnIndex("lessonId")));
                learningPositionEntity.setTitle(cs.getString(cs.getColumnIndex("title")));
                learningPositionEntity.setFileUrl(cs.getString(cs.getColumnIndex("fileUrl")));
                learningPositionEntity.setPosition(cs.getInt(cs.getColumnIndex("position")));
                learningPositionEntity.setSaveTime(cs.getString(cs.getColumnIndex("saveTime")));

            }
        } catch (Exception e) {
            // The failure is swallowed, and whatever was filled so far is still returned.
            Log.i("查询信息异常", e.getMessage());
        } finally {
            if (cs != null) {
                cs.close();
            }
            if (db != null) {
                db.close();
            }
        }

        return learningPositionEntity;
    }


    /**
     * 查询最近学习时间
     */
    public LearningPositionEntity queryLearningRecentlyPosition(long userTrainId, String subjectId) {
        LearningPositionEntity learningPositionEntity = new LearningPositionEntity();

        SQLiteDatabase db = null;
        Cursor cs = null;
        try {
            db = dbHelper.getReadableDatabase();
            // ORDER BY saveTime DESC LIMIT 1 picks the latest save across every upId of the
            // subject. Rows inserted by this class store saveTime through datetime(), whose text
            // form sorts in time order.
            cs = db.rawQuery(
                    "select id,upId,lessonId,title,fileUrl,position,saveTime from tab_learning_position where userTrainId=? and subjectId=? ORDER BY saveTime DESC LIMIT 1 OFFSET 0",
                    new String[]{userTrainId + "", subjectId});
            Log.i("查询最近记录条数==", "count==" + cs.getCount());
            while (cs.moveToNext()) {// 遍历结果
                learningPositionEntity.setId(cs.getInt(cs.getColumnIndex("id")));
                learningPositionEntity.setUserTrainId(userTrainId);
                learningPositionEntity.setSubjectId(subjectId);
                // Unlike the per-lesson query, upId is not part of the filter, so it has to be
                // read from the row.
                learningPositionEntity.setUpId(cs.getInt(cs.getColumnIndex("upId")));
                learningPositionEntity.setLessonId(cs.getInt(cs.getColumnIndex("lessonId")));
                learningPositionEntity.setTitle(cs.getString(cs.getColumnIndex("title")));
                learningPositionEntity.setFileUrl(cs.getString(cs.getColumnIndex("fileUrl")));
                learningPositionEntity.setPosition(cs.getInt(cs.getColumnIndex("position")));
                learningPositionEntity.setSaveTime(cs.getString(cs.getColumnIndex("saveTime")));

            }
        } catch (Exception e) {
            Log.i("查询数据异常", e.getMessage());
        } finally {
            if (cs != null) {
                cs.close();
            }
            if (db != null) {
                db.close();
            }
        }

        return learningPositionEntity;
    }




    /**
     * 添加播放课程位置信息
     */
    public void insertLearningLessonPosition(LearningPositionEntity learningPositionEntity) {

        //添加数据信息
        String sql = "insert into tab_learning_position(userTrainId, subjectId, upId, lessonId, title, fileUrl, position,saveTime) values(?,?,?,?,?,?,?,datetime(?))";
        // Every value except title and fileUrl is turned into a String; a null title or fileUrl
        // is stored as NULL.
        Object[] args = new Object[]{
                "" + learningPositionEntity.getUserTrainId(),
                "" + learningPositionEntity.getSubjectId(),
                "" + learningPositionEntity.getUpId(),
                "" + learningPositionEntity.getLessonId(),
                learningPositionEntity.getTitle(),
                learningPositionEntity.getFileUrl(),
                "" + learningPositionEntity.getPosition(),
                "" + learningPositionEntity.getSaveTime()};
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();

            // datetime(?) normalises saveTime, and SQLite stores NULL for text it cannot parse as
            // a time, including the string "null" produced from a null getSaveTime.
            db.execSQL(sql, args);
            // Without this mark, endTransaction in the finally block rolls the insert back.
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
     * 查询当前课程播放视频位置信息是否存在
     */
    public int queryLearningPositionExist(long userTrainId, String subjectId, long upId) {
        // Zero means no matching row, and it is also what a failed query returns.
        int idExist = 0;

        SQLiteDatabase db = null;
        Cursor cs = null;
        try {
            db = dbHelper.getReadableDatabase();
            cs = db.rawQuery(
                    "select id from tab_learning_position where userTrainId=? and subjectId=? and upId=?",
                    new String[]{userTrainId + "", subjectId, upId + ""});

            if (cs.getCount() > 0) {
                while (cs.moveToNext()) {// 遍历结果
                    // With duplicate keys, the id of the last row returned is kept.
                    idExist = cs.getInt(cs.getColumnIndex("id"));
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

        return idExist;
    }

    /**
     * 修改课程播放位置信息
     *
     * @param learningPositionEntity
     *            播放位置信息
     */
    public int updateLearningLessonPosition(LearningPositionEntity learningPositionEntity, int id) {
        ContentValues cv = new ContentValues();
        SQLiteDatabase db = null;
        int num = 0;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();

            // Only the lesson-specific columns are rewritten; userTrainId, subjectId and upId keep
            // their stored values, so the row stays under the same key.
            cv.put("lessonId", Long.valueOf(learningPositionEntity.getLessonId()));
            cv.put("title", learningPositionEntity.getTitle());
            cv.put("fileUrl", learningPositionEntity.getFileUrl());
            cv.put("position", learningPositionEntity.getPosition());
            // saveTime is written as given, without the datetime() wrapping the insert applies.
            cv.put("saveTime", learningPositionEntity.getSaveTime());
            // Returns the number of changed rows: 0 when no row has this id.
            num = db.update("tab_learning_position", cv, "id=?", new String[]{id + ""});// 修改数据
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.i("修改信息异常", e.getMessage());
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }

        // Stays 0 when the update threw, because num is assigned only after update returns.
        return num;
    }


    /**
     * 根据upId 和当前用户删除记录
     *
     * @param upId
     */
    public void delLearningPosition(String upId) {
        DBHelper dbHelper = new DBHelper(context);
        // The user comes from the app's current login state, so only the signed-in user's rows for
        // this upId are deleted.
        String userTrainId = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getUserTrainId() + "";
        dbHelper.del("tab_learning_position", "upId=? and userTrainId=? ", new String[]{upId + "", userTrainId});
        dbHelper.close();
    }

}
