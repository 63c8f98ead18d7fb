/*
 * Holds update information: a content text, a url, a latest-version string, an int versionCode and
 * an MD5 string. String fields start as "" and versionCode as 0, so a new instance reads as empty
 * rather than null, though setters accept null.
 */
package com.lanvifen.studentshd.entity;

import java.io.Serializable;

public class UpdateVersionEntity implements Serializable {
    private String content = "";
    private String url = "";
    private String latestversion = "";
    private int versionCode = 0;
    private String MD5 = "";

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLatestversion() {
        return latestversion;
    }

    public void setLatestversion(String latestversion) {
        this.latestversion = latestversion;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getMD5() {
        return MD5;
    }

    /**
     * The parameter differs from the field only in case, so the assignment needs no this
     * qualifier.
     */
    public void setMD5(String md5) {
        MD5 = md5;
    }
}
