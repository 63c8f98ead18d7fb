/*
 * Serializable holder of three strings, duration, real and starts, each null until set. Nothing
 * here parses or checks them.
 */
package com.lanvifen.studentshd.entity;

import java.io.Serializable;

public class WisdomAnalyzBean implements Serializable {
    private String duration;
    private String real;
    private String starts;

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
