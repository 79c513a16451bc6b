/*
 * Plain data holder whose public fields callers set directly; strings start null, sourceType
 * starts at 0 and discountMsgAlert at 1.
 */
package com.selriza.android.safe.dao;

public class AddRechargeOrderParams {
	public String amount;
	public int sourceType;
	public String userId;
	public String productCode;
	public String ipAddr;
	public String activityTypeCode;
	public String serveName;
	public String platForm;
	public String giveUpTicket;
	public String isDiscount;
	public String originCode;
	public String mobile;
	public String idCard;
	public int discountMsgAlert=1;
}
