/*
 * Holds one answered exercise within a training session and carries the SQLite statement that
 * creates the table those rows live in. Every field has a plain getter and setter, and nothing
 * here reads or writes the database itself.
 */
package com.selriza.android.safe.entity;

public class RecordExercises {

	private int id;
	private long userTrainId;
	private String exercisesId;
	private long categoryId;
	private String subjectId;
	private String isRight;
	private String userAnswer;	
	private long creatTime;
	private int num;
	
	
	/**
	 * Because of "if not exists" this statement can run on every start, but it never alters a
	 * table that already exists, so adding a column here does not change a table already on the
	 * device. Columns declared long get NUMERIC affinity in SQLite, so exercisesId text that looks
	 * like a number is stored as a number.
	 */
	public static final String CREAT_TABLE_SQL = "create table if not exists " + "tab_record_exercises"
	+ " (id integer primary key autoincrement, userTrainId long, subjectId varchar(100), "
	+ "categoryId long, exercisesId long,  userAnswer varchar(400), isRight varchar(10), creatTime long,num long"
	+ ")";

	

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

	public long getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(long categoryId) {
		this.categoryId = categoryId;
	}

	public String getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	public String getIsRight() {
		return isRight;
	}

	public void setIsRight(String isRight) {
		this.isRight = isRight;
	}

	public String getUserAnswer() {
		return userAnswer;
	}

	public void setUserAnswer(String userAnswer) {
		this.userAnswer = userAnswer;
	}

	public long getCreatTime() {
		return creatTime;
	}

	public void setCreatTime(long creatTime) {
		this.creatTime = creatTime;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}
	

}
