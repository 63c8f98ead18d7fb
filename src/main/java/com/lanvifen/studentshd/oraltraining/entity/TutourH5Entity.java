/*
 * Carries the fields passed with an H5 tutoring step: ids for the text, message, chapter and book,
 * a name, a PK bonus score and a message string, plus path and biz values and a show-next flag.
 * Each field is a plain string or boolean with a getter and setter. isShowNext is the only field
 * with a default, and it starts false.
 */
package com.lanvifen.studentshd.oraltraining.entity;

import java.io.Serializable;

public class TutourH5Entity implements Serializable {

    /** 当前课文的id */
    private String targetId;
    /** 消息ID */
    private String msgId;
    /** 当前讲解事项 */
    private String name;
    /** PK附加分数 */
    private String pkScore;
    /** 自定异常信息 */
    private String msg;

    /**
     * The accessors isShowNext and setShowNext follow JavaBean naming for a property called
     * showNext. The field itself is named isShowNext, so anything that maps fields by name sees
     * that name instead.
     */
    private boolean isShowNext = false;

    /** 附加字段，停留本页显示下一个按钮 */
    public boolean isShowNext() {
        return isShowNext;
    }

    public void setShowNext(boolean showNext) {
        isShowNext = showNext;
    }

    /** 章节id  */
    private String chapterId;

    private String path;
    private String biz;
    /** 课本id */
    private String bookId;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBiz() {
        return biz;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getName() {
        return name;
    }

    /**
     * The PK score is kept as a string, so callers must parse it before adding it to a total.
     */
    public String getPkScore() {
        return pkScore;
    }

    public String getMsg() {
        return msg;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPkScore(String pkScore) {
        this.pkScore = pkScore;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setBiz(String biz) {
        this.biz = biz;
    }
}
