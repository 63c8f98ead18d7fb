package com.lanvifen.studentshd.global.utils.oral;

import android.app.Activity;

import com.lanvifen.studentshd.global.utils.data.OralDataManager;

/**
 * 情景对话数据 (type 113): the dialogue's lines for the roles.
 */
public class ScoreParser<T> extends OralDataManager<T> {

    public ScoreParser(Activity activity) {
        super(activity);
    }

    /** Takes the saved progress again (after a pause or a redo). */
    public void refresh() {
        restoreCache();
    }
}
