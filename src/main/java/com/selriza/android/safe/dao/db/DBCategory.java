/*
 * Loads the training categories for one subject from the edu_train_category table. SQL LIKE first
 * narrows the rows to those whose subject_ids text contains the subject id anywhere.
 * containsWholeId then keeps only the rows where that id appears as a whole number, because a LIKE
 * on "2" also matches "12". Each call opens the readable database from the shared DBHelper
 * instance and closes the cursor and database in finally.
 */
package com.selriza.android.safe.dao.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selriza.android.safe.entity.Category;

import java.util.ArrayList;
import java.util.List;

public class DBCategory {

    private DBHelper helper;
    Context context;

    public DBCategory(Context context) {
        this.context = context;
        helper = DBHelper.getInstance(context);
    }

    public List<Category> getCategoryListBySubjectId(String subject_id) {
        // list stays null if opening or querying fails, so callers get null rather than an empty
        // list; a failure while reading rows returns the rows added so far.
        List<Category> list = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = helper.getReadableDatabase();
            cursor = db.rawQuery(
                    "select * from edu_train_category where subject_ids like ? order by subject_ids ",
                    new String[]{"%" + subject_id + "%"});
            list = new ArrayList<Category>();
            /**
             * 重要：获得数据游标后第一件事先把游标移到首位
             */
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Category c = new Category();
                c.setName(cursor.getString(cursor.getColumnIndex("name")));
                c.setId(cursor.getInt(cursor.getColumnIndex("id")));
                c.setSub_id(cursor.getInt(cursor.getColumnIndex("sub_id")));
                String ids = cursor.getString(cursor.getColumnIndex("subject_ids"));
                c.setSubject_ids(ids);
                // Rows that LIKE matched only as part of a longer number are dropped here, e.g.
                // subject_ids "12,15" for subject "2".
                if (containsWholeId(ids, String.valueOf(subject_id)))
                    list.add(c);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.close();
        }
        return list;
    }

    /**
     * Scans each occurrence of id in ids and accepts one bounded by the string ends or by
     * non-digit characters. With ids "1,12" and id "2", the only hit is at index 3 after '1', so
     * the result is false. With id "12", the hit at index 2 has ',' before it and the end after
     * it, so the result is true. Null ids give false, and an empty id gives true.
     */
    static boolean containsWholeId(String ids, String id) {
        if (ids == null) return false;
        if (id.isEmpty()) return true;
        int i = ids.indexOf(id);
        while (i >= 0) {
            int end = i + id.length();
            boolean before = i == 0 || !Character.isDigit(ids.charAt(i - 1));
            boolean after = end == ids.length() || !Character.isDigit(ids.charAt(end));
            if (before && after) return true;
            // Restarting the search at i + 1 also finds occurrences that overlap the rejected one.
            i = ids.indexOf(id, i + 1);
        }
        return false;
    }
}
