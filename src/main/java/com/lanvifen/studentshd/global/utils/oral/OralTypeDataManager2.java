package com.lanvifen.studentshd.global.utils.oral;

import android.app.Activity;

import com.lanvifen.studentshd.global.utils.data.OralDataManager;
import com.lanvifen.studentshd.studycenter.entity.ParagraphSentenceBean;

import java.util.List;

/**
 * 段落朗读数据 (type 106): the paragraph's sentences, its sub type (new or history) and how many
 * sentences score stress and tone.
 */
public class OralTypeDataManager2<T> extends OralDataManager<T> {
    public int hwSubType;
    public int stressMax, toneMax;

    public OralTypeDataManager2(Activity activity) {
        super(activity);
        hwSubType = hwState;
        countScored();
    }

    /** Takes the saved progress again (after a pause or a redo). */
    public void reload() {
        restoreCache();
        countScored();
    }

    private void countScored() {
        stressMax = toneMax = dataList.size();
    }

    public void saveSentences(List<ParagraphSentenceBean> items) {
        saveCache(items);
    }
}
