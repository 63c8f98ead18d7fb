package com.lanvifen.studentshd.global.utils.oral;

import android.app.Activity;

import com.lanvifen.studentshd.global.utils.data.OralDataManager;

/**
 * 句子朗读二数据 (type 111): the sentences, how many score stress and tone, and the homework's
 * mode handed on to the result.
 */
public class OralTypeDataManager<T> extends OralDataManager<T> {
    public int stressCount, toneCount;
    /** Homework (101) or exercise (102). */
    public int oralData;

    public OralTypeDataManager(Activity activity) {
        super(activity);
        oralData = modeType;
        stressCount = toneCount = dataList.size();
    }

    public void resume() {
        restoreCache();
        stressCount = toneCount = dataList.size();
    }
}
