/*
 * Carries the timing for an exercise explanation: a start, a play duration and a flag for audio
 * playback. All three are strings that the getters and setters neither parse nor default, so each
 * reads null until set.
 */
package com.lanvifen.studentshd.studycenter.entity;

import java.io.Serializable;

/**
 * 习题解析
 */
public class WisdomAnalyzBean implements Serializable {
    private String starts;         //开始时间
    private String duration;         //播放时长
    private String real;         //是否为音频播放

    public String getStarts() {
        return starts;
    }

    public void setStarts(String starts) {
        this.starts = starts;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }


    public String getReal() {
        return real;
    }

    public void setReal(String real) {
        this.real = real;
    }
}
