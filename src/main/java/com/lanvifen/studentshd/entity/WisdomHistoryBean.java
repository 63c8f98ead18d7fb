/*
 * Holds one history entry: id, name, creTime, _class, teaId, bagId and cnt_json, all read-only
 * strings starting as "".
 */
package com.lanvifen.studentshd.entity;

import java.io.Serializable;

public class WisdomHistoryBean implements Serializable {
    private String id = "";
    private String name = "";
    private String creTime = "";
    /**
     * Named _class because class is a reserved word in Java; get_class is its getter.
     */
    private String _class = "";
    private String teaId = "";
    private String bagId = "";
    /**
     * Kept as raw text; this class does not parse it.
     */
    private String cnt_json = "";

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCreTime() {
        return creTime;
    }

    public String get_class() {
        return _class;
    }

    public String getTeaId() {
        return teaId;
    }

    public String getBagId() {
        return bagId;
    }

    public String getCnt_json() {
        return cnt_json;
    }
}
