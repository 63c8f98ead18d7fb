/*
 * Carries nine string values with plain getters and setters: target and message ids, a name, a pk
 * score, a message, a path, a biz value, a chapter id and a book id. No field has a default or
 * check, so any getter returns null until its setter runs, and callers must handle that. The class
 * is Serializable and holds only strings.
 */
package com.lanvifen.studentshd.entity;

import java.io.Serializable;

public class TutourH5Entity implements Serializable {
    private String targetId;
    private String msgId;
    private String name;
    /**
     * pkScore is held as text; no number is parsed or checked here.
     */
    private String pkScore;
    private String msg;
    private String path;
    private String biz;
    private String chapterId;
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
