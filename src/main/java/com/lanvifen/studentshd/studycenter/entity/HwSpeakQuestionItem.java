/*
 * Holds one choice of a spoken question: its key, text, type and content strings, plus a flag
 * saying whether it is true.
 */
package com.lanvifen.studentshd.studycenter.entity;

import java.io.Serializable;

public class HwSpeakQuestionItem implements Serializable {
    private String key = "";
    private String text = "";
    private String type = "";
    private String content = "";
    private boolean isTrue;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * The field is named isTrue, so the accessors are isTrue and setTrue rather than isIsTrue; the
     * flag is false until set.
     */
    public boolean isTrue() {
        return isTrue;
    }

    public void setTrue(boolean isTrue) {
        this.isTrue = isTrue;
    }
}
