/*
 * Writes downloaded question-bank rows into the edu_train_exercise table, matching rows by id.
 * insertOrUpdate handles one row through DBHelper's exist check, insertOrUpdate1 handles a list
 * inside one transaction on the writable database, and delete removes a row by id. Unlike the
 * other table classes here, one DBHelper is created in the constructor and shared by every call
 * until closeDb closes it.
 */
package com.selriza.android.safe.dao.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;

import com.selriza.android.safe.entity.UpdateExercise;

import java.util.List;

public class DBUpdateExercise {
	private Context context;
	private String tablename;
	/**
	 * Held for the object's lifetime; callers are expected to call closeDb once finished.
	 */
	private DBHelper dbHelper;

	public DBUpdateExercise(Context context) {
		this.context = context;
		this.dbHelper = new DBHelper(context);
		this.tablename = "edu_train_exercise";
	}

	/**
	 * 插入或更新题库内容
	 */
	public void insertOrUpdate(UpdateExercise exercise) throws Exception{
		ContentValues cv = new ContentValues();
		// The 21 columns set here match those in insertOrUpdate1, so a column added to one must
		// also be added to the other.
		cv.put("id", exercise.getId());
		cv.put("title", exercise.getTitle());
		cv.put("item_keys", exercise.getItemKeys());
		cv.put("item_options", exercise.getItemOptions());
		cv.put("type", exercise.getType());
		cv.put("lesson_ids", exercise.getLessonIds());
		cv.put("option_count", exercise.getOptionCount());
		cv.put("subject_ids", exercise.getSubjectIds());
		cv.put("answer", exercise.getAnswer());
		cv.put("kind", exercise.getKind());
		cv.put("category_id", exercise.getCategoryId());
		cv.put("updater", exercise.getUpdater());
		cv.put("updatime", exercise.getUpdatime());
		cv.put("project_id",exercise.getProjectId());
		cv.put("org_code", exercise.getOrgCode());
		cv.put("org_id", exercise.getOrgId());
		cv.put("occupation_type", exercise.getOccupationType());
		cv.put("raw_add_time", exercise.getRawAddTime());
		cv.put("raw_update_time", exercise.getRawUpdateTime());
		cv.put("is_delete", exercise.getIsDelete());
		cv.put("img_srcs", exercise.getImgSrcs());

		String[] whereArgs = new String[] { exercise.getId() + "" };
		if (dbHelper.isExsit(tablename, "id=?", whereArgs)) {
			dbHelper.update(tablename, "id=?", whereArgs, cv);
		} else {
			dbHelper.insert(tablename, cv);
		}
	}
	public void insertOrUpdate1(List<UpdateExercise> exercationList) throws Exception{
		SQLiteDatabase db = this.dbHelper.getWritableDatabase();
		// All rows go in one transaction: it is committed only when the loop finishes and
		// setTransactionSuccessful runs, otherwise endTransaction rolls every row back.
		db.beginTransaction();
		try {
			UpdateExercise exercise ;
			for(int i=0, size=exercationList.size(); i<size; i++){
				exercise = exercationList.get(i);
				ContentValues cv = new ContentValues();
				cv.put("id", exercise.getId());
				cv.put("title", exercise.getTitle());
				cv.put("item_keys", exercise.getItemKeys());
				cv.put("item_options", exercise.getItemOptions());
				cv.put("type", exercise.getType());
				cv.put("lesson_ids", exercise.getLessonIds());
				cv.put("option_count", exercise.getOptionCount());
				cv.put("subject_ids", exercise.getSubjectIds());
				cv.put("answer", exercise.getAnswer());
				cv.put("kind", exercise.getKind());
				cv.put("category_id", exercise.getCategoryId());
				cv.put("updater", exercise.getUpdater());
				cv.put("updatime", exercise.getUpdatime());
				cv.put("project_id",exercise.getProjectId());
				cv.put("org_code", exercise.getOrgCode());
				cv.put("org_id", exercise.getOrgId());
				cv.put("occupation_type", exercise.getOccupationType());
				cv.put("raw_add_time", exercise.getRawAddTime());
				cv.put("raw_update_time", exercise.getRawUpdateTime());
				cv.put("is_delete", exercise.getIsDelete());
				cv.put("img_srcs", exercise.getImgSrcs());

				String[] whereArgs = new String[] { exercise.getId() + "" };
				// A query for at most one row with this id decides between update and insert, and
				// the cursor for each row is closed in the finally block.
				Cursor cursor = db.query(tablename, null, "id=?", whereArgs, null, null, null, "1");
				try {
					if (cursor.moveToFirst()) {
						db.update(tablename, cv, "id=?", whereArgs);
					} else {
						// insertOrThrow raises SQLException on failure, e.g. a constraint error;
						// the catch below only skips SQLiteCantOpenDatabaseException, so such an
						// error leaves the loop and undoes the whole batch.
						db.insertOrThrow(tablename, null, cv);
					}
				} catch (SQLiteCantOpenDatabaseException e) {
					// 跳过这一条，继续处理下一条
				} finally {
					cursor.close();
				}
			}
			 db.setTransactionSuccessful();
		} catch (SQLiteCantOpenDatabaseException e) {
			// A cannot-open error here skips setTransactionSuccessful, so everything is rolled
			// back and the error is passed on to the caller.
			System.out.println("数据库打开异常信息===" + e.getMessage());
			throw e;
		} finally {
			db.endTransaction();
		}
	}

	public void delete(UpdateExercise exercise) throws Exception{
		String[] whereArgs = new String[] { exercise.getId() + "" };
		// Only the id of the given exercise is used to pick the row.
		dbHelper.del(tablename, "id=?", whereArgs);
	}

	public void closeDb() {
		if (dbHelper != null) {
			dbHelper.close();
		}
	}
}
