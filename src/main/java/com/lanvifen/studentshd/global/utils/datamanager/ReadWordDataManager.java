package com.lanvifen.studentshd.global.utils.datamanager;

import android.app.Activity;

import com.lanvifen.studentshd.global.utils.data.OralDataManager;
import com.lanvifen.studentshd.studycenter.entity.HwGrammarWordAnswerBean;
import com.lanvifen.studentshd.studycenter.entity.HwGrammarWordListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 语法单词数据 (types 107 and 108): the words with their answers, the word and answer in progress.
 */
public class ReadWordDataManager<T> extends OralDataManager<T> {
    public List<HwGrammarWordListBean> wordList;
    public int wordIndex;
    /** Homework (101) or exercise (102). */
    public int deviceType;

    @SuppressWarnings("unchecked")
    public ReadWordDataManager(Activity activity) {
        super(activity);
        wordList = (ArrayList<HwGrammarWordListBean>) (ArrayList<?>) dataList;
        wordIndex = currentIndex;
        deviceType = modeType;
    }

    /** Keeps the current word's answers (with their scores) in the saved state. */
    public void cacheAnswers(List<HwGrammarWordAnswerBean> answers) {
        if (wordIndex >= 0 && wordIndex < wordList.size() && answers != null) {
            wordList.get(wordIndex).setAnswer(new ArrayList<>(answers));
        }
        currentIndex = wordIndex;
        saveCache(wordList);
    }

    @SuppressWarnings("unchecked")
    public void restore() {
        restoreCache();
        wordList = (ArrayList<HwGrammarWordListBean>) (ArrayList<?>) dataList;
        wordIndex = currentIndex;
    }
}
