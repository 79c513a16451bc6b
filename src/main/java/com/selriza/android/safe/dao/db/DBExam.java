/*
 * Picks exercise ids from edu_train_exercise for an exam through the shared DBHelper.
 * examQuerySubejctIds runs a caller-built where clause, loads one named column and draws a set
 * number of distinct rows at random in Java, while queryExamSubjectIdsFromHttp lets SQLite shuffle
 * the rows and cap their count instead.
 */
package com.selriza.android.safe.dao.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Random;

/**
 * 描述：考试
 */

public class DBExam {
    /**
     * 上下文
     */
    Context context;
    /**
     * 数据库
     */
    private DBHelper dbHelper;

    /**
     * 构造器
     * @param context
     */
    public DBExam(Context context) {
        this.context = context;
        // getInstance is static, so calling it through the still-null field does not dereference
        // the field and yields the shared helper.
        this.dbHelper = dbHelper.getInstance(context);
    }


    /**
     * 通过前置条件 生成 题号的数组
     *
     * @param formSql
     * @param fileArray
     * @param subjectize
     * @param random
     * @return
     */
    public ArrayList<Integer> examQuerySubejctIds(Context context, String formSql, String fileArray,
                                                  int subjectize, Random random) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            ArrayList<Integer> subjectsIds = new ArrayList<Integer>();

            db = dbHelper.getReadableDatabase();
            //从edu_train_exercise中查询id
            cursor = db.rawQuery("select " + fileArray + " from edu_train_exercise where " + formSql,
                    null);
            //cursor.getCount()：查询得到结果的条数
            int count = cursor.getCount();
            int[] items = new int[count];
            int index = 0;
            //按照查询结果的顺序存储items的值
            while (cursor.moveToNext()) {
                items[index] = cursor.getInt(cursor.getColumnIndex(fileArray));
                index++;
            }
            // With more rows than requested, distinct positions are drawn by rejection: a position
            // already in used[0..i) is drawn again, and i advances only on a new one. Example: 5
            // rows, subjectize 3, draws 2, 2, 4, 0 give items[2], items[4], items[0].
            if (count > subjectize) {//将随机出的数据  存储到 list数组中 并将 数组中的数据返回
                int[] used = new int[subjectize];
                for(int i=0;i<subjectize;){
                    int seed = random.nextInt(items.length);
                    boolean filter = true;
                    // 只与已选出的下标比较，避免重复
                    for (int k = 0; k < i; k++) {
                        if (seed == used[k]) {
                            filter = false;
                        }
                    }
                    if (filter) {
                        used[i] =seed ;
                        subjectsIds.add(items[seed]);
                        i++;
                    }
                }
            } else {
                // Otherwise all rows come back in query order, and no rows gives an empty list.
                for (int i = 0; i < count; i++) {
                    subjectsIds.add(items[i]);
                }
            }
            return subjectsIds;
        } catch (Exception e) {
        } finally {
            // This runs before the list is returned and closes the shared helper's database; after
            // any exception the method returns null.
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return null;
    }

    /**
     * http查询考试题目ID
     */
    public ArrayList<Integer> queryExamSubjectIdsFromHttp(String sql, int number) {
        String formSql = sql;
        // The clause is appended after the caller's condition, so at most number ids come back, in
        // random order.
        formSql += " order by random() limit " + number;
        ArrayList<Integer> subjectsIds = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String sqls = "select id from edu_train_exercise where " + formSql;
        System.out.println("sql==" + sqls);
       Cursor cursor = db.rawQuery(sqls, null);
        System.out.println("cursor===" + cursor.getCount());
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                subjectsIds.add(cursor.getInt(cursor.getColumnIndex("id")));

            }
        }
        cursor.close();

        return subjectsIds;
    }
    /**
     * 查询考试记录
     */
    public void queryExamRecord() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        db.rawQuery("select * from tab_record_exam", null).close();
    }

}
