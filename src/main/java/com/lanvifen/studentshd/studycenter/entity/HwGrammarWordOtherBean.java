/*
 * Stores one choice option: id, text and r_text strings, an isTrue flag and a selection state kept
 * as a string, with the string getters returning "" in place of null and keeping it.
 */
package com.lanvifen.studentshd.studycenter.entity;

import java.io.Serializable;

public class HwGrammarWordOtherBean implements Serializable {
    private String id;
    private String text;
    private String r_text;
    /**
     * Defaults to false; its accessors are named isTrue and setTrue.
     */
    private boolean isTrue;
    /**
     * A String, not a boolean: it reads "" until setIsSelect is given a value.
     */
    private String isSelect;

    public String getText() {
        if (text == null) {
            text = "";
        }
        return text;
    }

    public String getR_text() {
        if (r_text == null) {
            r_text = "";
        }
        return r_text;
    }

    public String getId() {
        if (id == null) {
            id = "";
        }
        return id;
    }

    public boolean isTrue() {
        return isTrue;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setR_text(String rText) {
        this.r_text = rText;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTrue(boolean aTrue) {
        isTrue = aTrue;
    }

    public String getIsSelect() {
        if (isSelect == null) {
            isSelect = "";
        }
        return isSelect;
    }

    public void setIsSelect(String isSelect) {
        this.isSelect = isSelect;
    }
}
