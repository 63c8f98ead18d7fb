/*
 * One answer line: an id, the expected answer and the user's answer, where only user_answer can be
 * read back; all three start as empty strings.
 */
package com.lanvifen.studentshd.studycenter.entity;

import java.io.Serializable;

public class UnderCommitDetailBean implements Serializable {
    private String id = "";
    private String answer = "";
    private String user_answer = "";

    public void setId(String id) {
        this.id = id;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getUser_answer() {
        return user_answer;
    }

    public void setUser_answer(String user_answer) {
        this.user_answer = user_answer;
    }
}
