/*
 * Holds an rid and a path, both read-only strings that start as "".
 */
package com.lanvifen.studentshd.entity;

import java.io.Serializable;

public class WisdomRankHwEntity implements Serializable {
    private String rid = "";
    private String path = "";

    public String getRid() {
        return rid;
    }

    public String getPath() {
        return path;
    }
}
