/*
 * Holds one item: fixed text and audio data (id, tid, compid, qtype, retext, trans, soundPath and
 * the start, keep and dur offsets) plus state that callers write back, such as grade, recordPath,
 * show, errLists and the speech and temp-save objects. Only id and those written-back fields have
 * setters; the rest are read-only here. Java serialization of this bean succeeds only if its
 * object fields (RecordResult, its Fragments, SpeechTempEntity, EkSubmitEnitity) are serializable
 * too, since the language throws NotSerializableException otherwise.
 */
package com.lanvifen.studentshd.ekwcollege.entity;

import com.lanvifen.engine.RecordResult;
import com.lanvifen.studentshd.global.customview.SpeechTempEntity;

import java.io.Serializable;
import java.util.ArrayList;

public class WordsBean implements Serializable {
    private String id = "";
    private String tid = "";
    private String compid = "";
    private String qtype = "";
    private String retext = "";
    private String trans = "";
    private String expSend = "";
    private String soundPath = "";
    /**
     * start, keep and dur are ints that read 0 until assigned; this class gives them no unit.
     */
    private int start;
    private int keep;
    private int dur;
    private String grade = "";
    private String recordPath = "";
    private String isSubmit = "";
    private boolean show;
    /**
     * Starts as an empty list, but setErrLists can replace it with any list, including null, so
     * getErrLists stays non-null only while callers pass non-null lists.
     */
    private ArrayList<RecordResult.Fragment> errLists = new ArrayList<>();
    private RecordResult recordResult;
    private SpeechTempEntity speechEntity;
    /**
     * speechEntity and tempSave start null until their setters run.
     */
    private EkSubmitEnitity tempSave;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTid() {
        return tid;
    }

    public String getCompid() {
        return compid;
    }

    public String getQtype() {
        return qtype;
    }

    public String getRetext() {
        return retext;
    }

    public String getTrans() {
        return trans;
    }

    public String getExpSend() {
        return expSend;
    }

    public String getSoundPath() {
        return soundPath;
    }

    public int getStart() {
        return start;
    }

    public int getKeep() {
        return keep;
    }

    public int getDur() {
        return dur;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getRecordPath() {
        return recordPath;
    }

    public void setRecordPath(String recordPath) {
        this.recordPath = recordPath;
    }

    public void setIsSubmit(String isSubmit) {
        this.isSubmit = isSubmit;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public ArrayList<RecordResult.Fragment> getErrLists() {
        return errLists;
    }

    public void setErrLists(ArrayList<RecordResult.Fragment> errLists) {
        this.errLists = errLists;
    }

    public void setRecordResult(RecordResult recordResult) {
        this.recordResult = recordResult;
    }

    public SpeechTempEntity getSpeechEntity() {
        return speechEntity;
    }

    public void setSpeechEntity(SpeechTempEntity speechEntity) {
        this.speechEntity = speechEntity;
    }

    public EkSubmitEnitity getTempSave() {
        return tempSave;
    }

    public void setTempSave(EkSubmitEnitity tempSave) {
        this.tempSave = tempSave;
    }
}
