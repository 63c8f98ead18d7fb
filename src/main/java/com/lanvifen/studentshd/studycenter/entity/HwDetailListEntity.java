/*
 * Describes one task entry of a homework detail: ids for the task, homework, unit, book and
 * record, the type and its name, a VIP type, client, score, finish flag, item count, URL,
 * question-bank type, an is_btk flag and an archive id. It is plain data. String fields start as
 * empty text and num starts at 1, so an entry missing those keys still reads back values, but
 * setters store null as given. Only getUrl restores a default, since url is the one String field
 * declared without an initial value.
 */
package com.lanvifen.studentshd.studycenter.entity;

import java.io.Serializable;

/**
 * 作业详情内list entity
 */
public class HwDetailListEntity implements Serializable {

    private String id = "";
    private String hid = "";//作业 id
    private String unit_id = "";//作业单元id
    private String book_id = "";//课程id
    private String record_id = "";
    private String type_name = "";//类型名称
    private String vip_type = "";
    private String client = "";
    private String score = "";//分数
    /**
     * Kept as text rather than a boolean and starts empty, so an entry never given a finish value
     * reads back empty text.
     */
    private String finish = "";//该项任务是否完成
    private String type = "";//类型
    /**
     * Starts at 1, not 0, so an entry whose count is never set reports one item.
     */
    private int num = 1;//总数
    /**
     * The only String field without an initial value; getUrl covers the null case.
     */
    private String url;
    private String tk_biz = "";//题库类型
    /**
     * An int flag starting at 0, unlike the text flags vip_type and finish, so callers compare it
     * as a number.
     */
    private int is_btk = 0;

    private String archiveId = "";

    public int getIs_btk() {
        return is_btk;
    }

    public void setIs_btk(int is_btk) {
        this.is_btk = is_btk;
    }

    /**
     * Replaces a null url with empty text and stores it, so the field is non-null after the first
     * read.
     */
    public String getUrl() {
        url = (url == null) ? "" : url;
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public String getHid() {
        return hid;
    }

    public String getUnit_id() {
        return unit_id;
    }

    public String getBook_id() {
        return book_id;
    }

    public String getRecord_id() {
        return record_id;
    }

    public String getType_name() {
        return type_name;
    }

    public String getVip_type() {
        return vip_type;
    }

    public String getClient() {
        return client;
    }

    public String getScore() {
        return score;
    }

    public String getFinish() {
        return finish;
    }

    public String getType() {
        return type;
    }

    public int getNum() {
        return num;
    }

    public String getTk_biz() {
        return tk_biz;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setHid(String hid) {
        this.hid = hid;
    }

    public void setUnit_id(String unit_id) {
        this.unit_id = unit_id;
    }

    public void setBook_id(String book_id) {
        this.book_id = book_id;
    }

    public void setRecord_id(String record_id) {
        this.record_id = record_id;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public void setVip_type(String vip_type) {
        this.vip_type = vip_type;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setFinish(String finish) {
        this.finish = finish;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setTk_biz(String tk_biz) {
        this.tk_biz = tk_biz;
    }

    public String getArchiveId() {
        return archiveId;
    }

    public void setArchiveId(String archiveId) {
        this.archiveId = archiveId;
    }
}
