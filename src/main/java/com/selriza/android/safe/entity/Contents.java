/*
 * Collects comma-joined strings of exercise contents, lesson contents, training lesson ids and
 * finished ids during a session. The lesson-id store depends on
 * SelrizaSave.getProjectState(context). State 1 uses a de-duplicated list, and any other state
 * uses an append-only buffer. The getter reads from the store chosen by the state at read time.
 * The state must therefore be the same when ids are set and read, or the ids land in one store and
 * are read from the other.
 */
package com.selriza.android.safe.entity;

import android.content.Context;
import android.util.Log;

import com.selriza.android.safe.SelrizaSave;

import java.util.ArrayList;

/**
 * 保存实训的内容,练习中
 */
public class Contents {
	/**
	 * Replaced whole by its setter, unlike the other content strings, which are merged.
	 */
	private String examContents = "";// 考试的考试项目名称
	private String exerciseContents = "";// 练习的内容
	private String trainLessonIds = "";// 实训的的课程Id
	private String trainLessonContents = "";// 实训的内容
	private long currentLessonId;// 当前课程的Id
	/**
	 * Lesson ids for any project state other than 1, appended without duplicate checks.
	 */
	private StringBuffer sb = new StringBuffer();
	private StringBuffer finishedIds = new StringBuffer();
	/**
	 * Lesson ids for project state 1; duplicates are skipped.
	 */
	ArrayList<String> arrayList = new ArrayList<String>();

	public String getExamContents() {
		return examContents;
	}

	public void setExamContents(String examContents) {
		this.examContents = examContents;
	}

	public String getExerciseContents() {
		return exerciseContents;
	}

	/**
	 * The duplicate check is a substring test on the joined text. With "a,bc" already stored,
	 * adding "b" is skipped because "b" occurs inside "bc". Null or empty input is ignored once
	 * something is stored.
	 */
	public void setExerciseContents(String contents) {
		if (this.exerciseContents == null || "".equals(this.exerciseContents)) {
			this.exerciseContents = contents;
		} else {
			if (contents != null && !"".equals(contents)) {
				if (!this.exerciseContents.contains(contents))
					this.exerciseContents += "," + contents;
			}
		}
	}

	/**
	 * In state 1 the list is joined with commas, e.g. ["3","5"] gives "3,5". Otherwise the
	 * buffer's text is returned as built.
	 */
	public String getTrainLessonIds(Context context) {
		String restr = "";
		if (SelrizaSave.getProjectState(context) == 1) {
			int len = arrayList.size();
			for (int i = 0; i < len; i++) {
				String str = arrayList.get(i);
				if ("".equals(restr)) {
					restr += str;
				} else {
					restr += "," + str;
				}
			}
		} else {
			restr += sb.toString();
		}
		Log.i("getTrainLessonIds==", "restr==" + restr);
		return restr;
	}

	public void setTrainLessonIds(Context context, String lessonIds) {
		Log.i("setTrainLessonIds==", "add ids==" + lessonIds);

		if (SelrizaSave.getProjectState(context) == 1) {
			if (arrayList != null) {
				if (!arrayList.contains(lessonIds))
					arrayList.add(lessonIds);
			}
		} else if ("".equals(sb.toString()))
			sb.append(lessonIds);
		else
			sb.append(",").append(lessonIds);
	}

	/**
	 * Appends with a comma separator after the first id and does no duplicate check.
	 */
	public void setFinishedIds(String Ids) {
		if ("".equals(finishedIds.toString()))
			finishedIds.append(Ids);
		else
			finishedIds.append(",").append(Ids);
	}

	public String getFinishedIds() {
		return finishedIds.toString();
	}

	public String getTrainLessonContents() {
		return trainLessonContents;
	}

	public long getCurrentLessonId() {
		return currentLessonId;
	}

	public void setCurrentLessonId(long currentLessonId) {
		this.currentLessonId = currentLessonId;
	}

	/**
	 * Merges with the same substring-based duplicate check as setExerciseContents.
	 */
	public void setTrainLessonContents(String contents) {
		if (this.trainLessonContents == null
				|| "".equals(this.trainLessonContents)) {
			this.trainLessonContents = contents;
		} else {
			if (contents != null && !"".equals(contents)) {
				if (!this.trainLessonContents.contains(contents))
					this.trainLessonContents += "," + contents;
			}
		}
	}
}
