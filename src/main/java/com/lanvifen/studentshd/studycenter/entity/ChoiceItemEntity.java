/*
 * Holds one option's key and text; the class declares only getters, with no setters or
 * constructor.
 */
package com.lanvifen.studentshd.studycenter.entity;

import java.io.Serializable;

/**
 * 选择题options
 *
 */

public class ChoiceItemEntity implements Serializable {

    private String key;
    private String text;//对于选择题是选项,对于非选择题是"Alarm：闹钟"

    public String getKey() {
        return key;
    }

    public String getText() {
        return text;
    }
}
