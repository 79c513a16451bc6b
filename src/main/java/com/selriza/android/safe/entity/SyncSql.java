/*
 * Describes the table that tracks sync state and the seed row inserted into it; sqlStr has no
 * column in that table.
 */
package com.selriza.android.safe.entity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SyncSql {
	
	public static final String CREAT_TABLE_SQL = "create table if not exists "+"tab_sync_sql"
			+" (id integer primary key autoincrement, sqlId varchar(100),  date varchar(100)"+")";
	
	private String sqlId;
	
	private String sqlStr;
	
	private String date;
	
	public static final String id = "0";
	
	static SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd");
	
	/**
	 * Built once at class load, so its id (the current milliseconds), sqlId 0 and formatted date
	 * are fixed at that moment. The values follow the column order id, sqlId, date.
	 */
	public static final String INIT_SQL = "INSERT INTO "+"tab_sync_sql"+" VALUES ("
            + System.currentTimeMillis() + ","+id+",'"+sdf.format(new Date())+"')"; 

	public String getSqlId() {
		return sqlId;
	}

	public void setSqlId(String sqlId) {
		this.sqlId = sqlId;
	}

	public String getSqlStr() {
		return sqlStr;
	}

	public void setSqlStr(String sqlStr) {
		this.sqlStr = sqlStr;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

}
