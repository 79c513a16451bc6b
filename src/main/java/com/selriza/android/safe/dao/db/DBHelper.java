/*
 * Opens the app's SQLite database at the path of Constant.SAVE_DATABASE_NAME in the context's
 * database directory, with schema version 14 unless another is passed. Creation runs four asset
 * SQL scripts and then creates the local record tables, and an upgrade drops five of those tables
 * and reruns the creation. getInstance hands out one shared static instance, while other callers
 * build their own. The insert, delete, update, exists, list and raw-SQL helpers all reuse one
 * writable connection kept in db, opening it on first use or after it was closed.
 */
package com.selriza.android.safe.dao.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.selriza.android.safe.Constant;
import com.selriza.android.safe.entity.SyncSql;

public class DBHelper extends SQLiteOpenHelper {
    /**
     * Cached writable connection used by the helper methods below; close() closes only this one.
     */
    private SQLiteDatabase db;
    private Context context;
    private static DBHelper dbHelper;

    /**
     * The first call creates the instance with that call's context, and later calls return it and
     * ignore their own context.
     */
    public static DBHelper getInstance(Context context) {
        if (dbHelper == null) {
            dbHelper = new DBHelper(context);
        }
        return dbHelper;
    }

    public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                    int version) {
        super(context, name, factory, version);
        this.context = context;
    }

    public DBHelper(Context context, String name, int version) {
        this(context, name, null, version);
    }

    public DBHelper(Context context, String name) {
        // This is the version handed to SQLiteOpenHelper; a number above the one stored in the
        // database triggers onUpgrade.
        this(context, name, 14);
    }

    public DBHelper(Context context) {
        // The full path from getDatabasePath is passed as the name, so the file is opened at that
        // exact location.
        this(context, context.getDatabasePath(Constant.SAVE_DATABASE_NAME).getPath());
    }

    public static final String TAB_ERROR = "create table if not exists tab_error (exercise_id INTEGER primary key, category_id INTEGER)";

    @Override
    public void onCreate(SQLiteDatabase db) {
        if(db == null || !db.isOpen()) {
            db = getWritableDatabase();
        }
        DBAssetsSql.executeAssetsSQL(context, db, "create_table.sql");
        DBAssetsSql.executeAssetsSQL(context, db, "subject_data.sql");
        DBAssetsSql.executeAssetsSQL(context, db, "category_data.sql");
        DBAssetsSql.executeAssetsSQL(context, db, "exercise_data.sql");
        Log.i("建表", "====");
        db.execSQL(
                "create table if not exists tab_learning_position (id integer primary key autoincrement, userTrainId long, subjectId varchar(100), upId long, lessonId long, title varchar(300), fileUrl varchar(400), position integer, saveTime datetime)");
        db.execSQL(
                "create table if not exists tab_record_exercises (id integer primary key autoincrement, userTrainId long, subjectId varchar(100), categoryId long, exercisesId long,  userAnswer varchar(400), isRight varchar(10), creatTime long,num long)");
        db.execSQL(
                "create table if not exists tab_collection (id integer primary key autoincrement, userTrainId long, subjectId varchar(100),  exercisesId long)");
        db.execSQL(
                "create table if not exists tab_record_exam (id integer primary key autoincrement, userTrainId long, examType text, examPhase text, examTime integer, isPass integer, examScore integer, examSubjectIds text,  examIp text, startTime text, endTime text, isScore int, examTimes integer, answers text, isRight text,isUpload text)");
        db.execSQL(
                "create table if not exists tab_error (id integer primary key autoincrement, userTrainId long, subjectId varchar(100),  exercisesId long)");
        db.execSQL(
                "create table if not exists tab_synchro_exercises (id integer primary key autoincrement, userTrainId long, type varchar(100),  state varchar(100), exercisesId long)");
        db.execSQL(
                "create table if not exists tab_sync_sql (id integer primary key autoincrement, sqlId varchar(100),  date varchar(100))");
        db.execSQL(SyncSql.INIT_SQL);
        db.execSQL(
                "create table if not exists tab_lesson_record (id integer primary key autoincrement, userTrainId long, lessonId long, duration integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if(db == null || !db.isOpen()) {
            db = getWritableDatabase();
        }
        // tab_collection, tab_synchro_exercises and tab_sync_sql are not dropped, and since
        // onCreate uses create if not exists, they keep their rows. The five dropped tables come
        // back empty, and the asset scripts run again.
        db.execSQL("DROP TABLE IF EXISTS tab_record_exam");
        db.execSQL("DROP TABLE IF EXISTS tab_record_exercises");
        db.execSQL("DROP TABLE IF EXISTS tab_learning_position");
        db.execSQL("DROP TABLE IF EXISTS tab_error");
        db.execSQL("DROP TABLE IF EXISTS tab_lesson_record");
        onCreate(db);
    }

    @Override
    public synchronized void close() {
        if (db != null && db.isOpen()) {
            db.close();
        }
    }

    public boolean insert(String tableName, ContentValues contentValues) {
        if (db == null || !db.isOpen()) {
            db = getWritableDatabase();
        }
        try {
            // SQLiteDatabase.insert returns -1 on failure, and any exception is also reported as
            // false.
            return db.insert(tableName, null, contentValues) != -1;
        } catch (Exception e) {
            return false;
        }
    }

    public void del(String tableName, String id) {
        if (db == null || !db.isOpen()) {
            db = getWritableDatabase();
        }
        // Rows are matched on the _id column.
        db.delete(tableName, "_id=?", new String[] { id });
    }

    public void del(String tableName, String conNameString, String[] value) {
        if (db == null || !db.isOpen()) {
            db = getWritableDatabase();
        }
        db.delete(tableName, conNameString, value);
    }

    public void update(String tableName, String conNameString, String[] value,
                       ContentValues contentValues) {
        if (db == null || !db.isOpen()) {
            db = getWritableDatabase();
        }
        db.update(tableName, contentValues, conNameString, value);
    }

    /**
     * The query is limited to one row, so the result says whether any row matches conNameString
     * with value bound to its ? marks; the cursor is closed in every case.
     */
    public boolean isExsit(String tableName, String conNameString,
                           String[] value) {
        if (db == null || !db.isOpen()) {
            db = getWritableDatabase();
        }
        Cursor cursor = db.query(tableName, null, conNameString, value, null,
                null, null, "1");
        try {
            return cursor.moveToFirst();
        } catch (SQLiteCantOpenDatabaseException ex) {
            System.out.println("数据库打开异常信息===" + ex.getMessage());
            return false;
        } finally {
            cursor.close();
        }
    }

    /**
     * doQuery is passed as the distinct flag of SQLiteDatabase.query. The caller owns the returned
     * cursor and must close it.
     */
    public Cursor getList(String tableName, boolean doQuery, String[] keyname,
                          String conString, String[] value, String groupBy, String having,
                          String orderBy, String limit) {
        if (db == null || !db.isOpen()) {
            db = getWritableDatabase();
        }
        return db.query(doQuery, tableName, keyname, conString, value, groupBy,
                having, orderBy, limit);
    }

    /**
     * Returns "0" when the statement runs and "1" when it throws; the exception itself is dropped.
     */
    public String executeSql(String sql) {
        if (db == null || !db.isOpen()) {
            db = getWritableDatabase();
        }
        try {
            db.execSQL(sql);
        } catch (Exception e) {
            return "1";
        }
        return "0";
    }

}
