/*
 * Holds one exercise record read from a JSON object: its title, option and answer text,
 * classification ids, organisation data, timestamps in both text and numeric form, an operation
 * type and a delete flag. The constructor is the only parsing step; everything after it is plain
 * getters and setters, and no field is derived from another.
 */
package com.selriza.android.safe.entity;

import org.json.JSONObject;

public class UpdateExercise {

	private long id;			
	private String title;				
	private String itemKeys;			
	private String itemOptions;				
	private int type;		
	private String lessonIds;			
	private int optionCount;			
	private String subjectIds;			
	private String answer;			
	private int kind;		
	private long categoryId;			
	private String updater;			
	private String updatime;			
	private long projectId;			
	private String orgCode;			
	private long orgId;			
	private String occupationType;		
	private String rawAddTime;			
	private String rawUpdateTime;			
	private long raAddTime;			
	private long raUpdateTime;			
	private int operationType;		
	private String imgSrcs;
	private int isDelete;
	
	/**
	 * item must not be null. Each of the 24 fields reads its own key with no validation. Missing
	 * numeric keys become 0 (optLong and optInt without a fallback also return 0), and missing
	 * string keys become empty strings, never null.
	 */
	public UpdateExercise(JSONObject item) {
		this.id = item.optLong("id");
		// optString turns a numeric JSON value into text, and optInt or optLong parse numeric
		// strings. A type mismatch therefore fails only when a number cannot be parsed, and that
		// case gives 0. Example: "type": "2" yields type 2, while "type": "x" yields 0.
		this.title = item.optString("title");
		// itemKeys, itemOptions, answer and imgSrcs keep the raw text from the server; nothing
		// here splits them or checks them against optionCount.
		this.itemKeys = item.optString("itemKeys");
		this.itemOptions = item.optString("itemOptions");
		this.type = item.optInt("type");
		// lessonIds and subjectIds are likewise single strings and are not split into separate
		// ids, unlike categoryId, which is a single number.
		this.lessonIds = item.optString("lessonIds");
    	this.optionCount = item.optInt("optionCount", 0);
    	this.subjectIds = item.optString("subjectIds");
    	this.answer = item.optString("answer");
    	this.kind = item.optInt("kind");
    	this.categoryId = item.optLong("categoryId");
    	this.updater = item.optString("updater");
    	this.updatime = item.optString("updatime");
    	this.projectId = item.optLong("projectId");
    	this.orgCode = item.optString("orgCode");
    	this.orgId = item.optLong("orgId");
    	this.occupationType = item.optString("occupationType");
    	// The raw*Time strings and the ra*Time longs come from separate keys, and neither is
    	// converted from the other, so one can be filled while the other is empty or 0.
    	this.rawAddTime = item.optString("rawAddTime");
    	this.rawUpdateTime = item.optString("rawUpdateTime");
    	this.raAddTime = item.optLong("raAddTime", 0);
    	this.raUpdateTime = item.optLong("raUpdateTime", 0);
    	// operationType and isDelete default to 0 when absent, so a record without them reads the
    	// same as one that sent 0 explicitly.
    	this.operationType = item.optInt("operationType", 0);
    	this.imgSrcs = item.optString("imgSrcs");
    	this.isDelete = item.optInt("isDelete", 0);
	}
	
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getItemKeys() {
		return itemKeys;
	}

	public void setItemKeys(String itemKeys) {
		this.itemKeys = itemKeys;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getLessonIds() {
		return lessonIds;
	}

	public void setLessonIds(String lessonIds) {
		this.lessonIds = lessonIds;
	}

	public int getOptionCount() {
		return optionCount;
	}

	public void setOptionCount(int optionCount) {
		this.optionCount = optionCount;
	}

	public String getSubjectIds() {
		return subjectIds;
	}

	public void setSubjectIds(String subjectIds) {
		this.subjectIds = subjectIds;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public int getKind() {
		return kind;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	public long getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(long categoryId) {
		this.categoryId = categoryId;
	}

	public String getUpdater() {
		return updater;
	}

	public void setUpdater(String updater) {
		this.updater = updater;
	}

	public String getUpdatime() {
		return updatime;
	}

	public void setUpdatime(String updatime) {
		this.updatime = updatime;
	}

	public long getProjectId() {
		return projectId;
	}

	public void setProjectId(long projectId) {
		this.projectId = projectId;
	}

	public String getOrgCode() {
		return orgCode;
	}

	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}

	public long getOrgId() {
		return orgId;
	}

	public void setOrgId(long orgId) {
		this.orgId = orgId;
	}

	public String getOccupationType() {
		return occupationType;
	}

	public void setOccupationType(String occupationType) {
		this.occupationType = occupationType;
	}

	public String getRawAddTime() {
		return rawAddTime;
	}

	public void setRawAddTime(String rawAddTime) {
		this.rawAddTime = rawAddTime;
	}

	public String getRawUpdateTime() {
		return rawUpdateTime;
	}

	public void setRawUpdateTime(String rawUpdateTime) {
		this.rawUpdateTime = rawUpdateTime;
	}

	public long getRaAddTime() {
		return raAddTime;
	}

	public void setRaAddTime(long raAddTime) {
		this.raAddTime = raAddTime;
	}

	public long getRaUpdateTime() {
		return raUpdateTime;
	}

	public void setRaUpdateTime(long raUpdateTime) {
		this.raUpdateTime = raUpdateTime;
	}

	public int getOperationType() {
		return operationType;
	}

	public void setOperationType(int operationType) {
		this.operationType = operationType;
	}

	public String getItemOptions() {
		return itemOptions;
	}

	public void setItemOptions(String itemOptions) {
		this.itemOptions = itemOptions;
	}

	public String getImgSrcs() {
		return imgSrcs;
	}

	public void setImgSrcs(String imgSrcs) {
		this.imgSrcs = imgSrcs;
	}

	public int getIsDelete() {
		return isDelete;
	}

	public void setIsDelete(int isDelete) {
		this.isDelete = isDelete;
	}
	
}
