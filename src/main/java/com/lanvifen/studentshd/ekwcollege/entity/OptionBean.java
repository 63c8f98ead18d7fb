/*
 * Holds one option's id, key and text as strings; each starts as "" and no method here changes it.
 */
package com.lanvifen.studentshd.ekwcollege.entity;

import java.io.Serializable;

public class OptionBean implements Serializable {
    private String id = "";
    private String key = "";
    private String text = "";

    public String getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public String getText() {
        return text;
    }
}
