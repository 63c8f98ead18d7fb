/*
 * Carries a dubbing item's model type, progress, subtitle, video addresses, play count and wait
 * time, all read through getters, plus a sentence list of TempEntity that can only be written.
 */
package com.lanvifen.studentshd.studycenter.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ExamDubbingNativeEntity implements Serializable {
    private String model_type = "";
    private String curProcess = "";
    private String subTitle = "";
    private String video = "";
    private String videoImg = "";
    private String videoBg = "";
    private int vedioPlayNum;
    private int waitTime;
    /**
     * Unlike the string fields, this list has no default and stays null until setSentence is
     * called; no getter for it is declared here.
     */
    private ArrayList<TempEntity> sentence;

    public String getModel_type() {
        return model_type;
    }

    public String getCurProcess() {
        return curProcess;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getVideo() {
        return video;
    }

    public String getVideoImg() {
        return videoImg;
    }

    public String getVideoBg() {
        return videoBg;
    }

    public int getVedioPlayNum() {
        return vedioPlayNum;
    }

    public int getWaitTime() {
        return waitTime;
    }

    public void setSentence(ArrayList<TempEntity> sentence) {
        this.sentence = sentence;
    }
}
