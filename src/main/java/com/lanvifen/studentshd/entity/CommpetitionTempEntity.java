/*
 * Holds one competition item: id, type, text, url, desc_pic and answer_time, all read-only, plus a
 * progress value.
 */
package com.lanvifen.studentshd.entity;

import java.io.Serializable;

public class CommpetitionTempEntity implements Serializable {
    private String id = "";
    private String type = "";
    private String text = "";
    private String url = "";
    private String desc_pic = "";
    private int answer_time;
    /**
     * The only public field: progress is read and written directly with no accessor, and like
     * answer_time it starts at 0.
     */
    public int progress;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }

    public String getDesc_pic() {
        return desc_pic;
    }

    public int getAnswer_time() {
        return answer_time;
    }
}
