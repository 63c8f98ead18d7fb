/*
 * Holds a type, an addr and a picurl as read-only strings that start as "".
 */
package com.lanvifen.studentshd.entity;

import java.io.Serializable;

public class FlushBean implements Serializable {
    private String type = "";
    private String addr = "";
    private String picurl = "";

    public String getType() {
        return type;
    }

    public String getAddr() {
        return addr;
    }

    public String getPicurl() {
        return picurl;
    }
}
