/*
 * Models a match-finding result: an int status, the current user's session and win counts in
 * PKUserInfo, and two lists of candidate opponents, random_match and random_dub. Each candidate is
 * a PKFindInfo with id, name, picture and vip type, whose book_chose points to a PKBookChose
 * holding the book, unit, article, score and message ids for that match.
 */
package com.lanvifen.studentshd.entity;

import java.util.List;

/**
 * PKUserInfo, PKBookChose and PKFindInfo are non-static inner classes, so creating one with new
 * needs an enclosing instance, as in outer.new PKFindInfo().
 */
public class PKFindEntity {

	/**
	 * 对战页面自己的信息
	 */
	public class PKUserInfo {

		/**
		 * Both counts are strings, so a win ratio needs each parsed, and the "" default makes
		 * Integer.parseInt throw NumberFormatException.
		 */
		private String sessions = "";
		private String win_sessions = "";

		public String getSessions() {
			return sessions;
		}

		public void setSessions(String sessions) {
			this.sessions = sessions;
		}

		public String getWin_sessions() {
			return win_sessions;
		}

		public void setWin_sessions(String win_sessions) {
			this.win_sessions = win_sessions;
		}

	}

	/**
	 * 对战对象的书籍信息
	 */
	public class PKBookChose {

		private String id = "";
		private String unit_id = "";
		private String article_id = "";
		private String biz = "";
		private String title = "";
		private String tk_path = "";
		private String score = "";// "定级总分"
		private String msg_id = "";// "用选句趴组队的消息id

		public String getScore() {
			return score;
		}

		public void setScore(String score) {
			this.score = score;
		}

		public String getMsg_id() {
			return msg_id;
		}

		public void setMsg_id(String msg_id) {
			this.msg_id = msg_id;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getUnit_id() {
			return unit_id;
		}

		public void setUnit_id(String unit_id) {
			this.unit_id = unit_id;
		}

		public String getArticle_id() {
			return article_id;
		}

		public void setArticle_id(String article_id) {
			this.article_id = article_id;
		}

		public String getBiz() {
			return biz;
		}

		public void setBiz(String biz) {
			this.biz = biz;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getTk_path() {
			return tk_path;
		}

		public void setTk_path(String tk_path) {
			this.tk_path = tk_path;
		}
	}

	/**
	 * 对战对象信息
	 */
	public class PKFindInfo {
		// 该用户的id
		private String uid = "";
		// 名字
		private String name = "";
		// 头像
		private String pic = "";
		// 会员
		private String vip_type = "";
		/**
		 * Unlike the string fields, book_chose has no default and stays null until set.
		 */
		private PKBookChose book_chose;

		public String getUid() {
			return uid;
		}

		public void setUid(String uid) {
			this.uid = uid;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getVip_type() {
			return vip_type;
		}

		public void setVip_type(String vip_type) {
			this.vip_type = vip_type;
		}

		public String getPic() {
			return pic;
		}

		public void setPic(String pic) {
			this.pic = pic;
		}

		public PKBookChose getBook_chose() {
			return book_chose;
		}

		public void setBook_chose(PKBookChose book_chose) {
			this.book_chose = book_chose;
		}
	}

	/**
	 * A primitive int, so status reads 0 when it was never set.
	 */
	private int status;
	private PKUserInfo pk_userinfo;
	/**
	 * Both lists are public as well as having getters and setters, and have no default, so they
	 * are null until assigned; check before iterating.
	 */
	public List<PKFindInfo> random_match;
	public List<PKFindInfo> random_dub;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public PKUserInfo getPk_userinfo() {
		return pk_userinfo;
	}

	public void setPk_userinfo(PKUserInfo pk_userinfo) {
		this.pk_userinfo = pk_userinfo;
	}

	public List<PKFindInfo> getRandom_match() {
		return random_match;
	}

	public void setRandom_match(List<PKFindInfo> random_match) {
		this.random_match = random_match;
	}

	public List<PKFindInfo> getRandom_dub() {
		return random_dub;
	}

	public void setRandom_dub(List<PKFindInfo> random_dub) {
		this.random_dub = random_dub;
	}
}
