/*
 * Parses a server JSON array of study records into a list of StudyRecordInfo entries. The
 * JSONArray constructor builds one new instance per element and adds it to infos. The constructed
 * object therefore acts as a container whose own record fields stay null, while each entry in
 * infos carries the data. trainContent is assembled from exam and exercise text found inside a
 * nested JSON string, plus the titles from the lesson list.
 */
package com.selriza.android.safe.entity;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudyRecordInfo implements Serializable {

	
	private static final long serialVersionUID = 1L;

	// 学习内容
	private String trainContent;

	// 结束时间
	private String endDate;

	// 学习时长 trainTime
	private int studyTimeLength;

	// 开始时间
	private String startDate;

	// 学习状态stateValue
	private String studyState;

	// 学习类型 trainTypeValue
	private String studyType;

	public ArrayList<StudyRecordInfo> infos = new ArrayList<StudyRecordInfo>();

	public StudyRecordInfo() {
		super();
	}
	
	/**
	 * jsonArray must not be null. An element that throws JSONException is printed and skipped, so
	 * infos may hold fewer entries than the array. This happens when the element is not an object,
	 * when contents is missing or is not JSON object text, or when displayEndDate is absent.
	 */
	public StudyRecordInfo(JSONArray jsonArray) {
		for (int i = 0; i < jsonArray.length(); i++) {
			StudyRecordInfo info = new StudyRecordInfo();
			try {
				JSONObject obj = jsonArray.getJSONObject(i);
				String contents = obj.optString("contents");
				
				JSONObject object = new JSONObject(contents);
				
				// 考试信息
				String examContents = object.optString("examContents");				
				// 练习信息
				String exerciseContents = object.optString("exerciseContents");
				StringBuffer sbu = new StringBuffer();
				// Empty values and the literal text null are left out, and each part that is kept
				// ends with a semicolon.
				if (!"".equals(examContents) && !"null".equals(examContents)) {
					sbu.append(examContents+";");
				}
				if (!"".equals(exerciseContents) && !"null".equals(exerciseContents)) {
					sbu.append(exerciseContents+";");
				}
				
				// 学习信息
				JSONArray trainLessons = obj.optJSONArray("trainLessons");
				if (trainLessons != null) {
					String trainLesonStr = "";
					for (int j = 0; j < trainLessons.length(); j++) {
						JSONObject lesonObject = trainLessons.getJSONObject(j);
						if (lesonObject.has("isNews") && lesonObject.optBoolean("isNews")) {							
							// Lessons are joined with a full-width comma, with none after the
							// last, and lessons flagged isNews get (新). Example: exam A, no
							// exercise, and lessons L1 (flagged) and L2 give A;L1(新)，L2.
							if (j < trainLessons.length() - 1) {
								trainLesonStr += lesonObject.optString("title", "")+"(新)，";
							} else {
								trainLesonStr += lesonObject.optString("title", "")+"(新)";
							}
							
						} else {
							if (j < trainLessons.length() - 1) {
								trainLesonStr += lesonObject.optString("title", "")+"，";
							} else {
								trainLesonStr += lesonObject.optString("title", "");
							}
						}						
					}
					if (!"".equals(trainLesonStr) && !"null".equals(trainLesonStr)) {
						sbu.append(trainLesonStr);
					}
				}
				info.setTrainContent(sbu.toString());
				info.setStudyTimeLength(obj.optInt("trainTime", 0));
				info.setStartDate(obj.optString("displayStartDate"));
				info.setEndDate(obj.getString("displayEndDate"));
				info.setStudyState(obj.optString("stateValue"));
				info.setStudyType(obj.optString("trainTypeValue"));
				infos.add(info);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}		
	}
	
	public String getTrainContent() {
		return trainContent;
	}

	public void setTrainContent(final String trainContent) {
		this.trainContent = trainContent;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(final String endDate) {
		this.endDate = endDate;
	}

	public int getStudyTimeLength() {
		return studyTimeLength;
	}

	public void setStudyTimeLength(final int studyTimeLength) {
		this.studyTimeLength = studyTimeLength;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(final String startDate) {
		this.startDate = startDate;
	}

	public String getStudyState() {
		return studyState;
	}

	public void setStudyState(final String studyState) {
		this.studyState = studyState;
	}

	public String getStudyType() {
		return studyType;
	}

	public void setStudyType(final String studyType) {
		this.studyType = studyType;
	}

}
