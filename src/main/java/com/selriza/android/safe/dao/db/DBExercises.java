/*
 * Loads exercise rows from edu_train_exercise into Exercises objects carrying id, title, options,
 * keys, answer, type and image sources, each with state "0". Lookups go by subject (optionally
 * narrowed by category), by a single id, by a comma-separated id list that calls the single-id
 * lookup once per entry, or by lesson. All methods read through the shared DBHelper. findById and
 * queryExerciseList close the database in their finally blocks, so the next call reopens it
 * through getReadableDatabase.
 */
package com.selriza.android.safe.dao.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.cloudwalk.libproject.util.StringUtil;

import com.selriza.android.safe.SelrizaSave;
import com.selriza.android.safe.entity.Exercises;

import java.util.ArrayList;
import java.util.List;

/**
 * the DAO of edu_train_exercise
 *
 */
public class DBExercises {
    private DBHelper helper;
    /**
     * 声明Context成员变量
     */
    Context context;

    /**
     * 构造方法，初始化DBHelper对象
     */
    public DBExercises(Context context) {
        this.context = context;
        helper = DBHelper.getInstance(context);
    }

    /**
     *
     * @param subjectIdString 科目id
     * @return
     */
    //通过科目id和分类id查找题目
    public List<Exercises> findById(long cat_id, String subjectIdString) {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        List<Exercises> exerciseList = null;
        try {
            // After opening, the project state picks the filter. State 1 filters by subject,
            // adding category_id when cat_id is non-zero, and any other state filters by subject
            // restricted to org_id 1.
            db = helper.getReadableDatabase();
            // 按项目状态选择查询条件
            if (SelrizaSave.getProjectState(context) == 1) {
                // 分类id为0时只按科目查询
                if (cat_id == 0) {
                    Log.i("查询题数量语句====", "select * from edu_train_exercise where "
                            + " subject_ids like '%'" + subjectIdString + "'%'");
                    cursor = db
                            .rawQuery(
                                    "select * from edu_train_exercise where  subject_ids like ?",
                                    new String[] { "%" + subjectIdString + "%" });
                } else {
                    Log.i("查询题数量语句11111111====", "select * from edu_train_exercise where "
                            + "category_id=" + cat_id
                            + " and subject_ids like ?"
                                    + new String[] { "%" + subjectIdString + "%" });
                    cursor = db
                            .rawQuery(
                                    "select * from edu_train_exercise where "+
                                            "category_id=" + cat_id
                                            + " and subject_ids like ?",
                                    new String[] { "%" + subjectIdString + "%" });
                }
            } else {
                    Log.i("查询题数量语句====", "select * from edu_train_exercise where "
                            + " subject_ids like '%'" + subjectIdString + "'%' and org_id = 1");
                    cursor = db
                            .rawQuery(
                                    "select * from edu_train_exercise where  subject_ids like ? and org_id = 1",
                                    new String[] { "%" + subjectIdString + "%" });
            }


            // An exception before this point makes the method return null, while one inside the
            // loop returns the rows collected so far; a query with no rows gives an empty list.
            exerciseList = new ArrayList<Exercises>();
            // On an empty cursor isAfterLast is already true, so the loop below does not run.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Exercises exercises = new Exercises();
                exercises.setId(""
                        + cursor.getInt(cursor.getColumnIndex("id")));
                exercises
                        .setItemKeys(cursor.getString(cursor
                                .getColumnIndex("item_keys")));
                exercises.setItemOptions(cursor.getString(cursor
                        .getColumnIndex("item_options")));
                exercises.setTitle(cursor.getString(cursor
                        .getColumnIndex("title")));
                exercises.setType(""
                        + cursor.getInt(cursor.getColumnIndex("type")));
                exercises.setAnswer(cursor.getString(cursor
                        .getColumnIndex("answer")));
                exercises.setImgSrcs(cursor.getString(cursor
                        .getColumnIndex("img_srcs")));
                exercises.setState("0");
                // The LIKE pattern matches subjectIdString anywhere inside subject_ids, so each
                // row is checked again with DBCategory.containsWholeId and added only if that
                // returns true.
                String ids = cursor.getString(cursor.getColumnIndex("subject_ids"));
                if (DBCategory.containsWholeId(ids, subjectIdString))
                    exerciseList.add(exercises);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            Log.e("DBExercises", "findById failed", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return exerciseList;
    }

    /**
     * 根据id获取题目
     *
     * @param id
     * @return
     */
    public Exercises queryExerciseList(String id) {
        // The object exists before the query, so an id with no row, or a failed query, still
        // returns an Exercises with only the fields set so far. When several rows share the id,
        // the last one's values win.
        Exercises exercises = new Exercises();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = helper.getReadableDatabase();
            cursor = db
                    .rawQuery(
                            "select * from edu_train_exercise where id=?",
                            new String[] { id });
            while (cursor.moveToNext()) {
                exercises.setId(id);
                exercises.setTitle(cursor.getString(cursor
                        .getColumnIndex("title")));
                exercises.setItemOptions(cursor.getString(cursor
                        .getColumnIndex("item_options")));
                exercises.setItemKeys(cursor.getString(cursor
                        .getColumnIndex("item_keys")));
                exercises.setAnswer(cursor.getString(cursor
                        .getColumnIndex("answer")));
                exercises.setType(""
                        + cursor.getInt(cursor.getColumnIndex("type")));
                exercises.setImgSrcs(cursor.getString(cursor
                        .getColumnIndex("img_srcs")));
                // 默认未做
                exercises.setState("0");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return exercises;
    }

    /**
     * 根据ids获取题目列表
     *
     * @param exerciseIds
     * @return
     */
    public List<Exercises> getListByIds(String exerciseIds) {
        List<Exercises> exercisesList = new ArrayList<Exercises>();
        // Blank input returns an empty list without touching the database.
        if (StringUtil.isEmpty(exerciseIds)) {
            return exercisesList;
        }
        String[] ids = exerciseIds.split(",");
        if (ids.length == 0) {
            return exercisesList;
        }
        // Each non-blank entry costs one query that opens and closes the database. Example:
        // "12,,15" queries 12 and 15 and skips the empty middle entry. The blank check trims the
        // entry, but the untrimmed text is what gets queried, and an id with no row still adds an
        // Exercises object.
        for (int i = 0; i < ids.length; i++) {
            if ("".equals(ids[i].trim())) {
                continue;
            }
            Exercises exercises = queryExerciseList(ids[i]);
            exercisesList.add(exercises);
        }
        return exercisesList;
    }

    /**
     * 根据章节id返回试题集合
     *
     * @param lessonId
     * @return
     */
    public ArrayList<Exercises> queryExercises(String lessonId) {
        ArrayList<Exercises> exerciseList = new ArrayList<Exercises>();
        Cursor cursor = null;
        try {
            // The four patterns cover lessonId as the first, last, middle or only entry of the
            // comma-separated lesson_ids. Example with lessonId 7: "7,3", "3,7", "3,7,9" and "7"
            // match, while "17,3" and "3,17" do not, because each pattern needs a comma or the
            // string's edge next to the id.
            String sql = "select * from edu_train_exercise where lesson_ids like ? or lesson_ids like ? or lesson_ids like ? or lesson_ids = ?";
            cursor = helper.getReadableDatabase().rawQuery(sql,
                    new String[] { lessonId + ",%", "%," + lessonId, "%," + lessonId + ",%", lessonId });
            Exercises exercises;
            // This method closes only the cursor in finally. An exception returns the rows
            // collected so far, and no match returns an empty list.
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    exercises = new Exercises();
                    exercises.setId(""
                            + cursor.getInt(cursor.getColumnIndex("id")));
                    exercises
                            .setItemKeys(cursor.getString(cursor
                                    .getColumnIndex("item_keys")));
                    exercises.setItemOptions(cursor.getString(cursor
                            .getColumnIndex("item_options")));
                    exercises.setTitle(cursor.getString(cursor
                            .getColumnIndex("title")));
                    exercises.setType(""
                            + cursor.getInt(cursor.getColumnIndex("type")));
                    exercises.setAnswer(cursor.getString(cursor
                            .getColumnIndex("answer")));
                    exercises.setImgSrcs(cursor.getString(cursor
                            .getColumnIndex("img_srcs")));
                    exercises.setState("0");
                    exerciseList.add(exercises);
                }
            }
        } catch (Exception e) {
            Log.e("DBExercises", "queryExercises failed", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return exerciseList;
    }
}
