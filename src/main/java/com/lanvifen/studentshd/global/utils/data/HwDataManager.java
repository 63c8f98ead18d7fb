package com.lanvifen.studentshd.global.utils.data;

import android.app.Activity;

import com.lanvifen.studentshd.studycenter.entity.HwReadSentenceBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 课文朗读数据 (types 1 and 102): the text's sentences, how many of them score stress and tone, and
 * whether answer correction is on.
 */
public class HwDataManager<T> extends OralDataManager<T> {
    public ArrayList<HwReadSentenceBean> sentences;
    public int stressTotal, toneTotal;
    /** The pupil may switch on answer correction (VIP). */
    public boolean typeInfo;

    public HwDataManager(Activity activity) {
        super(activity);
        init();
    }

    /** Takes the sentences (restored from the cache when the homework was left halfway). */
    @SuppressWarnings("unchecked")
    public void init() {
        sentences = (ArrayList<HwReadSentenceBean>) (ArrayList<?>) dataList;
        stressTotal = toneTotal = sentences.size();
        typeInfo = hwConfig.hw_spoken_error_correction;
    }

    public void saveSentences(List<HwReadSentenceBean> items) {
        saveCache(items);
    }
}
