package com.lanvifen.studentshd.global.utils.oral;

import android.app.Activity;

import com.lanvifen.studentshd.global.datamanager.HwCacheDataManager;
import com.lanvifen.studentshd.global.utils.data.OralDataManager;

/**
 * 对话跟读数据 (types 41 and 103): the dialogue's lines, how many score stress and tone, and
 * whether answer correction is on.
 */
public class OralHwDataManager<T> extends OralDataManager<T> {
    public boolean answerType;
    public HwCacheDataManager recordCache;
    public int stressCount, toneCount;

    public OralHwDataManager(Activity activity) {
        super(activity);
        answerType = hwConfig.hw_spoken_error_correction;
        recordCache = cacheManager;
        stressCount = toneCount = dataList.size();
    }

    /** Takes the saved progress again when the screen comes back. */
    public void onActivityResume() {
        restoreCache();
        stressCount = toneCount = dataList.size();
    }
}
