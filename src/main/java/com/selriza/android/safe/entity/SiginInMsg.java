/*
 * Carries the parameters of a forced sign-in, read from a server JSON object, for a student, a
 * safety manager or an assessor. The JSON constructor fills every field once, after which the
 * getters, setters and getRoleName expose them. The class is Serializable, so instances can go
 * through Java serialization.
 */
package com.selriza.android.safe.entity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 强制签到传递的参数
 *
 */
public class SiginInMsg implements Serializable {

	private String idCard; // 学员或者安全管理员的身份证编号
	private String trainTermId; // 用户实例化时候的ID
	private String coordinate; // 签到的地图经纬度
	private int roleType; // 2:安全管理员，3:考核人员，其余为学员
	private int curdType; // 操作类型
	private String spotTrainRecordId;// ID
	private String examId;// 考场Id
	private String teachId; // 签到流水
	private int distance;// 距离
	private String batchNum; // 批次
	private String randomData; // 随机秘钥
	private int validTime; // 签到有效时间
	private int subjectId;// 科目

	/**
	 * Missing keys give empty strings and 0, except validTime, which falls back to 60. A null
	 * object leaves every field at its Java default, so strings stay null and validTime is 0
	 * rather than 60; callers that format these fields must handle null.
	 */
	public SiginInMsg(JSONObject object) {
		if (object != null) {
			// optString turns a numeric JSON value into its text, and optInt parses numeric
			// strings, so ids sent in either form are accepted. A value that cannot be read as a
			// number gives the fallback.
			this.idCard = object.optString("idCard");
			this.trainTermId = object.optString("trainTermId");
			this.coordinate = object.optString("coordinate");
			this.roleType = object.optInt("roleType", 0);
			this.curdType = object.optInt("curdType", 0);
			this.spotTrainRecordId = object.optString("spotTrainRecordId");
			this.examId = object.optString("examId");
			this.teachId = object.optString("teachId");
			this.distance = object.optInt("distance", 0);
			this.batchNum = object.optString("batchNum");
			this.randomData = object.optString("randomData");
			this.validTime = object.optInt("validTime", 60);
			this.subjectId = object.optInt("subjectId", 0);
		}
	}

	public String getIdCard() {
		return idCard;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	public String getTrainTermId() {
		return trainTermId;
	}

	public void setTrainTermId(String trainTermId) {
		this.trainTermId = trainTermId;
	}

	public String getCoordinate() {
		return coordinate;
	}

	public void setCoordinate(String coordinate) {
		this.coordinate = coordinate;
	}

	public int getRoleType() {
		return roleType;
	}

	/**
	 * Maps roleType to a display name: 2 gives 安全管理员, 3 gives 考核人员, and any other value, including
	 * the default 0, gives 学员. Example: roleType 5 returns 学员.
	 */
	public String getRoleName() {
		String roleName = "学员";
		if (roleType == 2) {
			roleName = "安全管理员";
		} else if (roleType == 3) {
			roleName = "考核人员";
		}
		return roleName;
	}

	public void setRoleType(int roleType) {
		this.roleType = roleType;
	}

	public int getCurdType() {
		return curdType;
	}

	public void setCurdType(int curdType) {
		this.curdType = curdType;
	}

	public String getSpotTrainRecordId() {
		return spotTrainRecordId;
	}

	public void setSpotTrainRecordId(String spotTrainRecordId) {
		this.spotTrainRecordId = spotTrainRecordId;
	}

	public String getExamId() {
		return examId;
	}

	public void setExamId(String examId) {
		this.examId = examId;
	}

	public String getTeachId() {
		return teachId;
	}

	public void setTeachId(String teachId) {
		this.teachId = teachId;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public String getBatchNum() {
		return batchNum;
	}

	public void setBatchNum(String batchNum) {
		this.batchNum = batchNum;
	}

	public String getRandomData() {
		return randomData;
	}

	public void setRandomData(String randomData) {
		this.randomData = randomData;
	}

	public int getValidTime() {
		return validTime;
	}

	public void setValidTime(int validTime) {
		this.validTime = validTime;
	}

	public int getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(int subjectId) {
		this.subjectId = subjectId;
	}

}
