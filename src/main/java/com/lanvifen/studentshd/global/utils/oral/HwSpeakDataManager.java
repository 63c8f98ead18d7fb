/*
 * Oral data manager for the speaking task that exposes the loaded content as a HwSpeakBean.
 */
package com.lanvifen.studentshd.global.utils.oral;

import android.app.Activity;

import com.lanvifen.studentshd.global.utils.data.OralDataManager;
import com.lanvifen.studentshd.studycenter.entity.HwSpeakBean;

/**
 * 要求与示范口语数据 (types 117 and 118): the task with its questions.
 */
public class HwSpeakDataManager<T> extends OralDataManager<T> {
    public HwSpeakBean speakBean;

    public HwSpeakDataManager(Activity activity) {
        super(activity);
        // A null or differently typed content bean gives an empty HwSpeakBean instead of null.
        speakBean = contentBean instanceof HwSpeakBean ? (HwSpeakBean) contentBean : new HwSpeakBean();
    }

    public void refresh() {
        restoreCache();
    }
}
