/*
 * Pairs a recording path, marked as the xUtils database id, with a long times value; getPath
 * returns "" in place of null.
 */
package com.lanvifen.studentshd.entity;

import com.lidroid.xutils.db.annotation.Id;

public class RecordVoice {

	@Id
	private String path;
	private long times;

	public long getTimes() {
		return times;
	}

	public void setTimes(long times) {
		this.times = times;
	}

	public String getPath() {
		if(path==null||"".equals(path)){
			path="";
		}
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
