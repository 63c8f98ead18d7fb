/*
 * Bundles a dubbing item's name, its remote video and MP3 addresses, local copies of each, a
 * composed MP3 path and a list of TimeFragment. Each string starts as "", times starts as an empty
 * list, and the class implements Serializable.
 */
package com.lanvifen.studentshd.entity;

import com.lanvifen.studentshd.oraltraining.entity.TimeFragment;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;

public class FunnyDubbingPassParametersEntity implements Serializable{

    private String name = "";
    private String videoUrl = "";
    private String videoMP3 = "";
    private String videoUrlLocal = "";
    private String videoMP3Local = "";
    /**
     * Nothing here relates the composed MP3 to the other paths; each value is only stored and
     * returned.
     */
    private String videoMP3Compose = "";
    /**
     * getTimes hands out this same list, so fragments a caller adds are stored here. setTimes
     * replaces the list with the given reference, null included.
     */
    private ArrayList<TimeFragment> times = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(@NonNull String name) {
        this.name = name;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(@NonNull String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoMP3() {
        return videoMP3;
    }

    public void setVideoMP3(@NonNull String videoMP3) {
        this.videoMP3 = videoMP3;
    }

    public String getVideoUrlLocal() {
        return videoUrlLocal;
    }

    public void setVideoUrlLocal(@NonNull String videoUrlLocal) {
        this.videoUrlLocal = videoUrlLocal;
    }

    public String getVideoMP3Local() {
        return videoMP3Local;
    }

    public void setVideoMP3Local(@NonNull String videoMP3Local) {
        this.videoMP3Local = videoMP3Local;
    }

    public String getVideoMP3Compose() {
        return videoMP3Compose;
    }

    public void setVideoMP3Compose(@NonNull String videoMP3Compose) {
        this.videoMP3Compose = videoMP3Compose;
    }

    public ArrayList<TimeFragment> getTimes() {
        return times;
    }

    public void setTimes(ArrayList<TimeFragment> times) {
        this.times = times;
    }
}
