/*
 * Stores and reads per-question answer records in the tab_record_exercises table, keyed by
 * userTrainId, exercisesId, categoryId and subjectId together. addRecordExercises upserts under
 * that key, getRecordExercises is the shared reader that getLastRecord, perfectExercises and
 * getRecordList build on, and perfectExercises copies a stored answer back onto a question. Each
 * method opens its own DBHelper from the held Context and closes it before returning, so no
 * connection is kept between calls.
 */
package com.selriza.android.safe.dao.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.selriza.android.safe.entity.Exercises;
import com.selriza.android.safe.entity.RecordExercises;

import java.util.ArrayList;
import java.util.List;

/**
 * 做题记录
 */
public class DBRecordExercises {

    private Context context;
    private String tablename;

    public DBRecordExercises(Context context) {
        this.context = context;
        tablename = "tab_record_exercises";
    }

    /**
     * 插入做题记录表
     * @param record
     */
    public void addRecordExercises(RecordExercises record) {
        DBHelper dbHelper=new DBHelper(context);
        // The four key values become strings in the same order as the placeholders in the where
        // clause below; subjectId is already a string and is passed as it is.
        String[] selectionArgs = new String[]{record.getUserTrainId() + "", record.getExercisesId() + "", record.getCategoryId() + "", record.getSubjectId()};
        if (dbHelper.isExsit(tablename,"userTrainId=? and exercisesId=? and categoryId=? and subjectId=? ",
                selectionArgs)) {
            // An existing row only has its result, answer and time replaced; its id and num keep
            // the values written when it was first inserted.
            ContentValues cv = new ContentValues();
            cv.put("isRight", record.getIsRight());
            cv.put("userAnswer",record.getUserAnswer());
            cv.put("creatTime",record.getCreatTime());
            dbHelper.update(tablename, "userTrainId=? and exercisesId=? and categoryId=? and subjectId=? ",
                    selectionArgs,cv);
        } else {
            ContentValues cv = new ContentValues();
            cv.put("id",System.currentTimeMillis());
            cv.put("isRight",record.getIsRight());
            cv.put("userAnswer",record.getUserAnswer());
            cv.put("creatTime",record.getCreatTime());
            cv.put("userTrainId",record.getUserTrainId());
            cv.put("exercisesId",record.getExercisesId());
            cv.put("categoryId",record.getCategoryId());
            cv.put("subjectId",record.getSubjectId());
            cv.put("num",record.getNum());
            dbHelper.insert(tablename,cv);
        }
        dbHelper.close();
    }

    public RecordExercises getLastRecord(String typeId,long category,String subject){
        RecordExercises exercises= new RecordExercises();
        String whereString="";
        String[] args;
        // Subject "2" filters by category alone; any other subject matches typeId against the
        // subjectId column, e.g. getLastRecord("5", 7, "1") looks up subjectId=5 and ignores 7.
        if ("2".equals(subject)) {
            whereString = "categoryId=? ";
            args = new String[]{"" + category};
        } else {
            args = new String[]{typeId};
            whereString = "subjectId=?";
        }
        // Each getRecordExercises call runs a fresh query; when nothing matches, the empty
        // RecordExercises made above is returned rather than null.
        if(null!=getRecordExercises(whereString,args)&&getRecordExercises(whereString,args).size()>0){
            exercises=getRecordExercises(whereString,args).get(0);
        }
        return exercises;
    }
    /**
     * 完善题目
     */
    public Exercises perfectExercises(Exercises exercises,RecordExercises record){
        DBHelper dbHelper = new DBHelper(context);
        String[] selectionArgs = new String[]{record.getUserTrainId() + "",record.getExercisesId()+"",record.getCategoryId() + "",record.getSubjectId()};

        if (dbHelper.isExsit(tablename,"userTrainId=? and exercisesId=? and categoryId=? and subjectId=? ",
                selectionArgs)) {
            // State "2" marks a question that has a stored record and "0" one that has none, in
            // which case the answer list is set empty.
            exercises.setState("2");
            List<RecordExercises> list= getRecordExercises("userTrainId=? and exercisesId=? and categoryId=? and subjectId=? ",
                    selectionArgs);
            if(null!=list){
                // Rows from getRecordExercises carry only isRight, userAnswer, num and categoryId,
                // so only the result and the answer are copied onto the question.
                RecordExercises record1 =list.get(0);
                if(null!=record1){
                    exercises.setIsRight(record1.getIsRight());
                    // The stored answer is a comma-joined string: "A,C" becomes ["A","C"], and an
                    // empty string becomes a list holding one empty string.
                    String[] userAns=record1.getUserAnswer().split(",");
                    List<String> useans=new ArrayList<String>();
                    for(int i=0;i<userAns.length;i++){
                        useans.add(userAns[i]);
                    }
                    exercises.setUserAnswer(useans);
                }
            }
        } else {
            exercises.setState("0");
            exercises.setUserAnswer(new ArrayList<>());
        }
        dbHelper.close();
        return exercises;
    }

    public List<RecordExercises> getRecordExercises(String where,String[] args) {
        DBHelper dbHelper=new DBHelper(context);
        // The indexes 0 to 3 read below follow this column order, so the two must change together.
        String[] columns={"isRight","userAnswer","num","categoryId"};
        List<RecordExercises> list = new ArrayList<RecordExercises>();
        // The text creatTime desc is passed here, and callers that take get(0) treat that row as
        // the latest record.
        Cursor cursor = dbHelper.getList(tablename,true,columns, where,args,null,null,"creatTime desc",null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                int count = cursor.getCount();
                for (int i = 0; i < count; i++) {
                    cursor.moveToPosition(i);
                    RecordExercises record=new RecordExercises();
                    record.setIsRight(cursor.getString(0));
                    record.setUserAnswer(cursor.getString(1));
                    record.setNum(cursor.getInt(2));
                    record.setCategoryId(cursor.getLong(3));
                    list.add(record);
                }
            }
        }catch (Exception e){
            // 出错时返回已读取的记录
        }finally {
            // The cursor and helper are closed on every path, including after a read error that
            // stops the loop early and leaves a partial list.
            if (cursor != null) {
                cursor.close();
            }
            dbHelper.close();
        }
        return list;

    }
    /**
     * 获取记录
     */
    public List<RecordExercises> getRecordList(String typeId, String subjectId, String userTrainId) {
        // The subjectId parameter is bound to the categoryId column and typeId to subjectId, so
        // callers must pass values in this crossed order.
        return getRecordExercises( "userTrainId=? and categoryId=? and subjectId=? ",
                new String[]{userTrainId + "", subjectId + "", typeId});

    }

    /**
     * 删除做题记录表
     */
    public void delRecordExercises(String where, String[] args) {
        DBHelper dbHelper=new DBHelper(context);
        dbHelper.del(tablename, where, args);
        dbHelper.close();
    }
}
