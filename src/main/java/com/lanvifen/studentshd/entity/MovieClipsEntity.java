/*
 * Holds eight string fields that start as "" and a public sentence list. No setters exist, so
 * values can only reach this object by writing its fields directly.
 */
package com.lanvifen.studentshd.entity;

import java.io.Serializable;
import java.util.List;

public class MovieClipsEntity implements Serializable {

    public MovieClipsEntity() {
        id = record_id = stem = title = "";
        video_img = audio = task = ques_type = "";
    }

    private String id, record_id, stem, title, video_img, audio, task, ques_type;
    /**
     * sentence is public and not initialized, so getSentence returns null until the field is
     * assigned.
     */
    public List<MovieClipsSentenceEntity> sentence;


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

    public List<MovieClipsSentenceEntity> getSentence() {
        return sentence;
    }
}
