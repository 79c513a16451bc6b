/*
 * Builds one training plan node and its child details from a JSON object; each child is a
 * TrainPlanContentDetail made from the matching element of the children array.
 */
package com.selriza.android.safe.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrainPlanContent {

	public TrainPlanContent() {
	}
	
	/**
	 * item must not be null. children stays null unless a non-empty children array is present, so
	 * getChildren can return null. isNew stays false when the key is absent, and optBoolean also
	 * accepts the strings true and false.
	 */
	public TrainPlanContent(JSONObject item) {
		this.id = item.optInt("id", 0);
		this.title = item.optString("title");
		this.upId = item.optInt("upId", 0);
		if (item.has("isNew")) {
			this.isNew = item.optBoolean("isNew");
		}
		JSONArray jArr = item.optJSONArray("children");
		if (jArr != null && jArr.length() > 0) {
			if (children == null) {
				children = new ArrayList<TrainPlanContentDetail>();
				for (int index=0, len=jArr.length(); index<len; index++) {
					JSONObject trainPlanContentDetail = jArr.optJSONObject(index);
					children.add(new TrainPlanContentDetail(trainPlanContentDetail));
				}
			}			
		}
	}
	
	private int id;
	private String title;
	private int upId;
	private boolean isNew = false;
	
	
	private List<TrainPlanContentDetail> children;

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

	public List<TrainPlanContentDetail> getChildren() {
		return children;
	}

	public void setChildren(final List<TrainPlanContentDetail> children) {
		this.children = children;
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
