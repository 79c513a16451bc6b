/*
 * Keeps in tab_sync_sql the last synced id and the day of the last check, letting callers skip
 * syncing once today's date is stored. canSync compares the stored date with today, getId reads
 * the stored sqlId, updateTable replaces the row with a new id dated today, and upateDate re-dates
 * it without changing the id.
 */
package com.selriza.android.safe.dao.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 检查是否同步题库
 */
public class DBSyncSql {
    private Context context;
    private String tablename;
	/**
	 * Dates are kept as day-only text, so two checks on the same day compare equal whatever the
	 * time.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    public DBSyncSql(Context context) {
        this.context = context;
        tablename = "tab_sync_sql";
    }

    public boolean canSync(){
        boolean isSync=false;
        DBHelper dbHelper = new DBHelper(context);
        String[] selectionArgs = new String[]{ sdf.format(new Date()) + ""};
        Cursor cursor = dbHelper.getList(tablename,true, new String[]{"sqlId"},
                "date=?", selectionArgs, null, null, null,"1");
        // 今天还没有同步记录时才需要同步
        if(cursor==null||(!cursor.moveToFirst())){
            isSync=true;
        }
        if(cursor!=null){
            cursor.close();
        }
        dbHelper.close();
        return isSync;
    }

    public String getId(){
        DBHelper dbHelper = new DBHelper(context);
         Cursor cursor = dbHelper.getList(tablename,true, new String[]{"sqlId"},
                null, null, null, null, null,"1");
        if(cursor==null||(!cursor.moveToFirst())){
          if(cursor!=null){
              cursor.close();
          }
          dbHelper.close();
          return null;
        }else{
            try{
                // getString runs before the finally block closes the cursor and helper, so the
                // value is read while the cursor is still open.
                return cursor.getString(0);
            }finally{
                cursor.close();
                dbHelper.close();
            }
        }
    }

    public void updateTable(long id){
        DBHelper dbHelper = new DBHelper(context);
        // del with no where clause runs before the insert to clear earlier rows, leaving the new
        // id as the one getId reads.
        dbHelper.del(tablename, null, null);
        ContentValues cv = new ContentValues();
        cv.put("id",System.currentTimeMillis());
        cv.put("sqlId",id);
        cv.put("date",sdf.format(new Date()));
        dbHelper.insert(tablename, cv);
        dbHelper.close();
    }

    public void upateDate(){
        DBHelper dbHelper = new DBHelper(context);
        ContentValues cv = new ContentValues();
        cv.put("date", sdf.format(new Date()));
        // With no where clause the date changes on whatever rows exist, so canSync returns false
        // for the rest of the day while sqlId stays the same.
        dbHelper.update(tablename,null,null,cv);
        dbHelper.close();
    }
}
