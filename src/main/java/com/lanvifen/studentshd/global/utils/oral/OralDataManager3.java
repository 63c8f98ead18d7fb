package com.lanvifen.studentshd.global.utils.oral;

import android.app.Activity;

import com.lanvifen.studentshd.global.utils.data.OralDataManager;

/**
 * 单词朗读数据 (type 101): the words.
 */
public class OralDataManager3<T> extends OralDataManager<T> {

    public OralDataManager3(Activity activity) {
        super(activity);
    }
}
