/*
 * Serializable share payload with a type, two titles, a link, an image link, a description and a
 * callback string. It has getters for every field, and url is the only field that can be replaced
 * afterwards.
 */
package com.lanvifen.studentshd.intellexercise.entity;

import java.io.Serializable;

public class IntellShareEntity implements Serializable {
    /**
     * Every field starts as an empty string, so the getters return "" rather than null until
     * something else is assigned.
     */
    private String type = "";
    private String title = "";
    private String weiboTitle = "";
    private String url = "";
    private String imageURL = "";
    private String descript = "";
    private String callBack = "";

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getWeiboTitle() {
        return weiboTitle;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageURL() {
        return imageURL;
    }

    public String getDescript() {
        return descript;
    }

    public String getCallBack() {
        return callBack;
    }
}
