package com.lanvifen.studentshd.main.oral.model;

import com.lanvifen.studentshd.global.utils.data.OralDataManager;
import com.lanvifen.studentshd.main.activity.base.OralTypeBaseAct;

/**
 * The review model (oraltype.impl.OralTypeModelImpl) under the name some screens use.
 */
public class OralTypeModelImpl extends com.lanvifen.studentshd.main.oraltype.impl.OralTypeModelImpl {

    public OralTypeModelImpl(OralTypeBaseAct activity, OralDataManager dataManager) {
        super(activity, dataManager);
    }
}
