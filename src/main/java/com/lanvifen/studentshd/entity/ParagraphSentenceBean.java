/*
 * Holds one sentence of a paragraph: text and translation, audio and timing strings, ordering and
 * id fields, and the state of a recording of it, with scoring strings, a RecordResult, the
 * fragments listed as errors, a SpeechTempEntity and a last path. Most string getters replace null
 * with "" and keep it, the timing getters parse their strings to int on each read, and getText and
 * getReal_txt pass their value through TextHelper.formatSpeechText and store the result, with
 * getReal_txt falling back to the text when empty.
 */
package com.lanvifen.studentshd.entity;

import com.lanvifen.studentshd.global.customview.SpeechTempEntity;
import com.lanvifen.studentshd.global.soundengine.RecordResult;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.TextHelper;

import java.io.Serializable;
import java.util.ArrayList;

//听后复述_pc
public class ParagraphSentenceBean implements Serializable {
	private String id;
	private String article_id;
	private String text;//文本
	private String translation;//翻译
	private String audio;//音频
	private String start;
	private String duration;
	private String sid;
	private String types;
	private String orders;
	private String isdel;

	private String real_txt;//真实文本
	private String record_duration;
	private String p_start;
	private String p_duration;
	private String p_record_duration;
	private String rid;
	/**
	 * Because the class implements Serializable, writing out an instance with recordResult,
	 * errChars or speechEntity set also needs those types to be serializable.
	 */
	private RecordResult recordResult;

	private String recordId;
	private String recordAudio;
	private String integrity;
	private String fluency;
	private String rank;
	private String score;
	private String overall;

	private ArrayList<RecordResult.Fragment> errChars;

	private SpeechTempEntity speechEntity;

	public SpeechTempEntity getSpeechEntity() {
		return speechEntity;
	}

	public void setSpeechEntity(SpeechTempEntity speechEntity) {
		this.speechEntity = speechEntity;
	}

	public RecordResult getRecordResult() {
		return recordResult;
	}

	public void setRecordResult(RecordResult recordResult) {
		this.recordResult = recordResult;
	}

	public ArrayList<RecordResult.Fragment> getErrChars() {
		// The new list is kept in the field, so fragments a caller adds to the returned list stay
		// on the bean.
		if (errChars == null || "".equals(errChars)) {
			errChars = new ArrayList<>();
		}
		return errChars;
	}

	public void setErrChars(ArrayList<RecordResult.Fragment> errChars) {
		this.errChars = errChars;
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

	public String getArticle_id() {
		if (article_id == null) {
			article_id = "";
		}
		return article_id;
	}

	public void setArticle_id(String article_id) {
		this.article_id = article_id;
	}

	public String getText() {
		if (text == null) {
			text = "";
		}
		// The formatted result replaces the stored text, so after the first read the raw value
		// from setText is gone and each later read formats the already formatted text again.
		text = TextHelper.formatSpeechText(text);
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getTranslation() {
		if (translation == null) {
			translation = "";
		}
		return translation;
	}

	public void setTranslation(String translation) {
		this.translation = translation;
	}

	public String getAudio() {
		if (audio == null) {
			audio = "";
		}
		return audio;
	}

	public void setAudio(String audio) {
		this.audio = audio;
	}

	/**
	 * Timing values are stored as the raw strings and converted to int on every read by
	 * DataUtils.toInt, given 0 as the default; getDuration, getP_start, getP_duration and
	 * getP_record_duration work the same way.
	 */
	public int getStart() {
		return DataUtils.toInt(start, 0);
	}

	public void setStart(String start) {
		this.start = start;
	}

	public int getDuration() {
		return DataUtils.toInt(duration, 0);
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getSid() {
		if (sid == null) {
			sid = "";
		}
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getTypes() {
		if (types == null) {
			types = "";
		}
		return types;
	}

	public void setTypes(String types) {
		this.types = types;
	}

	public String getOrders() {
		if (orders == null) {
			orders = "";
		}
		return orders;
	}

	public void setOrders(String orders) {
		this.orders = orders;
	}

	public String getIsdel() {
		if (isdel == null) {
			isdel = "";
		}
		return isdel;
	}

	public void setIsdel(String isdel) {
		this.isdel = isdel;
	}

	public String getReal_txt() {
		// When real_txt was never set or is "", it takes the result of getText, which has already
		// formatted and stored text, and the next line formats that value once more before storing
		// it.
		if (real_txt == null || "".equals(real_txt)) {
			real_txt = getText();
		}
		real_txt = TextHelper.formatSpeechText(real_txt);
		return real_txt;
	}

	public void setReal_txt(String real_txt) {
		this.real_txt = real_txt;
	}

	public String getRecord_duration() {
		// Unlike the other timing getters this returns a String, but it still goes through
		// DataUtils.toInt, so callers get int-formatted text such as "0" instead of the raw stored
		// value.
		return String.valueOf(DataUtils.toInt(record_duration, 0));
	}

	public void setRecord_duration(String record_duration) {
		this.record_duration = record_duration;
	}

	public int getP_start() {
		return DataUtils.toInt(p_start, 0);
	}

	public void setP_start(String p_start) {
		this.p_start = p_start;
	}

	public int getP_duration() {
		return DataUtils.toInt(p_duration, 0);
	}

	public void setP_duration(String p_duration) {
		this.p_duration = p_duration;
	}

	public int getP_record_duration() {
		return DataUtils.toInt(p_record_duration, 0);
	}

	public void setP_record_duration(String p_record_duration) {
		this.p_record_duration = p_record_duration;
	}

	public String getRid() {
		if (rid == null) {
			rid = "";
		}
		return rid;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	/**
	 * From here on the recording and scoring getters return their fields as they are, so each is
	 * null until set, unlike the getters above.
	 */
	public String getRecordId() {
		return recordId;
	}

	public String getFluency() {
		return fluency;
	}

	public String getRank() {
		return rank;
	}

	public String getScore() {
		return score;
	}

	public String getOverall() {
		return overall;
	}

	public String getIntegrity() {
		return integrity;
	}

	public String getRecordAudio() {
		return recordAudio;
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

	public void setFluency(String fluency) {
		this.fluency = fluency;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public void setOverall(String overall) {
		this.overall = overall;
	}

	public void setIntegrity(String integrity) {
		this.integrity = integrity;
	}

	public void setRecordAudio(String recordAudio) {
		this.recordAudio = recordAudio;
	}

	private String lastPath;

	public String getLastPath() {
		return lastPath;
	}

	public void setLastPath(String lastPath) {
		this.lastPath = lastPath;
	}

}
