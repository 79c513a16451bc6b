/*
 * Carries an order-detail summary for one plan: order and real amounts, a single amount,
 * class-hour totals for training days and rest days, a rest-day count and a list of Ticket
 * entries. It has no parsing or derived values, and each field keeps the Java default (0 or null)
 * until its setter is called.
 */
package com.selriza.android.safe.entity;

import java.io.Serializable;
import java.util.List;

/**
 *
 * userOrderDto：订单详情 实体类
 *
 * trainTime:培训总课时 	特殊时间1标识  	studyType ：4
 * restTrainTime:休息日课时	特殊时间2标识	studyType ：5
 * restTimeCount:休息日总天数
 */
public class PlanOrderDto implements Serializable {

    private long orderAmount;
    private String planName;
    private long realAmount;
    private int restTrainTime;//(培训休息日的课时总和，将此数字加上线下课程课时总数=线下总课时)
    private int singleAmount;
    private int trainTime;//(非培训休息日的课时总和=线下总课时)
    private int restTimeCount;//休息日总天数
    /**
     * Null until setUserOrderTicketDtoList runs; the getter hands back the stored list itself, so
     * edits through it change this object.
     */
    private List<Ticket> userOrderTicketDtoList;

    public long getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(long orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public long getRealAmount() {
        return realAmount;
    }

    public void setRealAmount(long realAmount) {
        this.realAmount = realAmount;
    }

    public int getRestTrainTime() {
        return restTrainTime;
    }

    public void setRestTrainTime(int restTrainTime) {
        this.restTrainTime = restTrainTime;
    }

    public int getSingleAmount() {
        return singleAmount;
    }

    public void setSingleAmount(int singleAmount) {
        this.singleAmount = singleAmount;
    }

    public int getTrainTime() {
        return trainTime;
    }

    public void setTrainTime(int trainTime) {
        this.trainTime = trainTime;
    }

   public int getRestTimeCount() {
        return restTimeCount;
    }

    public void setRestTimeCount(int restTimeCount) {
        this.restTimeCount = restTimeCount;
    }

    public List<Ticket> getUserOrderTicketDtoList() {
        return userOrderTicketDtoList;
    }

    public void setUserOrderTicketDtoList(List<Ticket> userOrderTicketDtoList) {
        this.userOrderTicketDtoList = userOrderTicketDtoList;
    }
}
