/*
 * Serializable holder for a banner's type, url, imageUrl and data strings, each read through a
 * getter and each starting as an empty string rather than null.
 */
package com.lanvifen.studentshd.studycenter.entity;

import java.io.Serializable;

public class BannersEntity implements Serializable {
    private String type = "";
    private String url = "";
    private String imageUrl = "";
    private String data = "";

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getData() {
        return data;
    }
}
