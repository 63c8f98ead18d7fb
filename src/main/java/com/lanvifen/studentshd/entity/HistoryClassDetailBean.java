/*
 * Holds one entry's id, name, path and score as read-only strings starting as ""; score is text,
 * so callers parse it before any arithmetic.
 */
package com.lanvifen.studentshd.entity;

import java.io.Serializable;

public class HistoryClassDetailBean implements Serializable {
    private String id = "";
    private String name = "";
    private String path = "";
    private String score = "";

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getScore() {
        return score;
    }
}
