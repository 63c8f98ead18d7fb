/*
 * Holds one homework entry for a list view as serializable fields, all given non-null starting
 * values so display code can read them directly. The finished count is kept as text but set and
 * read as an int. Equality and hashing depend only on hid, so two entries with the same hid count
 * as one in sets and list lookups.
 */
package com.lanvifen.studentshd.studycenter.entity;

import java.io.Serializable;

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
     * score starts as "0" and leave_msg as "无" rather than "", so a fresh entry reports those
     * values until they are set.
     */
    private String leave_msg = "无";
    private String targetScore = "";


    private int cntTotal = 0;
    /**
     * Stored as text and converted in both directions: setFinishCntNum writes the int's decimal
     * form and getFinishCntNum parses it back.
     */
    private String finishCntNum = "";

    private String archiveName= "";
    private String archiveId = "";
    private String record_id = "";

    public HwListEntity() {
    }

    public String getTargetScore() {
        return targetScore;
    }

    public void setTargetScore(String targetScore) {
        this.targetScore = targetScore;
    }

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

    /**
     * Parsing falls back to 0 on NumberFormatException, which covers the initial "" value and any
     * non-numeric text; e.g. after setFinishCntNum(7) this returns 7, and before any set it
     * returns 0.
     */
    public int getFinishCntNum() {
        int res = 0;
        try {
            res = Integer.parseInt(finishCntNum);
        } catch (NumberFormatException e) {
            res = 0;
        }
        return res;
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
        this.finishCntNum = finishCntNum + "";
    }

    public void setArchiveName(String archiveName) {
        this.archiveName = archiveName;
    }

    public void setArchiveId(String archiveId) {
        this.archiveId = archiveId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        if (getClass() != o.getClass()) {
            return false;
        }
        HwListEntity that = (HwListEntity) o;
        // Only hid is compared; title, status, score and the other fields may differ and the two
        // entries still count as equal.
        if (getHid().equals(that.getHid())) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes hid alone to stay consistent with equals; a null hid hashes to 0.
        return hid != null ? hid.hashCode() : 0;
    }
}
