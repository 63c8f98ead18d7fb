/*
 * Holds one work entry's id, rid, type, path, stuSubmit and stunum as read-only strings starting
 * as ""; even stunum and stuSubmit are text, so callers parse or compare them as strings.
 */
package com.lanvifen.studentshd.entity;

import java.io.Serializable;

public class WisdomWorkIdEntity implements Serializable {
    private String id = "";
    private String rid = "";
    private String type = "";
    private String path = "";
    private String stuSubmit = "";
    private String stunum = "";

    public String getId() {
        return id;
    }

    public String getRid() {
        return rid;
    }

    public String getType() {
        return type;
    }

    public String getPath() {
        return path;
    }

    public String getStuSubmit() {
        return stuSubmit;
    }

    public String getStunum() {
        return stunum;
    }
}
