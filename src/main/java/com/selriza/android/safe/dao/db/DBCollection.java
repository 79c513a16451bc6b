/*
 * Stores favourite questions in the table tab_collection, one row per training id, subject id and
 * question id. Every method creates its own DBHelper and closes it before returning, so no
 * connection outlives a call. addConllection inserts a row only when no row with the same three
 * values exists. delByUserTrainId replaces the whole favourite set for the session's current
 * training and subject with a comma-separated list of ids.
 */
package com.selriza.android.safe.dao.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.selriza.android.safe.SelrizaApp;
import com.selriza.android.safe.entity.Collection;

import java.util.ArrayList;
import java.util.List;

public class DBCollection {
    private String tablename;
    private Context context;

    public DBCollection(Context context) {
        this.context = context;
        this.tablename = "tab_collection";
    }

    /**
     * 收藏题
     */
    public void addConllection(Collection c) {
        // A new DBHelper is created on each call, unlike DBCategory, which uses
        // DBHelper.getInstance.
        DBHelper helper = new DBHelper(context);
        String where = "userTrainId=? and exercisesId=? and subjectId=? ";
        // getUserTrainId() + "" turns the train id into text for the selection args, while the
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
     * 根据考试题库Id获取考试题库里面所有收藏的题id
     *
     * @param userTrainId 考试题库
     * @param subjectId   考试科目
     * @return List<String> 项目Id集合
     */
    public List<String> getIds(String userTrainId, String subjectId) {
        DBHelper helper = new DBHelper(context);
        List<String> categoriesIds = new ArrayList<String>();
        String colums[] = new String[]{"exercisesId"};
        String where = "userTrainId=? and subjectId=?";
        String[] values = new String[]{userTrainId, subjectId};
        // Only exercisesId is selected, so each row's id is read from column 0.
        Cursor cursor = helper.getList(tablename, true, colums, where, values, null, null, null, null);// 字段在一个数组里面
        // moveToFirst returns false on an empty result and leaves the list empty; otherwise the
        // loop walks positions 0 to getCount() - 1.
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
     * 判断题是否被收藏
     *
     * @param c 收藏
     * @return 是否收藏
     */
    public boolean isCollection(Collection c) {
        DBHelper helper = new DBHelper(context);
        String where = "userTrainId=? and exercisesId=? and subjectId=? ";
        // Each part goes through + "" so the selection args are strings; the three values must
        // match the ones stored by addConllection for this to return true.
        String[] values = new String[]{c.getUserTrainId() + "", c.getExercisesId() + "", c.getSubjectId() + ""};

        boolean isexsit = helper.isExsit(tablename, where, values);
        helper.close();
        return isexsit;
    }

    /**
     * 删除收藏题
     */
    public void delCollection(Collection c) {
        DBHelper helper = new DBHelper(context);
        String where = "userTrainId=? and subjectId=? and exercisesId=? ";
        // The where clause lists subjectId before exercisesId, and values follow the same order.
        String[] values = new String[]{c.getUserTrainId() + "", c.getSubjectId(), c.getExercisesId()};
        helper.del(tablename, where, values);
        helper.close();
    }

    /**
     * 删除所有并重新收集
     *
     * @param exercises_ids 以逗号分隔的题id
     */
    public void delByUserTrainId(String exercises_ids) {
        DBHelper helper = new DBHelper(context);
        // The train id comes from the session. Its favourites in the session's current subject
        // are deleted, then the given ids are reinserted under that subject.
        String userTrainId = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getUserTrainId() + "";
        String currentSubjectId = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getSubjectId();

        String where = "userTrainId=? and subjectId=? ";
        String[] values = new String[]{userTrainId, currentSubjectId};
        helper.del(tablename, where, values);

        // A null list only clears the set, and empty pieces from split, as in "3,,5", are skipped.
        // Pieces are not trimmed, so "3, 5" stores " 5" with its space.
        if (exercises_ids != null) {
            String[] ids = exercises_ids.split(",");
            for (int i = 0; i < ids.length; i++) {
                if (ids[i] != null && !"".equals(ids[i])) {
                    ContentValues v = new ContentValues();
                    v.put("exercisesId", ids[i]);
                    v.put("userTrainId", userTrainId);
                    // Each row takes the subject id from the session, the same source as the
                    // delete above, so the new set replaces exactly the one just cleared.
                    String subject_id = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getSubjectId();
                    v.put("subjectId", subject_id);
                    helper.insert(tablename, v);
                }
            }
        }
        helper.close();
    }
}
