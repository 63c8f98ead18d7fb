/*
 * Oral data manager for listen-and-choose questions that exposes the content bean and the
 * inherited data list under their concrete types; resume restores the saved state and then
 * re-reads the list.
 */
package com.lanvifen.studentshd.global.utils.oral;

import android.app.Activity;

import com.lanvifen.studentshd.global.utils.data.OralDataManager;
import com.lanvifen.studentshd.studycenter.entity.HwGrammarAskWord3DataBean;
import com.lanvifen.studentshd.studycenter.entity.HwGrammarAskWord3ListBean;

import java.util.ArrayList;

/**
 * 听音选词数据 (type 109): the question with its stem and the word groups.
 */
public class OralTypeDataManager3<T> extends OralDataManager<T> {
    public HwGrammarAskWord3DataBean questionBean;
    public ArrayList<HwGrammarAskWord3ListBean> wordGroups;
    /** Homework (101) or exercise (102). */
    public int modeValue;

    @SuppressWarnings("unchecked")
    public OralTypeDataManager3(Activity activity) {
        super(activity);
        // Null or wrongly typed content falls back to an empty question bean.
        questionBean = contentBean instanceof HwGrammarAskWord3DataBean ? (HwGrammarAskWord3DataBean) contentBean : new HwGrammarAskWord3DataBean();
        // The cast does not copy: wordGroups is the same list object as dataList, so an edit
        // through either one shows in both.
        wordGroups = (ArrayList<HwGrammarAskWord3ListBean>) (ArrayList<?>) dataList;
        modeValue = modeType;
    }

    @SuppressWarnings("unchecked")
    public void resume() {
        restoreCache();
        // Re-read after restoreCache so that wordGroups follows dataList if the restore replaced
        // that list.
        wordGroups = (ArrayList<HwGrammarAskWord3ListBean>) (ArrayList<?>) dataList;
    }
}
