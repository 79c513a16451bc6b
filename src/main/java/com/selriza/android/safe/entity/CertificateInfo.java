/*
 * Holds one certificate's fields as display strings, filled either from a JSON object or from four
 * given values, and marked Serializable with a fixed serialVersionUID. The JSON constructor turns
 * the two millisecond timestamps into dates by formatting them and cutting the text at its first
 * space.
 */
package com.selriza.android.safe.entity;

import com.selriza.android.library.OtherUtils;
import com.selriza.android.safe.util.HhmmssTimeUtil;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 证书信息
 */
public class CertificateInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String certificateTitle; // 证书标题
	private String certificateProject; // 证书名称
	private String certificateNum; // 证书号码
	private String earlyDate; // 初领日期
	private String startDate; // 开始日期
	private String years;// 有效期

	public CertificateInfo() {
		super();
	}

	/**
	 * Reads "date", "type", "number", "startDate" and "years"; certificateTitle is not in the JSON
	 * and stays null. A missing timestamp reads as 0 and is formatted as that instant, not
	 * skipped.
	 */
	public CertificateInfo(JSONObject info) {
		super();
		long date = info.optLong("date");
		certificateProject = info.optString("type");
		certificateNum = info.optString("number");
		String time = HhmmssTimeUtil.DateToStr(date);
		// Keeps the text before the first space, so a formatted "date time" string becomes just
		// the date part.
		earlyDate = "" + OtherUtils.getSubString(time, 0, time.indexOf(" "));
		String start = HhmmssTimeUtil.DateToStr(info.optLong("startDate")); // 开始时间
		startDate = "" + OtherUtils.getSubString(start, 0, start.indexOf(" "));
		// optInt gives 0 when the key is missing, so years becomes "0" rather than null.
		years = "" + info.optInt("years");
	}

	/**
	 * The fourth value is stored as earlyDate; startDate and years stay null on this path.
	 */
	public CertificateInfo(String certificateTitle, String certificateProject,
			String certificateNum, String certificateTime) {
		super();
		this.certificateTitle = certificateTitle;
		this.certificateProject = certificateProject;
		this.certificateNum = certificateNum;
		this.earlyDate = certificateTime;
	}

	/**
	 * Prints earlyDate under the label certificateTime and leaves out startDate and years.
	 */
	@Override
	public String toString() {
		return "CertificateInfo [certificateTitle=" + certificateTitle
				+ ", certificateProject=" + certificateProject
				+ ", certificateNum=" + certificateNum + ", certificateTime="
				+ earlyDate + "]";
	}

	public String getCertificateTitle() {
		return certificateTitle;
	}

	public void setCertificateTitle(String certificateTitle) {
		this.certificateTitle = certificateTitle;
	}

	public String getCertificateProject() {
		return certificateProject;
	}

	public void setCertificateProject(String certificateProject) {
		this.certificateProject = certificateProject;
	}

	public String getCertificateNum() {
		return certificateNum;
	}

	public void setCertificateNum(String certificateNum) {
		this.certificateNum = certificateNum;
	}

	public String getEarlyDate() {
		return earlyDate;
	}

	public void setEarlyDate(String earlyDate) {
		this.earlyDate = earlyDate;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getYears() {
		return years;
	}

	public void setYears(String years) {
		this.years = years;
	}
}
