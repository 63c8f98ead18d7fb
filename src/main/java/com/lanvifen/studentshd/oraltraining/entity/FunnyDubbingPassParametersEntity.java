/*
 * Serializable bundle of what a dubbing screen needs about one clip: its name, the video and MP3
 * locations as given and as local paths, the path of the composed MP3, and a list of TimeFragment
 * entries. Every field has a getter and a setter, and the String fields start as empty strings.
 */
package com.lanvifen.studentshd.oraltraining.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class FunnyDubbingPassParametersEntity implements Serializable {
    private String name = "";
    private String videoUrl = "";
    private String videoMP3 = "";
    /**
     * The local path fields sit beside the source fields, so a screen can keep both the original
     * location and the local copy.
     */
    private String videoUrlLocal = "";
    private String videoMP3Local = "";
    private String videoMP3Compose = "";//mp3合成后的path
    /**
     * Starts as an empty list, but setTimes can replace it with any list, null included.
     */
    private ArrayList<TimeFragment> times = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoMP3() {
        return videoMP3;
    }

    public void setVideoMP3(String videoMP3) {
        this.videoMP3 = videoMP3;
    }

    public String getVideoUrlLocal() {
        return videoUrlLocal;
    }

    public void setVideoUrlLocal(String videoUrlLocal) {
        this.videoUrlLocal = videoUrlLocal;
    }

    public String getVideoMP3Local() {
        return videoMP3Local;
    }

    public void setVideoMP3Local(String videoMP3Local) {
        this.videoMP3Local = videoMP3Local;
    }

    public String getVideoMP3Compose() {
        return videoMP3Compose;
    }

    public void setVideoMP3Compose(String videoMP3Compose) {
        this.videoMP3Compose = videoMP3Compose;
    }

    public ArrayList<TimeFragment> getTimes() {
        return times;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show through getTimes.
     */
    public void setTimes(ArrayList<TimeFragment> times) {
        this.times = times;
    }
}
