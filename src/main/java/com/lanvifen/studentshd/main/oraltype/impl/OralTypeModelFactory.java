package com.lanvifen.studentshd.main.oraltype.impl;

import com.lanvifen.studentshd.global.utils.data.OralDataManager;
import com.lanvifen.studentshd.main.activity.base.OralTypeBaseAct;
import com.lanvifen.studentshd.main.oraltype.base.OralTypeModel;

/**
 * 按答题模式创建口型答题模型：订正模式用 OralTypeModifyErrorModel，其他模式用 OralTypeModel。
 */
public class OralTypeModelFactory {

    public static OralTypeModel create(OralTypeBaseAct activity, OralDataManager dataManager) {
        if ("HW_MODE_MODIFY_ERROR".equals(OralTypeModel.modeOf(activity, dataManager).getMode())) {
            // The subclass under the name the word screen checks, so that both names match it.
            return new com.lanvifen.studentshd.main.oral.model.OralTypeModifyErrorModel(activity, dataManager);
        }
        return new OralTypeModel(activity, dataManager);
    }
}
