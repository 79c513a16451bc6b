/*
 * A single learning-progress record, meant as a row of tab_learning_position: which lesson under
 * which parent, the playback position and when it was saved. CREAT_TABLE_SQL defines the table.
 * The six-argument constructor fills in the user-train id and subject id from the app's current
 * user. The full constructor takes every column, including the local id.
 */
package com.selriza.android.safe.entity;

import com.selriza.android.safe.SelrizaApp;

import java.io.Serializable;

/**
 * 数据库存储个人学习记录
 */
public class LearningPositionEntity implements Serializable {

	/**
	 * Fixed so that serialized instances stay readable as long as the field layout is compatible.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * The id column is autoincrement, so inserts should leave id out and let SQLite assign it.
	 * saveTime is stored as text from the String field.
	 */
	public static final String CREAT_TABLE_SQL = "create table if not exists tab_learning_position ("
			+ "id integer primary key autoincrement, "
			+ "userTrainId long, "
			+ "subjectId varchar(100), "
			+ "upId long, "
			+"lessonId long, "
			+"title varchar(300), "
			+"fileUrl varchar(400), "
			+"position integer, "
			+"saveTime datetime)";
	
	/** 本地id */
	private int id;
	/** 身份ID */
	private Long userTrainId;
	/** 科目id */
	private String subjectId;
	/** 父id */
	private long upId;
	/** 课程id */
	private long lessonId;
	/** 课程名称 */
	private String title;
	/** 课程url */
	private String fileUrl;
	/** 当前位置 */
	private int position;

	/** 保存时间 */
	private String saveTime;
	
	public LearningPositionEntity() {
	}


	/**
	 * upId and lessonId arrive as int and widen to the long fields, so ids above Integer.MAX_VALUE
	 * cannot be passed through this constructor.
	 */
	public LearningPositionEntity(int id, Long userTrainId, String subjectId, int upId, int lessonId ,
			String title, String fileUrl, int position, String saveTime) {
		super();
		this.id = id;
		this.userTrainId = userTrainId;
		this.subjectId = subjectId;
		this.upId = upId;
		this.lessonId = lessonId;
		this.title = title;
		this.fileUrl = fileUrl;
		this.position = position;
		this.saveTime = saveTime;
	}

	/**
	 * Takes the identity from the app's current user instead of parameters. The id stays 0 until
	 * set from the database.
	 */
	public LearningPositionEntity(long upId, long lessonId ,String title,String fileUrl, int position, String saveTime) {
		super();
		this.upId = upId;
		this.lessonId = lessonId;
		this.title = title;
		this.fileUrl = fileUrl;
		this.position = position;
		this.saveTime = saveTime;
		// When the user has no train info, userTrainId and subjectId stay null.
		if (SelrizaApp.getAppobj().getUserinfo().getUserTranInfo() != null) {
			this.userTrainId = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getUserTrainId();
			this.subjectId = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getSubjectId();
		}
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

	public String getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	public long getLessonId() {
		return lessonId;
	}

	public void setLessonId(long lessonId) {
		this.lessonId = lessonId;
	}

	public long getUpId() {
		return upId;
	}

	public void setUpId(long upId) {
		this.upId = upId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
	
	public String getSaveTime() {
		return saveTime;
	}
	
	public void setSaveTime(String saveTime) {
		this.saveTime = saveTime;
	}

	/**
	 * Lists every field, including the URL and title, in one line.
	 */
	@Override
	public String toString() {
		return "LearningPositionEntity [id=" + id + ", userTrainId=" + userTrainId + ", subjectId=" + subjectId
				+ ", upId=" + upId + ", lessonId=" + lessonId + ", title=" + title + ", fileUrl="
				+ fileUrl + ",position=" + position + ",saveTime=" +saveTime + "]";
	}

}
