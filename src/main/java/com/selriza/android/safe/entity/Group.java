/*
 * Data holder for one group. Its list getters never return null: a null field yields a new empty
 * list. The subject id is kept as a string.
 */
package com.selriza.android.safe.entity;

import java.util.ArrayList;
import java.util.List;

public class Group {
	private String subId; // 科目id
	private String name;
	private int num;
	private List<UserTrainInfo> userTrainList;
	private List<String> trainIds;  

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * When no list has been set, a fresh empty list is returned and not stored, so items added to
	 * it are lost; call setUserTrainList first if callers will modify the result.
	 */
	public List<UserTrainInfo> getUserTrainList() {
		if(userTrainList != null){
			return userTrainList;
		}else{
			return new ArrayList<UserTrainInfo>();
		}
	}

	public void setUserTrainList(List<UserTrainInfo> userTrainList) {
		this.userTrainList = userTrainList;
	}

	/**
	 * Same rule as getUserTrainList: a null field gives a throwaway empty list, not a stored one.
	 */
	public List<String> getTrainIds() {
		if(trainIds!=null){
			return trainIds;
		}else{
			return new ArrayList<String>();
		}
	}

	public void setTrainIds(List<String> trainIds) {
		this.trainIds = trainIds;
	}

	public String getSubId() {
		return subId;
	}

	public void setSubId(String subId) {
		this.subId = subId;
	}
}
