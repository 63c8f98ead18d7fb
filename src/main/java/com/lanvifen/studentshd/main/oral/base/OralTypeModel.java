package com.lanvifen.studentshd.main.oral.base;

import com.lanvifen.studentshd.global.utils.data.OralDataManager;
import com.lanvifen.studentshd.main.activity.base.OralTypeBaseAct;

/**
 * The answering model (oraltype.base.OralTypeModel) under the name some screens use.
 */
public class OralTypeModel extends com.lanvifen.studentshd.main.oraltype.base.OralTypeModel {

    public OralTypeModel(OralTypeBaseAct activity, OralDataManager dataManager) {
        super(activity, dataManager);
    }
}
