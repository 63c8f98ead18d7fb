package com.lanvifen.studentshd.main.oraltype.impl;

import com.lanvifen.studentshd.global.utils.data.OralDataManager;
import com.lanvifen.studentshd.main.activity.base.OralTypeBaseAct;
import com.lanvifen.studentshd.main.oraltype.base.OralTypeModel;

/**
 * 口型答题的回看模型：结果页上播放原音、回放录音、再录一次。The original is not followed by a recording
 * and a recording does not move on to the next item.
 */
public class OralTypeModelImpl extends OralTypeModel {

    public OralTypeModelImpl(OralTypeBaseAct activity, OralDataManager dataManager) {
        super(activity, dataManager);
    }

    @Override
    protected boolean isAnsweringModel() {
        return false;
    }
}
