/*
 * Keeps the wrong-answer question list in the table tab_error with the same columns as the
 * favourites store and a new DBHelper for every call. A single entry is added only when its
 * training, subject and question values are absent, and it can be removed on its own. Reads return
 * the question ids for one training and subject. A bulk call replaces the session's current set
 * with a comma-separated list of ids.
 */
package com.selriza.android.safe.dao.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.selriza.android.safe.SelrizaApp;
import com.selriza.android.safe.entity.ErrorExercises;

import java.util.ArrayList;
import java.util.List;

public class DBErrorExercises {
    private String tablename;
    private Context context;

    public DBErrorExercises(Context context) {
        this.context = context;
        this.tablename = "tab_error";
    }

    public void addError(ErrorExercises c) {
        // The existence check means this path adds at most one row per training, question and
        // subject.
        DBHelper helper = new DBHelper(context);
        String where = "userTrainId=? and exercisesId=? and subjectId=? ";
        // The train id is turned into text with + "" for the string selection args, while the
        // insert below stores the value itself.
        String[] values = new String[]{c.getUserTrainId() + "", c.getExercisesId(), c.getSubjectId()};
        boolean isexsit = helper.isExsit(tablename, where, values);
        if (!isexsit) {
            ContentValues v = new ContentValues();
            v.put("exercisesId", c.getExercisesId());
            v.put("userTrainId", c.getUserTrainId());
            v.put("subjectId", c.getSubjectId());
            helper.insert(tablename, v);
        }
        helper.close();
    }

    /**
     * Removes the matching row from tab_error, the table this class owns.
     */
    public void delCollection(ErrorExercises c) {
        DBHelper helper = new DBHelper(context);
        String where = "userTrainId=? and subjectId=? and exercisesId=? ";
        String[] values = new String[]{c.getUserTrainId() + "", c.getSubjectId(), c.getExercisesId()};
        helper.del(tablename, where, values);
        helper.close();
    }

    /**
     * 根据项目Id + 科目获取项目里面所有错题的id
     *
     * @param userTrainId 项目Id
     * @param subject_id  科目
     * @return List<String> 题Id集合
     */
    public List<String> getIds(String userTrainId, String subject_id) {
        DBHelper helper = new DBHelper(context);
        List<String> categoriesIds = new ArrayList<String>();
        String colums[] = new String[]{"exercisesId"};
        String where = "userTrainId=? and subjectId=?";
        String[] values = new String[]{userTrainId, subject_id};
        // Only exercisesId is fetched, so it sits at column 0; an empty result leaves the list
        // empty.
        Cursor cursor = helper.getList(tablename, true, colums, where, values, null, null, null, null);// 字段在一个数组里面
        if (cursor != null && cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                categoriesIds.add(cursor.getString(0));
            }
        }
        if (cursor != null)
            cursor.close();
        helper.close();
        return categoriesIds;
    }

    /**
     * 删除所有并重新收集
     *
     * @param exercises_ids 以逗号分隔的题id
     */
    public void delByUserTrainId(String exercises_ids) {
        DBHelper helper = new DBHelper(context);
        // Deletes the error rows for the session's train id in the session's current subject
        // before reinserting.
        String userTrainId = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getUserTrainId() + "";
        String currentSubjectId = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getSubjectId();
        String where = "userTrainId=? and subjectId=? ";
        String[] values = new String[]{userTrainId, currentSubjectId};
        helper.del(tablename, where, values);
        // Null or blank input only clears the table. Blank pieces, as in "3,,5", are skipped.
        if (exercises_ids != null && !"".equals(exercises_ids.trim())) {
            String[] ids = exercises_ids.split(",");
            for (int i = 0; i < ids.length; i++) {
                // trim() is used only for this test, so a piece such as " 5" is stored with its
                // space.
                if ("".equals(ids[i].trim())) {
                    continue;
                }
                ContentValues v = new ContentValues();
                v.put("exercisesId", ids[i]);
                v.put("userTrainId", userTrainId);
                // Each row takes the session subject id, the same source the delete above used, so
                // the new rows replace the cleared ones.
                String subject_id = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getSubjectId();
                v.put("subjectId", subject_id);
                helper.insert(tablename, v);
            }
        }
        helper.close();
    }
}
