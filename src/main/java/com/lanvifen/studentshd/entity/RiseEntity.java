/*
 * Carries a rise flag, a level string and a list of RiseLeveConfigEntity items through plain
 * getters and setters.
 */
package com.lanvifen.studentshd.entity;

import com.lanvifen.studentshd.usercenter.entity.RiseLeveConfigEntity;

import java.io.Serializable;
import java.util.ArrayList;

public class RiseEntity implements Serializable{

	private boolean isRiseLevel;
	private String riseLevel="";
	/**
	 * Starts empty, so getLeveConfig returns a non-null list unless setLeveConfig is given null.
	 */
	private ArrayList<RiseLeveConfigEntity> leveConfig=new ArrayList<RiseLeveConfigEntity>();

	public boolean isRiseLevel() {
		return isRiseLevel;
	}

	public void setRiseLevel(boolean isRiseLevel) {
		this.isRiseLevel = isRiseLevel;
	}

	public String getRiseLevel() {
		return riseLevel;
	}

	/**
	 * Has the same name as the boolean setter, and the parameter type picks which field is
	 * written.
	 */
	public void setRiseLevel(String riseLevel) {
		this.riseLevel = riseLevel;
	}

	public ArrayList<RiseLeveConfigEntity> getLeveConfig() {
		return leveConfig;
	}

	public void setLeveConfig(ArrayList<RiseLeveConfigEntity> leveConfig) {
		this.leveConfig = leveConfig;
	}
	
	
}
