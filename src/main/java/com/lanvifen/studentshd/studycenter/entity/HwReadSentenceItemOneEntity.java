/*
 * A read-only key and text pair, both starting as empty strings.
 */
package com.lanvifen.studentshd.studycenter.entity;

import java.io.Serializable;

public class HwReadSentenceItemOneEntity implements Serializable {
    private String key = "";
    private String text = "";

    public String getKey() {
        return key;
    }

    public String getText() {
        return text;
    }
}
