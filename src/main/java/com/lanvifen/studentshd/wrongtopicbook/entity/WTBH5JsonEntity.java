/*
 * Read-only holder of url, type and biz strings. No setter or constructor fills them, so they stay
 * null unless something such as deserialization writes the fields.
 */
package com.lanvifen.studentshd.wrongtopicbook.entity;

import java.io.Serializable;

public class WTBH5JsonEntity implements Serializable {

    private String url;
    private String type;
    private String biz;

    public String getUrl() {
        return url;
    }

    public String getType() {
        return type;
    }

    public String getBiz() {
        return biz;
    }
}
