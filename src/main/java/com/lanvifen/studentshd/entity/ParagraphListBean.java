/*
 * Holds one paragraph: id, title, audio and text strings, its sentences as ParagraphSentenceBean,
 * and two lists of string arrays, para_rel and sid. The string getters replace null with "" and
 * getSentence replaces a null list with an empty one, while getPara_rel and getSid return whatever
 * was set, null included.
 */
package com.lanvifen.studentshd.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 听后复述的实体类
 */

public class ParagraphListBean implements Serializable {

	private String id;

	private String title;

	private ArrayList<String[]> para_rel = new ArrayList<String[]>();

	private String audio;

	private String txt;

	private ArrayList<ParagraphSentenceBean> sentence = new ArrayList<ParagraphSentenceBean>();

	private ArrayList<String[]> sid = new ArrayList<String[]>();

	public ArrayList<String[]> getSid() {
		return sid;
	}

	public void setSid(ArrayList<String[]> sid) {
		this.sid = sid;
	}

	public String getId() {
		// The "" is stored back, so this getter also changes the field; the same pattern repeats
		// in getTitle, getAudio and getTxt.
		if (id == null) {
			id = "";
		}
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		if (title == null) {
			title = "";
		}
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public ArrayList<String[]> getPara_rel() {
		return para_rel;
	}

	public void setPara_rel(ArrayList<String[]> para_rel) {
		this.para_rel = para_rel;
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

	public String getTxt() {
		if (txt == null) {
			txt = "";
		}
		return txt;
	}

	public void setTxt(String txt) {
		this.txt = txt;
	}

	public ArrayList<ParagraphSentenceBean> getSentence() {
		if (sentence == null || "".equals(sentence)) {
			// The new list is kept in the field, so items a caller adds to the returned list stay
			// in the bean.
			sentence = new ArrayList<ParagraphSentenceBean>();
		}
		return sentence;
	}

	public void setSentence(ArrayList<ParagraphSentenceBean> sentence) {
		this.sentence = sentence;
	}
}
