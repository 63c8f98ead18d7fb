/*
 * Pairs an answer id with the RecordResult that the speech engine returned for it. id starts as ""
 * and setId is marked @NonNull, which only tools check; recordResult stays null until
 * setRecordResult is called, so callers must check it before reading scores from it.
 */
package com.lanvifen.studentshd.studycenter.entity;

import androidx.annotation.NonNull;

import com.lanvifen.engine.RecordResult;

import java.io.Serializable;

/**
 * Function: 听说作业答案识别
 */

public class HwAnsRecordResultEntity implements Serializable {
    private String id = "";
    private RecordResult recordResult;

    public String getId() {
        return id;
    }

    public void setId(@NonNull String id) {
        this.id = id;
    }

    public RecordResult getRecordResult() {
        return recordResult;
    }

    public void setRecordResult(RecordResult recordResult) {
        this.recordResult = recordResult;
    }
}
