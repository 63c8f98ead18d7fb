/*
 * Carries an H5 response: the html content, a url and an is_webview flag; getHtml and getUrl store
 * and return "" in place of null, and is_webview starts false.
 */
package com.lanvifen.studentshd.entity;

import java.io.Serializable;

/**
 * H5返回
 */

public class HwHtmlBean implements Serializable {
    private String html;
    private boolean is_webview;
    private String url;

    public String getHtml() {
        if (html == null) {
            html = "";
        }
        return html;
    }

    public boolean isIs_webview() {
        return is_webview;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public void setIs_webview(boolean is_webview) {
        this.is_webview = is_webview;
    }

    public String getUrl() {
        if (url == null) {
            url = "";
        }
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
