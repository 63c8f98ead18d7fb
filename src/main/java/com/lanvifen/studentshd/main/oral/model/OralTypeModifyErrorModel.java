package com.lanvifen.studentshd.main.oral.model;

import com.lanvifen.studentshd.global.utils.data.OralDataManager;
import com.lanvifen.studentshd.main.activity.base.OralTypeBaseAct;

/**
 * The correction model (oraltype.impl.OralTypeModifyErrorModel) under the name the word screen checks; OralTypeModelFactory creates this one, so that both names match it.
 */
public class OralTypeModifyErrorModel extends com.lanvifen.studentshd.main.oraltype.impl.OralTypeModifyErrorModel {

    public OralTypeModifyErrorModel(OralTypeBaseAct activity, OralDataManager dataManager) {
        super(activity, dataManager);
    }
}
