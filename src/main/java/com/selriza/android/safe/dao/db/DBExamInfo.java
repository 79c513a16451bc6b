/*
 * Reads and writes exam records in the tab_record_exam table. Every method builds its own
 * DBHelper, works through that helper's cached writable connection and closes it before returning,
 * so no connection is shared between calls. A record is added once per id and later marked
 * uploaded by matching its user, start time and end time. It is read back either by id or as the
 * list of a user's records with a given isUpload value.
 */
package com.selriza.android.safe.dao.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.selriza.android.safe.entity.ExamRecordInfo;

import java.util.ArrayList;
import java.util.List;

public class DBExamInfo {

    private Context context;
    /**
     * Every query in this class targets this one table, set in the constructor.
     */
    private String tableName;

    public DBExamInfo(Context context) {
        this.context = context;
        this.tableName = "tab_record_exam";
    }

    /**
     * 添加考试记录
     *
     * @param examRecordInfo
     */
    public void addExamInfo(ExamRecordInfo examRecordInfo) {
        DBHelper db = new DBHelper(context);
        String[] value = {"" + examRecordInfo.getId()};
        String conNameString = "id=?";
        // The insert happens only when no row has this id, so adding the same record twice keeps
        // the first copy unchanged and reports nothing to the caller.
        boolean flag = db.isExsit(tableName, conNameString, value);
        if (!flag) {
            ContentValues cv = new ContentValues();
            cv.put("id", examRecordInfo.getId());
            cv.put("userTrainId", examRecordInfo.getUserTrainId());
            cv.put("examType", examRecordInfo.getExamType());
            cv.put("examPhase", examRecordInfo.getExamPhase());
            cv.put("examTime", examRecordInfo.getExamTime());
            cv.put("isPass", examRecordInfo.getIsPass());
            cv.put("examScore", examRecordInfo.getExamScore());
            cv.put("examSubjectIds", examRecordInfo.getExamSubIdsString());
            cv.put("startTime", examRecordInfo.getStartTime());
            cv.put("endTime", examRecordInfo.getEndTime());
            cv.put("isScore", examRecordInfo.getIsScore());
            cv.put("examTimes", examRecordInfo.getExamTimes());
            cv.put("answers", examRecordInfo.getAnswerString());
            cv.put("isRight", examRecordInfo.getIsRightString());
            cv.put("isUpload", examRecordInfo.getIsUpload());


            Log.i("插入数据","======"+examRecordInfo.getIsUpload()+"+++"+examRecordInfo.getUserTrainId());
            db.insert(tableName, cv);
        }
        db.close();
    }

    /**
     * 交卷时更新考试状态isUpload
     * @param examRecordInfo
     */
    public  void  updateExamState(ExamRecordInfo examRecordInfo){
        DBHelper dbHelper = new DBHelper(context);
        // All three values must match, so the update touches every row with this user and these
        // exact start and end strings, and no row if any of them differs.
        String[] value = {""+examRecordInfo.getUserTrainId(),examRecordInfo.getStartTime(),examRecordInfo.getEndTime()};
        String conNameString = "userTrainId=? and startTime=? and endTime=?";
        String keyname[] = { "isUpload", };
        // isUpload is a text column, so the flag is written as the string "1".
        String valeu[] = { "1" };
        ContentValues cValue = new ContentValues();
        for (int i = 0; i < keyname.length; i++) {
            cValue.put(keyname[i], valeu[i]);
        }
        dbHelper.update(tableName, conNameString, value, cValue);
        dbHelper.close();
    }

    /**
     * 根据id获取试卷信息
     *
     * @param id
     * @return
     */
    public ExamRecordInfo getExam(int id) {
        ExamRecordInfo examRecordInfo = null;
        DBHelper db = new DBHelper(context);
        String[] value = {""+id};
        String[] str = {"examSubjectIds","isRight","answers"};
        String conString = "id=?";
        // distinct is on and the limit is "1", so at most one row comes back and the loop runs at
        // most once. Only the subject ids, right/wrong and answers fields are filled, and with no
        // matching row the method returns null.
        Cursor cursor = db.getList(tableName, true, str, conString, value,
                null, null, null, "1");
        if (cursor != null && cursor.moveToFirst()) {
            examRecordInfo = new ExamRecordInfo();
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                examRecordInfo.setExamSubIds(cursor.getString(0));
                examRecordInfo.setIsRightString(cursor.getString(1));
                examRecordInfo.setAnswersString(cursor.getString(2));
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        db.close();
        return examRecordInfo;
    }

    /**
     * 按用户获取未上传的考试
     *
     * @param userTrainId
     * @return
     */
    public List<ExamRecordInfo> getNotUploadExam(String userTrainId,String isUpload) {
        List<ExamRecordInfo>  examRecordInfolist  = null;
        DBHelper db = new DBHelper(context);
        String[] value = { userTrainId,isUpload };
        String lessonString = "userTrainId=? and isUpload=? ";
        String[] str = { "userTrainId", "examType",
                "examPhase", "examTime", "isPass", "examScore", "startTime",
                "endTime"
        };
        // The column indexes read below follow the order of str. With distinct on, rows identical
        // in all eight columns collapse into one record.
        Cursor cursor = db.getList(tableName, true, str, lessonString, value, null,
                null, null, null);
        // The list is created only when a row exists, so no match returns null rather than an
        // empty list.
        if (cursor != null && cursor.moveToFirst()) {
              examRecordInfolist = new ArrayList<ExamRecordInfo>();
            for (int i = 0; i < cursor.getCount(); i++) {
                ExamRecordInfo examRecordInfo = new ExamRecordInfo();
                cursor.moveToPosition(i);
                examRecordInfo.setUserTrainId(cursor.getLong(0));
                examRecordInfo.setExamType(cursor.getString(1));
                examRecordInfo.setExamPhase(cursor.getInt(2));
                examRecordInfo.setExamTime(cursor.getInt(3));
                examRecordInfo.setIsPass(cursor.getInt(4));
                examRecordInfo.setExamScore(cursor.getDouble(5));
                examRecordInfo.setStartTime(cursor.getString(6));
                examRecordInfo.setEndTime(cursor.getString(7));
                examRecordInfolist.add(examRecordInfo);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        db.close();
        return examRecordInfolist;
    }
}
