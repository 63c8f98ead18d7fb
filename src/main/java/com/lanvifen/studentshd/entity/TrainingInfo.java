/*
 * Holds one training record as strings only: times, scores, statuses, a teacher id, a comment and
 * a back reason. Each getter turns a null field into "" and writes that back, so reads never
 * return null and the first read of an unset field changes the stored state. Setters accept null,
 * which the next read replaces again. No value is parsed or checked here, so numbers and flags
 * stay text and callers convert them.
 */
package com.lanvifen.studentshd.entity;

import java.io.Serializable;

/**
 * Every field is a String, so serializing an instance depends on no other class in the program.
 */
public class TrainingInfo implements Serializable {
    private String title;
    private String use_time;
    private String record_id;
    private String tea_uid;
    private String creat_time;
    private String start_time;
    private String end_time;
    private String self_status_time;
    private String mark;
    private String status_time;
    private String is_check;
    private String status;
    private String self_status;
    private String show_answer;
    private String self_id;
    private String first_score;
    private String high_score;

    private String comment;
    private String back_reason;

    /**
     * self_id and record_id come back as "" rather than null when unset, so a caller testing for a
     * missing id must check for the empty string.
     */
    public String getSelf_id() {
        if (self_id == null) {
            self_id = "";

        }
        return self_id;
    }

    public void setSelf_id(String self_id) {
        this.self_id = self_id;
    }

    public String getRecord_id() {
        if (record_id == null) {
            record_id = "";

        }
        return record_id;
    }

    public void setRecord_id(String record_id) {
        this.record_id = record_id;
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

    public String getTea_uid() {
        if (tea_uid == null) {
            tea_uid = "";

        }
        return tea_uid;
    }

    public void setTea_uid(String tea_uid) {
        this.tea_uid = tea_uid;
    }

    /**
     * creat_time, start_time, end_time, status_time and self_status_time are kept as unparsed
     * text; an unset time reads as "", which any date or number parsing by a caller must allow
     * for.
     */
    public String getCreat_time() {
        if (creat_time == null) {
            creat_time = "";
        }
        return creat_time;
    }

    public void setCreat_time(String creat_time) {
        this.creat_time = creat_time;
    }

    public String getStart_time() {
        if (start_time == null) {
            start_time = "";
        }
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        if (end_time == null) {
            end_time = "";
        }
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }


    public String getSelf_status_time() {
        if (self_status_time == null) {
            self_status_time = "";
        }
        return self_status_time;
    }

    public void setSelf_status_time(String self_status_time) {
        this.self_status_time = self_status_time;
    }

    public String getMark() {
        if (mark == null) {
            mark = "";
        }
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getShow_answer() {
        if (show_answer == null) {
            show_answer = "";
        }
        return show_answer;
    }

    public void setShow_answer(String show_answer) {
        this.show_answer = show_answer;
    }

    /**
     * self_status, status, is_check and show_answer are strings, not booleans or enums, so tests
     * against them are string comparisons and an absent value compares as "".
     */
    public String getSelf_status() {
        if (self_status == null) {
            self_status = "";
        }
        return self_status;
    }

    public void setSelf_status(String self_status) {
        this.self_status = self_status;
    }

    public String getStatus() {
        if (status == null) {
            status = "";
        }
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIs_check() {
        if (is_check == null) {
            is_check = "";
        }
        return is_check;
    }

    public void setIs_check(String is_check) {
        this.is_check = is_check;
    }

    public String getUse_time() {
        if (use_time == null) {
            use_time = "";
        }
        return use_time;
    }

    public void setUse_time(String use_time) {
        this.use_time = use_time;
    }

    public String getStatus_time() {
        if (status_time == null) {
            status_time = "";
        }
        return status_time;
    }

    public void setStatus_time(String status_time) {
        this.status_time = status_time;
    }

    /**
     * Scores are strings too: a missing first or high score reads as "" rather than "0", so
     * numeric parsing by a caller must handle the empty case.
     */
    public String getFirst_score() {
        if (first_score == null) {
            first_score = "";
        }
        return first_score;
    }

    public void setFirst_score(String first_score) {
        this.first_score = first_score;
    }

    public String getHigh_score() {
        if (high_score == null) {
            high_score = "";
        }
        return high_score;
    }

    public void setHigh_score(String high_score) {
        this.high_score = high_score;
    }

    public String getComment() {
        if (comment == null) {
            comment = "";
        }
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * comment and back_reason follow the same rule; an empty result means the value was never set
     * or was set to an empty string, and the two cases can't be told apart.
     */
    public String getBack_reason() {
        if (back_reason == null) {
            back_reason = "";
        }
        return back_reason;
    }

    public void setBack_reason(String back_reason) {
        this.back_reason = back_reason;
    }
}
