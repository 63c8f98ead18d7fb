/*
 * Holds an ans and its score, both kept as text and starting as "".
 */
package com.lanvifen.studentshd.entity;

import java.io.Serializable;

public class WisdomSentenceBean implements Serializable {
    private String ans = "";
    private String score = "";

    public String getAns() {
        return ans;
    }

    public String getScore() {
        return score;
    }
}
