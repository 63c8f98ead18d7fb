/*
 * Pairs an audio string with its sentence; both are read-only and start as "".
 */
package com.lanvifen.studentshd.entity;

import java.io.Serializable;

public class WisdomOriginBean implements Serializable {
    private String audio = "";
    private String sentence = "";

    public String getAudio() {
        return audio;
    }

    public String getSentence() {
        return sentence;
    }
}
