/*
 * Serializable holder for one album entry: id, name, cover URL, total and finished counts, period,
 * a newness flag and a reader count, all kept as strings with non-null defaults.
 */
package com.lanvifen.studentshd.entity;

import java.io.Serializable;

/**
 * 配音首页数据
 */
public class DubbingAlbumListEntity implements Serializable {
	/**
	 * Only finish and album_new have setters; the other fields change only through their
	 * initialisers or outside means such as Java deserialization or reflection.
	 */
	private String id = "" ; // 书id
	private String name = ""; // 名称
	private String img_url = ""; // 封面
	private String total = ""; // 总数
	private String finish = ""; // 完成数
	private String period = ""; // 期数
	private String album_new = "0"; // 是否是最新
	private String readNum = "9527"; // 配音人数

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImg_url() {
		return img_url;
	}

	public String getTotal() {
		return total;
	}

	public String getFinish() {
		return finish;
	}

	public String getPeriod() {
		return period;
	}
	
	public String getAlbum_new() {
		return album_new;
	}
	
	public void setFinish(String finish) {
		this.finish = finish;
	}
	
	public void setAlbum_new(String album_new) {
		this.album_new = album_new;
	}

	public String getReadNum() {
		return readNum;
	}

}
