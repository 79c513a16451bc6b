/*
 * Turns one JSON object describing a training plan order into a serializable record. It reads each
 * key with a default, scales the fee, and then rewrites planState from trainState, isCentralize
 * and studyType. The rest is plain accessors, and getHours alone reshapes its value into text.
 * Setters store values as given and never rerun the planState rules, so a later change to
 * trainState or studyType leaves planState as it was at construction.
 */
package com.selriza.android.safe.entity;

import java.io.Serializable;
import java.text.DecimalFormat;

import org.json.JSONObject;

/**
 * 订单
 */
public class Order implements Serializable {

	private String planId;
	private String userTrainId;
	private String orderNo;
	private String startTime;
	private String endTime;
	private String name;
	private String orgName;
	private int totalTime;//线下
    private int finishedTime;//线下
	private double fee;
	private double hours;
	private int planState;//线上课程状态（0正常，4被禁止，6停止学习）
	private int isCurrentMonth;//是否当前月
	private Integer isCentralize;//培训方式（0线上线下，1线上，2线下）
	private String paymentType;
    private int trainState;//线下课程状态（0待开始，1待签到，2，等待选课，3待补选，4被禁止，5被录取，6不被录取，7培训中，8培训完成，9未培训（缺勤），10培训取消（退款），11已取消（未报名））
    private String finalExamTime;//考试时间
	private String passScore;//合格分数
	private int studyType;//课程类型（6放假 7开学典礼  8结业典礼）
	private int examType;//考核综试，理试，笔试，面试，操作
	/**
	 * The opt calls let a sparse object still build, and every numeric default is 0. The planState
	 * rules come last so they see all inputs already read.
	 */
	public Order(JSONObject obj) {
		planId = obj.optString("planId");
		userTrainId = obj.optString("userTrainId");
		orderNo = obj.optString("orderNo");
		startTime = obj.optString("startTime");
		endTime = obj.optString("endTime");
		name = obj.optString("planName");
		orgName = obj.optString("orgName");
		totalTime = obj.optInt("totalTime",0);
		finishedTime = obj.optInt("finishedTime",0);
		// The raw fee is divided by 100, e.g. 12345 becomes 123.45.
		// A missing or non-numeric fee falls back to 0.
		fee = obj.optDouble("fee", 0) / 100;
		hours = obj.optDouble("hours", 0);
		planState = obj.optInt("planState", 0);
		isCurrentMonth = obj.optInt("isCurrentMonth",0);
		isCentralize = obj.optInt("isCentralize", 0);
		paymentType = obj.optString("paymentType");
        trainState = obj.optInt("trainState", 0);
		finalExamTime = obj.optString("finalExamTime");
		passScore = obj.optString("passScore");
		studyType = obj.optInt("studyType");
		examType = obj.optInt("examType");
		// An online-only plan with trainState 1 gets planState 6 whatever the JSON said. Because
		// this runs first, the nonzero value also makes the block below apply. Example: planState
		// 0, trainState 1, isCentralize 1 gives 6.
		if (trainState == 1 && isCentralize == 1){
			planState = 6;
		}
		// Only a nonzero planState is rewritten, so planState 0 with trainState 4 stays 0. The
		// studyType check runs last and wins: planState 4, trainState 4, studyType 3 ends as 8,
		// not 7, while trainState 6 with studyType 3 gives 9.
		if (0 != planState){
			if (trainState == 4){
				planState = 7;
			}
			if (3 == studyType){
				if (trainState == 6){
					planState = 9;
				}else{
					planState = 8;
				}
			}
		}
	}

	/**
	 * Reads the same field as getIsCurrentMonth, and setCurrentMonth and setIsCurrentMonth both
	 * write that one field.
	 */
	public int isCurrentMonth(){
		return isCurrentMonth;
	}
	public void setCurrentMonth(int currentMonth) {
		isCurrentMonth = currentMonth;
	}

	public int getPlanState() {
		return planState;
	}

	public void setPlanState(int planState) {
		this.planState = planState;
	}

    public String getUserTrainId() {
        return userTrainId;
    }

    public void setUserTrainId(String userTrainId) {
        this.userTrainId = userTrainId;
    }

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public int getTotalTime() {
		return totalTime;
	}

	public void setTotalTime(int totalTime) {
		this.totalTime = totalTime;
	}

    public int getFinishedTime() {
        return finishedTime;
    }

    public void setFinishedTime(int finishedTime) {
        this.finishedTime = finishedTime;
    }

	public double getFee() {
		return fee;
	}

	public void setFee(double fee) {
		this.fee = fee;
	}

	/**
	 * The pattern "#.#" keeps at most one fractional digit and drops a trailing zero, so 3.0 gives
	 * "3" and 2.46 gives "2.5". The decimal separator follows the default locale.
	 */
	public String getHours() {
		DecimalFormat decimalFormat = new DecimalFormat("#.#");
		return decimalFormat.format(hours);
	}

	public String getPaymentType() {
		return paymentType;
	}

	public void setPaymentType(String paymentType) {
		this.paymentType = paymentType;
	}

    public void setHours(double hours) {
        this.hours = hours;
    }
	public Integer getIsCentralize() {
		return isCentralize;
	}

	public void setIsCentralize(Integer isCentralize) {
		this.isCentralize = isCentralize;
	}

	public String getFinalExamTime() {
		return finalExamTime;
	}

	public void setFinalExamTime(String finalExamTime) {
		this.finalExamTime = finalExamTime;
	}

	public String getPassScore() {
		return passScore;
	}

	public void setPassScore(String passScore) {
		this.passScore = passScore;
	}

	public int getStudyType() {
		return studyType;
	}

	public void setStudyType(int studyType) {
		this.studyType = studyType;
	}

	public int getIsCurrentMonth() {
		return isCurrentMonth;
	}

	public void setIsCurrentMonth(int isCurrentMonth) {
		this.isCurrentMonth = isCurrentMonth;
	}

	public int getTrainState() {
		return trainState;
	}

	public void setTrainState(int trainState) {
		this.trainState = trainState;
	}

	public Integer getExamType() {
		return examType;
	}

	/**
	 * The argument is unboxed into an int field, so it must be non-null.
	 */
	public void setExamType(Integer examType) {
		this.examType = examType;
	}

	public String getPlanId() {
		return planId;
	}

	public void setPlanId(String planId) {
		this.planId = planId;
	}
}
