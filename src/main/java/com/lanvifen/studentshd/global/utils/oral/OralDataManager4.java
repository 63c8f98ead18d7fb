package com.lanvifen.studentshd.global.utils.oral;

import android.app.Activity;

import com.lanvifen.studentshd.global.datamanager.HwCacheDataManager;
import com.lanvifen.studentshd.global.utils.data.OralDataManager;
import com.lanvifen.studentshd.studycenter.entity.HwStudyPhoneticCntEntity;

/**
 * 音标学习数据 (type 44): the phonetic lesson, and the step and position a halfway lesson saved.
 */
public class OralDataManager4<T> extends OralDataManager<T> {
    public HwStudyPhoneticCntEntity cntEntity;
    /** The lesson's running score (the sum of its submits' scores). */
    public int totalScore;
    public HwCacheDataManager cacheUtil;
    public String cacheId;
    /** The saved position (0 when the lesson starts fresh) and the step to start at. */
    public int cacheProgress, startStep;
    public boolean hasCacheAnswer, hasCacheRecord, isSubmitting;
    /** Homework or exercise (entrance) and new or history (source), handed on to the result. */
    public int entrance, source;

    public OralDataManager4(Activity activity) {
        super(activity);
        cntEntity = contentBean instanceof HwStudyPhoneticCntEntity ? (HwStudyPhoneticCntEntity) contentBean : new HwStudyPhoneticCntEntity();
        cacheUtil = cacheManager;
        cacheId = cacheKey;
        entrance = modeType;
        source = hwState;
        if (!isExercise) {
            cacheProgress = cntEntity.getCacheCurrentPosition();
            startStep = cntEntity.getCacheCurrentStep();
            useTime = cntEntity.getCacheTime();
            hasCacheRecord = cacheProgress > 0 || startStep > 0;
            hasCacheAnswer = cntEntity.getUploadResult() != null && !cntEntity.getUploadResult().isEmpty();
        }
    }
}
