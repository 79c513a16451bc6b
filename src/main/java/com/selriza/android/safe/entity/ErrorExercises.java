/*
 * Row model for the tab_error SQLite table, linking a user training id, a subject id and the
 * exercise id of a wrongly answered question, with its create statement kept beside the fields.
 */
package com.selriza.android.safe.entity;

/**
 * 错题表---账号、科目、试题编号
 */
public class ErrorExercises {
	private int id;
	private long userTrainId;
	private String subjectId;
	private String exercisesId;

	/**
	 * "if not exists" makes repeated creation harmless; the exercise id column is declared long
	 * while the field is a String.
	 */
	public static final String CREAT_TABLE_SQL = "create table if not exists "
			+ "tab_error (" + "id integer primary key autoincrement, "
			+ "userTrainId long, subjectId varchar(100),  "
			+ "exercisesId long)";

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public long getUserTrainId() {
		return userTrainId;
	}

	public void setUserTrainId(long userTrainId) {
		this.userTrainId = userTrainId;
	}

	public String getExercisesId() {
		return exercisesId;
	}

	public void setExercisesId(String exercisesId) {
		this.exercisesId = exercisesId;
	}

	public String getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

}
