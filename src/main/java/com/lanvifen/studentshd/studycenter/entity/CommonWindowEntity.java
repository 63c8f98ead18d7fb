/*
 * Serializable holder of id, biz, title, content and addr strings and a picurls string list, all
 * read through getters. Each field starts as an empty string or an empty ArrayList rather than
 * null.
 */
package com.lanvifen.studentshd.studycenter.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CommonWindowEntity implements Serializable {
    private String id = "";
    private String biz = "";
    private String title = "";
    private String content = "";
    private String addr = "";
    private List<String> picurls = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getBiz() {
        return biz;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getAddr() {
        return addr;
    }

    public List<String> getPicurls() {
        return picurls;
    }
}
