/*
 * Holds one question (id, content, audio) with its list of WisdomQuestionItemBean items, plus two
 * fields that callers update: item_last_index and done.
 */
package com.lanvifen.studentshd.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class WisdomQuestionBean implements Serializable {
    private String id = "";
    private String content = "";
    private String audio = "";
    private ArrayList<WisdomQuestionItemBean> item = new ArrayList<>();
    /**
     * An index into item that starts at 0; nothing here checks it against the list's size, so
     * callers must keep it in range.
     */
    private int item_last_index;
    private boolean done;

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getAudio() {
        return audio;
    }

    public ArrayList<WisdomQuestionItemBean> getItem() {
        return item;
    }

    public int getItem_last_index() {
        return item_last_index;
    }

    public void setItem_last_index(int item_last_index) {
        this.item_last_index = item_last_index;
    }

    public boolean isDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }
}
