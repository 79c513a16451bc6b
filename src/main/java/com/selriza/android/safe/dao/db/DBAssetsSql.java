/*
 * Runs a SQL script stored under assets/schema against the given SQLite database, one statement at
 * a time, inside a single transaction. Lines are collected until one ends in a semicolon, and then
 * the collected text is executed. The transaction is marked successful only after the whole file
 * has been read.
 */
package com.selriza.android.safe.dao.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * assets sql文件转换为sql语句
 */
public class DBAssetsSql {

    /**
     * synchronized on the class, so no two calls to this method run at the same time.
     */
    public synchronized static void executeAssetsSQL(Context context, SQLiteDatabase db, String sqlName) {
        BufferedReader in = null;
        try {
            // 先开启事务，保证 finally 中的 endTransaction 总有对应的事务
            db.beginTransaction();
            in = new BufferedReader(new InputStreamReader(context.getAssets()
                    .open("schema/" + sqlName)));
            String line;
            String buffer = "";
            while ((line = in.readLine()) != null) {
                // Lines are joined with a line break, so "select a" followed by "from t" keeps
                // "a" and "from" as separate words.
                buffer += line + "\n";
                // A statement ends only where a line's trimmed text ends in ';'. Every ';' is
                // stripped before execSQL, e.g. "create table t(a int);\n" runs as "create table
                // t(a int)\n".
                if (line.trim().endsWith(";")) {
                    db.execSQL(buffer.replace(";", ""));
                    buffer = "";
                }
            }
            db.setTransactionSuccessful();
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("db", "executeAssetsSQL: fail " + e.getMessage());
        } finally {
            try {
                if (in != null)
                    in.close();
                // endTransaction without a prior setTransactionSuccessful rolls back, which is
                // what happens after an IOException or an exception thrown by execSQL.
                if (db != null)
                    db.endTransaction();
            } catch (IOException e) {
                Log.e("db", "executeAssetsSQL: fail " + e.getMessage());
            }
        }
    }

}
