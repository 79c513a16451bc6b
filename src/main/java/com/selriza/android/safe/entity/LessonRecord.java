/*
 * A record of time spent on one lesson, meant as a row of tab_lesson_record. Every instance takes
 * the user-train id from the app's current user when it is created, whichever constructor runs.
 * The duration and the local id are filled in later or passed in.
 */
package com.selriza.android.safe.entity;

import com.selriza.android.safe.SelrizaApp;

import java.io.Serializable;

/**
 * 数据库存储课程学习时长
 */
public class LessonRecord implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Matches the fields below; the id column is autoincrement and is assigned by SQLite on
	 * insert.
	 */
	public static final String CREAT_TABLE_SQL = "create table if not exists tab_lesson_record (" +
			"id integer primary key autoincrement," +
			" userTrainId long," +
			" lessonId long," +
			" duration integer" +
			")";

	private int id;
	/**
	 * Runs before any constructor body, so the chain of calls to the app's user info must not be
	 * null when a record is created. A setter can replace the value later.
	 */
	private Long userTrainId = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getUserTrainId(); // 身份ID
	private long lessonId; // 课程id
	private int duration; // 时长

	public LessonRecord() {

	}

	public LessonRecord(long lessonId) {
		super();
		this.lessonId = lessonId;
	}
	
	/**
	 * Sets lessonId and duration; the other constructors leave duration at 0.
	 */
	public LessonRecord(long lessonId, int duration) {
		super();
		this.lessonId = lessonId;
		this.duration = duration;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Long getUserTrainId() {
		return userTrainId;
	}

	public void setUserTrainId(Long userTrainId) {
		this.userTrainId = userTrainId;
	}

	public long getLessonId() {
		return lessonId;
	}

	public void setLessonId(long lessonId) {
		this.lessonId = lessonId;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}
}
