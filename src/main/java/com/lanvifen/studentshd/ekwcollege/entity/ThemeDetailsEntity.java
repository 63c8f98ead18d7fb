/*
 * Holds one entry of a theme's list: compid, dataid, levelid, levelUrl, levelave and method. All
 * are strings that start as "" and have getters only, so a field never filled reads as empty text
 * rather than null.
 */
package com.lanvifen.studentshd.ekwcollege.entity;

import java.io.Serializable;

public class ThemeDetailsEntity implements Serializable {
    private String compid = "";
    private String dataid = "";
    private String levelid = "";
    private String levelUrl = "";
    private String levelave = "";
    private String method = "";

    public String getCompid() {
        return compid;
    }

    public String getDataid() {
        return dataid;
    }

    public String getLevelid() {
        return levelid;
    }

    public String getLevelUrl() {
        return levelUrl;
    }

    public String getLevelave() {
        return levelave;
    }

    public String getMethod() {
        return method;
    }
}
