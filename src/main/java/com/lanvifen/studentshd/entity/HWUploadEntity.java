/*
 * One row of the xUtils database table "uploadhw", keyed by id, that stores a recorded answer's
 * text, scores, local and uploaded audio paths and upload flag. Most String getters replace null
 * with "" and write it back into the field, so simply reading a value changes what a later save
 * stores. isupload turns both null and "" into "0". accuracy, integrity and fluency are kept raw
 * but returned as the text of DataUtils.toInt(value, 0), so callers always get an integer string.
 */
package com.lanvifen.studentshd.entity;

import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * Fuction:听说上传作业的Entity
 */

@Table(name = "uploadhw")
public class HWUploadEntity {
	@Id
	private String id;//流水号
	private String isupload;//是否上传0:失败
	private String text;//存储文本
	/**
	 * Primitive int, so it reads 0 until setScore is called, unlike the String fields, which start
	 * as null.
	 */
	private int score;//单词的总分
	private String localUrl;//保存到本地的路径
	private String audioUrl;//上传到服务器的URL
	private String sbcresult;//结果
	private String role;
	private String accuracy;//准确度
	private String integrity;//完整度
	private String fluency;//流利度
	private String rateMode;//模式（1：单词， 2：句子， 3：补全， 4：跟读）
	private String record_id;//	是	string流水号
	private int nums;//录音次数
	private String mainId;//作业题目主ID


	public String getRole() {
		if (role == null) {
			role = "";
		}
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}
	/**
	 * The raw text is converted with DataUtils.toInt using 0 as the fallback, and the int is
	 * turned back into a string, so the result is always an integer in decimal form such as "0".
	 */
	public String getAccuracy() {
		return DataUtils.toInt(accuracy, 0) + "";
	}

	public void setAccuracy(String accuracy) {
		this.accuracy = accuracy;
	}

	public String getIntegrity() {
		return DataUtils.toInt(integrity, 0) + "";
	}

	public void setIntegrity(String integrity) {
		this.integrity = integrity;
	}

	public String getFluency() {
		return DataUtils.toInt(fluency, 0) + "";
	}

	public void setFluency(String fluency) {
		this.fluency = fluency;
	}

	public String getRateMode() {
		if (rateMode == null) {
			rateMode = "";
		}
		return rateMode;
	}

	public void setRateMode(String rateMode) {
		this.rateMode = rateMode;
	}

	public String getRecord_id() {
		if (record_id == null) {
			record_id = "";
		}
		return record_id;
	}

	public void setRecord_id(String record_id) {
		this.record_id = record_id;
	}

	public String getId() {
		if (id == null) {
			id = "";
		}
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getText() {
		if (text == null) {
			text = "";
		}
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public String getLocalUrl() {
		if (localUrl == null) {
			localUrl = "";
		}
		return localUrl;
	}

	public void setLocalUrl(String localUrl) {
		this.localUrl = localUrl;
	}

	public String getAudioUrl() {
		if (audioUrl == null) {
			audioUrl = "";
		}
		return audioUrl;
	}

	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}

	public String getSbcresult() {
		if (sbcresult == null) {
			sbcresult = "";
		}
		return sbcresult;
	}

	public void setSbcresult(String sbcresult) {
		this.sbcresult = sbcresult;
	}

	/**
	 * Both null and the empty string become "0", and that value is stored back, so a row is
	 * treated as not uploaded until setIsupload gives it another value.
	 */
	public String getIsupload() {
		if (isupload == null || "".equals(isupload)) {
			isupload = "0";
		}
		return isupload;
	}

	public void setIsupload(String isupload) {
		this.isupload = isupload;
	}

	/**
	 * Primitive int counter that starts at 0 and is only changed through setNums.
	 */
	public int getNums() {
		return nums;
	}

	public void setNums(int nums) {
		this.nums = nums;
	}

	public String getMainId() {
		if (mainId == null) {
			mainId = "";
		}
		return mainId;
	}

	public void setMainId(String mainId) {
		this.mainId = mainId;
	}
}
