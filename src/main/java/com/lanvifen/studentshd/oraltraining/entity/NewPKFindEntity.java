/*
 * Result of a PK opponent search: a status code, the current user's session and win counts, and a
 * list of candidate opponents, each with an optional chosen book. Unlike the other entities here
 * it implements no Serializable, and the nested classes are non-static, so each one holds a
 * reference to its outer object. Every field has a getter and a setter.
 */
package com.lanvifen.studentshd.oraltraining.entity;

import java.util.List;

public class NewPKFindEntity {

    private int status;
    /**
     * No initializer, so getPk_userinfo returns null until it is set.
     */
    private PKUserInfo pk_userinfo;
    /**
     * Public as well as exposed through getList and setList, and null until assigned.
     */
    public List<PKFindInfo> list;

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

    public List<PKFindInfo> getList() {
        return list;
    }

    public void setList(List<PKFindInfo> list) {
        this.list = list;
    }

    public class PKUserInfo {
        /**
         * Session and win counts are strings that start empty, so a win rate needs parsing and a
         * guard against zero sessions first.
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

    public class PKFindInfo {
        private String uid = "";
        private String name = "";
        private String vip_type = "";
        private String pic = "";
        /**
         * Read and written through isVip and setVip instead of accessors named after the field, so
         * code that maps by field name sees vip_status while code that maps by accessor name sees
         * vip.
         */
        private boolean vip_status;
        /**
         * Null until set, so a candidate may have no chosen book.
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

        public boolean isVip() {
            return vip_status;
        }

        public void setVip(boolean vip_status) {
            this.vip_status = vip_status;
        }
    }

    /**
     * The book a candidate chose, with ids, title, a tk_path and score, all as strings that start
     * empty.
     */
    public class PKBookChose {
        private String id = "";
        private String unit_id = "";
        private String article_id = "";
        private String biz = "";
        private String title = "";
        private String tk_path = "";
        /**
         * Score is kept as a string and starts empty, so it needs parsing before any comparison.
         */
        private String score = "";
        private String msg_id = "";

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
}
