/*
 * Queues questions for later syncing in tab_synchro_exercises, one row per user and question.
 * addSynchroList stamps each id in a list with the current user's train id and a shared type and
 * state, then hands each to addSynchro, which inserts only when that user and question pair is not
 * already stored.
 */
package com.selriza.android.safe.dao.db;

import android.content.ContentValues;
import android.content.Context;

import com.selriza.android.safe.SelrizaApp;
import com.selriza.android.safe.entity.SynchroExercises;

import java.util.List;

/**
 * 待同步的题目
 */
public class DBSynchroExercises {
    private Context context;
    private String tablename;
    public DBSynchroExercises(Context context) {
        this.context = context;
        tablename = "tab_synchro_exercises";
    }


    /**
     * 插入待同步的题目
     * @param synchroExercises
     */
    public void addSynchro(SynchroExercises synchroExercises) {
        DBHelper dbHelper=new DBHelper(context);
        String[] selectionArgs = new String[]{synchroExercises.getUserTrainId() + "",synchroExercises.getExercisesId()};
        // A pair already present is left unchanged, so a later call with a different type or state
        // does not overwrite it.
        if (!dbHelper.isExsit(tablename,"userTrainId=? and exercisesId=?  ",selectionArgs)) {
            ContentValues cv = new ContentValues();
            cv.put("exercisesId",synchroExercises.getExercisesId());
            cv.put("userTrainId",synchroExercises.getUserTrainId());
            cv.put("type",synchroExercises.getType());
            cv.put("state",synchroExercises.getState());
            dbHelper.insert(tablename, cv);
        }
        dbHelper.close();
    }
    public void addSynchroList(List<String> exercises,String type,String state){
        // The user's train id is read before the null and empty check, so that chain is evaluated
        // even for an empty list.
        long userTrainId= SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getUserTrainId();
        if(null!=exercises&&exercises.size()>0){
            for(int i=0;i<exercises.size();i++){
                SynchroExercises synchro=new SynchroExercises();
                synchro.setExercisesId(exercises.get(i));
                synchro.setState(state);
                synchro.setType(type);
                synchro.setUserTrainId(userTrainId);
                addSynchro(synchro);
            }
        }

    }
}
