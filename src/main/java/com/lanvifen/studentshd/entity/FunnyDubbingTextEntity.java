/*
 * Text of a video dubbing item: id, title, audio and image strings, a word list and a sentence
 * list. Only the word list has a setter and a non-null default. The sentence list and the strings
 * have neither, so they keep whatever is written into the fields directly.
 */
package com.lanvifen.studentshd.entity;

import com.lanvifen.studentshd.oraltraining.entity.VideoVoiceSentenceEntity;

import com.lanvifen.studentshd.oraltraining.entity.VideoWords;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频配音文本
 */
public class FunnyDubbingTextEntity implements Serializable {
    private String id;
    private String title;
    private String audio;
    private String video_img;
    private String video_audio;

    public List<VideoWords> getWords() {
        return words;
    }

    public void setWords(List<VideoWords> words) {
        this.words = words;
    }

    /**
     * Starts as an empty list, but setWords replaces it as given, so passing null makes getWords
     * return null.
     */
    private List<VideoWords> words = new ArrayList<>();



    /**
     * Has no initializer, so getSentence returns null until this field is filled from outside.
     */
    private List<VideoVoiceSentenceEntity> sentence;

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
