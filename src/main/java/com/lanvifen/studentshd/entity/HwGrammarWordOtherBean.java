/*
 * Holds one option of a grammar question: display text, r_text, id, a selection marker kept as a
 * String and a correctness flag. The String getters turn a null field into a stored "", while
 * isTrue is a primitive that starts false.
 */
package com.lanvifen.studentshd.entity;

import java.io.Serializable;

/**
 * 语法-选项对象
 */

public class HwGrammarWordOtherBean implements Serializable {
    private String text;
    private String r_text;
    private String id;
    /**
     * isSelect is a String rather than a boolean, so its meaning depends on the text callers
     * write; unset, it reads as "".
     */
    private String isSelect;
    private boolean isTrue;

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

    public void setR_text(String r_text) {
        this.r_text = r_text;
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
