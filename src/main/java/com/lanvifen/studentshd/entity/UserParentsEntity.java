/*
 * Plain holder for one parent contact: pid, name, type and phone number, each starting as an empty
 * string. The setters take any value, including null. getParentName and getParentType read the
 * underscored fields parent_name and parent_type.
 */
package com.lanvifen.studentshd.entity;

public class UserParentsEntity {

	private String pid = "";
	private String parent_name = "";
	private String parent_type = "";
	private String phoneNum = "";
	
	public String getPid() {
		return pid;
	}
	
	public void setPid(String pid) {
		this.pid = pid;
	}
	
	public String getParentName() {
		return parent_name;
	}
	
	public void setParentName(String parent_name) {
		this.parent_name = parent_name;
	}
	
	public String getParentType() {
		return parent_type;
	}
	
	public void setParentType(String parent_type) {
		this.parent_type = parent_type;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}
}
