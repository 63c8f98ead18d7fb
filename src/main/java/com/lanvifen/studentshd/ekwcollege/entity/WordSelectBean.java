package com.lanvifen.studentshd.ekwcollege.entity;

import java.io.Serializable;

/**
 * One answer of a word test: the option the student chose, and the four options shown.
 */
public class WordSelectBean implements Serializable {
    private String themeid = "";
    private String answer_id = "";
    private String answer = "";
    private String unit_id = "";
    private String id = "";
    private chooses chooses;

    public WordSelectBean(String themeid, String answer_id, String answer, String unit_id, String id, chooses chooses) {
        this.themeid = themeid;
        this.answer_id = answer_id;
        this.answer = answer;
        this.unit_id = unit_id;
        this.id = id;
        this.chooses = chooses;
    }
}
