/*
 * Oral data manager for sentence reading that only adds onResume, which runs the inherited
 * restoreCache when the screen comes back.
 */
package com.lanvifen.studentshd.global.utils.oral;

import android.app.Activity;

import com.lanvifen.studentshd.global.utils.data.OralDataManager;

/**
 * 句子朗读一数据 (type 110): the sentences with their items.
 */
public class OralDataManager2<T> extends OralDataManager<T> {

    public OralDataManager2(Activity activity) {
        super(activity);
    }

    public void onResume() {
        restoreCache();
    }
}
