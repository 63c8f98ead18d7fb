/*
 * Serializable holder for an update-check result: release text, a download address, the latest
 * version name and number, and an MD5 string. Each value has a plain getter and setter, and
 * nothing here checks or compares them.
 */
package com.lanvifen.studentshd.usercenter.entity;

import java.io.Serializable;

public class UpdateVersionEntity implements Serializable {
    /**
     * Strings default to empty and versionCode to 0, so the getters return non-null values unless
     * a setter is passed null.
     */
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

    public void setMD5(String MD5) {
        this.MD5 = MD5;
    }

}
