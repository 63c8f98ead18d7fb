/*
 * Built up through setters only: an id, a units_id, the word_num and key_word_num counts kept as
 * strings, and the list of UnderCommitDetailBean answers; no getters are declared.
 */
package com.lanvifen.studentshd.studycenter.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class UnderCommitBean implements Serializable {
    private String id = "";
    private String units_id = "";
    private String word_num = "";
    private String key_word_num = "";
    /**
     * Unlike the string fields, this list has no default and stays null until setDetail is called.
     */
    private ArrayList<UnderCommitDetailBean> detail;

    public void setId(String id) {
        this.id = id;
    }

    public void setUnits_id(String units_id) {
        this.units_id = units_id;
    }

    public void setWord_num(String word_num) {
        this.word_num = word_num;
    }

    public void setKey_word_num(String key_word_num) {
        this.key_word_num = key_word_num;
    }

    public void setDetail(ArrayList<UnderCommitDetailBean> detail) {
        this.detail = detail;
    }
}
