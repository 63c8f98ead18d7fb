/*
 * Describes a theme by its levelName, isLocked, ed, exp and word counts, plus the
 * ThemeDetailsEntity entries it contains. Flags and counts such as isLocked and word_num are kept
 * as strings, so callers compare or parse them as text.
 */
package com.lanvifen.studentshd.ekwcollege.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ThemeEntity implements Serializable {
    private String levelName = "";
    private String isLocked = "";
    private String ed = "";
    private String exp = "";
    private String word_num = "";
    private String key_word_num = "";
    /**
     * Starts empty rather than null; getList returns this same list, not a copy.
     */
    private List<ThemeDetailsEntity> list = new ArrayList<>();

    public String getLevelName() {
        return levelName;
    }

    public String getIsLocked() {
        return isLocked;
    }

    public String getEd() {
        return ed;
    }

    public String getExp() {
        return exp;
    }

    public String getWord_num() {
        return word_num;
    }

    public String getKey_word_num() {
        return key_word_num;
    }

    public List<ThemeDetailsEntity> getList() {
        return list;
    }
}
