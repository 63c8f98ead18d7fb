/*
 * Serializable text of a dubbing item: its id, title, audio, video image and audio, a list of
 * words and a list of sentences. Only words has a setter and starts as an empty list; the other
 * fields stay null until they are filled from outside these methods.
 */
package com.lanvifen.studentshd.oraltraining.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FunnyDubbingTextEntity implements Serializable {
    private List<VideoWords> words = new ArrayList<>();
    private String id;
    private String title;
    private String audio;
    private String video_img;
    private String video_audio;
    /**
     * Has no initializer, so getSentence returns null until it is assigned, unlike words.
     */
    private List<VideoVoiceSentenceEntity> sentence;

    public List<VideoWords> getWords() {
        return words;
    }

    public void setWords(List<VideoWords> words) {
        this.words = words;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getAudio() {
        return audio;
    }

    public String getVideo_img() {
        return video_img;
    }

    public String getVideo_audio() {
        return video_audio;
    }

    public List<VideoVoiceSentenceEntity> getSentence() {
        return sentence;
    }
}
