/*
 * Holds page content as raw html, an is_webview flag that defaults to false and a url, with the
 * string getters giving "" in place of null and storing it.
 */
package com.lanvifen.studentshd.studycenter.entity;

import java.io.Serializable;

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

    public void setIs_webview(boolean isWebview) {
        is_webview = isWebview;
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
