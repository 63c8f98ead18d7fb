/*
 * Carries a serializable record of text fields plus a list of HwFinishSubmitEntity items; every
 * field starts as "" or an empty list, so the getters return no null unless a setter is given one.
 */
package com.lanvifen.studentshd.oraltraining.entity;

import com.lanvifen.studentshd.studycenter.entity.HwFinishSubmitEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VideoVoiceSubmitRespEntity implements Serializable {
    private String id = "";
    private String self_id = "";
    /**
     * id, self_id, unit_id and score have no setters here, so the class's own code never changes
     * them from "".
     */
    private String unit_id = "";
    private String score = "";
    private String title = "";
    private String video = "";
    private String video_audio = "";
    private List<HwFinishSubmitEntity> content = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getSelf_id() {
        return self_id;
    }

    public String getUnit_id() {
        return unit_id;
    }

    public String getScore() {
        return score;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getVideo_audio() {
        return video_audio;
    }

    public void setVideo_audio(String video_audio) {
        this.video_audio = video_audio;
    }

    /**
     * Returns the held list itself, so items a caller adds to it are stored in this entity.
     */
    public List<HwFinishSubmitEntity> getContent() {
        return content;
    }
}
