/*
 * Represents one homework list entry and compares entries by hid alone. Every String field starts
 * non-null, with score "0", leave_msg "无" and the rest "", but the setters store whatever they are
 * given, including null. The finished count is kept as a String, written from an int and parsed
 * back to an int on read. equals and hashCode both use hid, so two entries with the same hid count
 * as one in hash-based collections whatever their other fields hold.
 */
package com.lanvifen.studentshd.entity;

import java.io.Serializable;

/**
 * 列表-list对象
 */

public class HwListEntity implements Serializable {
    private String hid = "";
    private String title = "";
    private String book_name = "";
    private String status = "";
    private String finish = "";
    private String score = "0";
    private String left_time = "";
    private String finish_time = "";
    private String end_time = "";
    /**
     * "无" is the leave_msg value until setLeave_msg replaces it.
     */
    private String leave_msg = "无";
    private int cntTotal = 0;
    /**
     * Stored as text even though its getter and setter both use int; the "" default fails to
     * parse, so getFinishCntNum returns 0 until a value is set.
     */
    private String finishCntNum = "";
    private String archiveName = "";
    private String archiveId = "";
    private String record_id = "";

    public String getHid() {
        return hid;
    }

    public String getTitle() {
        return title;
    }

    public String getBook_name() {
        return book_name;
    }

    public String getStatus() {
        return status;
    }

    public String getFinish() {
        return finish;
    }

    public String getScore() {
        return score;
    }

    public String getLeft_time() {
        return left_time;
    }

    public String getFinish_time() {
        return finish_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getLeave_msg() {
        return leave_msg;
    }

    public int getCntTotal() {
        return cntTotal;
    }


    public int getFinishCntNum() {
        try {
            // Integer.parseInt throws NumberFormatException for "" or non-numeric text, which is
            // caught and turned into 0. Example: after setFinishCntNum(12) the field is "12" and
            // this returns 12; with the default "" it returns 0.
            return Integer.parseInt(finishCntNum);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getArchiveName() {
        return archiveName;
    }

    public String getArchiveId() {
        return archiveId;
    }

    public String getRecord_id() {
        return record_id;
    }

    public void setHid(String hid) {
        this.hid = hid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setBook_name(String book_name) {
        this.book_name = book_name;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setFinish(String finish) {
        this.finish = finish;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setLeft_time(String left_time) {
        this.left_time = left_time;
    }

    public void setFinish_time(String finish_time) {
        this.finish_time = finish_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setLeave_msg(String leave_msg) {
        this.leave_msg = leave_msg;
    }

    public void setCntTotal(int cntTotal) {
        this.cntTotal = cntTotal;
    }

    public void setFinishCntNum(int finishCntNum) {
        // Appending "" turns the int into its decimal text, e.g. -3 becomes "-3", which parses
        // back to the same value.
        this.finishCntNum = finishCntNum + "";
    }

    public void setArchiveName(String archiveName) {
        this.archiveName = archiveName;
    }

    public void setArchiveId(String archiveId) {
        this.archiveId = archiveId;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        if (getClass() != obj.getClass()) {
            return false;
        }

        HwListEntity entity = (HwListEntity) obj;
        // Only hid decides equality; title, status, score and every other field are ignored.
        // getHid returns the field directly, so this comparison depends on hid being non-null.
        if (getHid().equals((entity.getHid()))) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes hid to match equals, so equal entries get equal hash codes; a null hid hashes to
        // 0.
        return hid == null ? 0 : hid.hashCode();
    }
}
