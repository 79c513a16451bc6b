/*
 * Parses a server JSON array of training terms into infos, one entry per element. Each entry holds
 * the term name, the total, finished and unfinished hours, and a status label. The array
 * constructor uses its own instance only as a container, so its record fields stay at their
 * defaults.
 */
package com.selriza.android.safe.entity;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrainPhaseRecordInfo implements Serializable{

	
	private static final long serialVersionUID = 1L;

	/**
	 * 学期名称
	 */
	private String trainTermName;
	
	/**
	 * 学期总课时
	 */
	private int totalTime;

	/**
	 * 已学习课时（已完成）
	 */
	private int finishedTime;

	/**
	 * 学习未修课时（未完成）
	 */
	private int unFinishedTime;

	/**
	 * 学期状态字典值 例如：已完成
	 */
	private String isFinishedValue;
	
	public ArrayList<TrainPhaseRecordInfo> infos = new ArrayList<TrainPhaseRecordInfo>();

	public TrainPhaseRecordInfo() {
		super();
	}
	
	/**
	 * jsonArray must not be null. An element that is not a JSON object throws, is printed and is
	 * skipped, so infos can be shorter than the array. Missing keys give empty strings and 0. The
	 * three hour counts are read separately and are not checked against each other.
	 */
	public TrainPhaseRecordInfo(JSONArray jsonArray) {
		for (int i = 0; i < jsonArray.length(); i++) {
			TrainPhaseRecordInfo info = new TrainPhaseRecordInfo();
			try {
				JSONObject obj = jsonArray.getJSONObject(i);
				info.setTrainTermName(obj.optString("trainTermName"));
				info.setTotalTime(obj.optInt("totalTime", 0));
				info.setFinishedTime(obj.optInt("finishedTime", 0));
				info.setUnFinishedTime(obj.optInt("unFinishedTime", 0));
				info.setIsFinishedValue(obj.optString("isFinishedValue"));
				infos.add(info);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	public String getTrainTermName() {
		return trainTermName;
	}

	public void setTrainTermName(String trainTermName) {
		this.trainTermName = trainTermName;
	}

	@Override
	public String toString() {
		// Leaves out trainTermName, so two terms with equal counts and status print alike.
		return "TrainPhaseRecordInfo [totalTime=" + totalTime
				+ ", finishedTime=" + finishedTime + ", unFinishedTime="
				+ unFinishedTime + ", isFinishedValue=" + isFinishedValue + "]";
	}

	public int getTotalTime() {
		return totalTime;
	}

	public void setTotalTime(final int totalTime) {
		this.totalTime = totalTime;
	}

	public int getFinishedTime() {
		return finishedTime;
	}

	public void setFinishedTime(final int finishedTime) {
		this.finishedTime = finishedTime;
	}

	public int getUnFinishedTime() {
		return unFinishedTime;
	}

	public void setUnFinishedTime(final int unFinishedTime) {
		this.unFinishedTime = unFinishedTime;
	}

	public String getIsFinishedValue() {
		return isFinishedValue;
	}

	public void setIsFinishedValue(final String isFinishedValue) {
		this.isFinishedValue = isFinishedValue;
	}
	
	
	
}
