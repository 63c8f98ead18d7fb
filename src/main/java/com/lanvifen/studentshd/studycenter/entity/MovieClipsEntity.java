/*
 * Holds the detail of one scenario-video item: the intro id and text, the homework id, title,
 * preview image, audio, an md5 text for the video source, the task text, the type of question to
 * pop up and the list of questions. Every String field starts as "" and is exposed only through a
 * getter, with no setters. Only the public sentence list has no default and may be null.
 */
package com.lanvifen.studentshd.studycenter.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 情景视频详情
 */
public class MovieClipsEntity implements Serializable {

    private String id = "";//介绍id
    private String record_id = "";//作业id
    private String stem = "";//介绍内容
    private String title = "";
    private String video_img = "";//情景视频预览
    private String audio = "";//介绍的视频
    private String video_src_md5 = "";
    private String task = "";//本关任务：
    private String ques_type = "";//要弹出的题目 type
    public List<MovieClipsSentenceEntity> sentence;//题目

    public String getId() {
        return id;
    }

    public String getRecord_id() {
        return record_id;
    }

    public String getStem() {
        return stem;
    }

    public String getTitle() {
        return title;
    }

    public String getVideo_img() {
        return video_img;
    }

    public String getAudio() {
        return audio;
    }

    public String getTask() {
        return task;
    }

    public String getQues_type() {
        return ques_type;
    }

    public String getVideo_src_md5() {
        return video_src_md5;
    }

    public List<MovieClipsSentenceEntity> getSentence() {
        return sentence;
    }
}
