/*
 * Holds one leaf of a training plan, read from a JSON object with id, title, upId and an optional
 * isNew flag.
 */
package com.selriza.android.safe.entity;

import org.json.JSONObject;

public class TrainPlanContentDetail {

	/**
	 * item must not be null. Missing id and upId become 0, a missing title becomes an empty
	 * string, and a missing isNew leaves false.
	 */
	public TrainPlanContentDetail(JSONObject item) {
		this.id = item.optInt("id", 0);
		this.title = item.optString("title");
		this.upId = item.optInt("upId", 0);
		if (item.has("isNew")) {
			this.isNew = item.optBoolean("isNew");
		}
		
	}
	
	private int id;
	private String title;
	private int upId;
	private boolean isNew = false;

	public int getId() {
		return id;
	}

	public void setId(final int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(final String title) {
		this.title = title;
	}

	public int getUpId() {
		return upId;
	}

	public void setUpId(final int upId) {
		this.upId = upId;
	}
	
	public boolean isNew() {
		return isNew;
	}
}
