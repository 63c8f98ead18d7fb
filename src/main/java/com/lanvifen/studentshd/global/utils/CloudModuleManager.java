/*
 * Reads the cloud-platform module settings of the logged-in user once, at construction, and
 * answers visibility questions from them. The constructor leaves the snapshot null if the user
 * info manager or the user record is missing, and every query then returns false or null. Each
 * module check walks the settings, then the module group, then the single module, returning false
 * at the first missing link before reading that module's is_show flag. The combined checks build
 * on these single checks or on the same module fields.
 */
package com.lanvifen.studentshd.global.utils;

import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.global.datamanager.UserInfoManager;
import com.lanvifen.studentshd.usercenter.entity.UserInfoCloudEntity;
import com.lanvifen.studentshd.usercenter.entity.UserInfoEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * <云平台接口>
 */
public class CloudModuleManager {
    /**
     * Kept only to reach the module settings; it is captured once, so a user record replaced later
     * needs a new instance.
     */
    private UserInfoEntity userInfo;
    private UserInfoCloudEntity cloudInfo;

    public CloudModuleManager() {
        EkwStudentApp ekwApplication = EkwStudentApp.getInstance();
        UserInfoManager userInfoManager = ekwApplication.getUserInfoManager();
        if (userInfoManager == null) {
            return;
        }

        userInfo = userInfoManager.getUserInfo();
        if (userInfo == null) {
            return;
        }

        cloudInfo = userInfo.getModule();
    }

    public boolean isCloud() {
        if (cloudInfo == null) {
            return false;
        }
        // False both when the user is not a cloud user and when no settings were loaded.
        return cloudInfo.is_cloud;
    }

    public UserInfoCloudEntity.CloudModule getModule() {
        if (cloudInfo != null) {
            return cloudInfo.module;
        }
        return null;
    }

    public boolean isBtModuleShown() {
        if (cloudInfo == null) {
            return false;
        }
        if (cloudInfo.module == null) {
            return false;
        }
        if (cloudInfo.module.bt == null) {
            return false;
        }
        return cloudInfo.module.bt.is_show;
    }

    public boolean isCollegeModuleShown() {
        if (cloudInfo == null) {
            return false;
        }
        if (cloudInfo.module == null) {
            return false;
        }
        if (cloudInfo.module.college == null) {
            return false;
        }
        return cloudInfo.module.college.is_show;
    }

    public boolean isSpokenModuleShown() {
        if (cloudInfo == null) {
            return false;
        }
        if (cloudInfo.module == null) {
            return false;
        }
        if (cloudInfo.module.spoken == null) {
            return false;
        }
        return cloudInfo.module.spoken.is_show;
    }

    public boolean isHomeworkModuleShown() {
        if (cloudInfo == null) {
            return false;
        }
        if (cloudInfo.module == null) {
            return false;
        }
        if (cloudInfo.module.homework == null) {
            return false;
        }
        return cloudInfo.module.homework.is_show;
    }

    public boolean isTrainModuleShown() {
        if (cloudInfo == null) {
            return false;
        }
        if (cloudInfo.module == null) {
            return false;
        }
        if (cloudInfo.module.train == null) {
            return false;
        }
        return cloudInfo.module.train.is_show;
    }

    public boolean isSpecialModuleShown() {
        if (cloudInfo == null) {
            return false;
        }
        if (cloudInfo.module == null) {
            return false;
        }
        if (cloudInfo.module.special == null) {
            return false;
        }
        return cloudInfo.module.special.is_show;
    }

    public boolean isWiseModuleShown() {
        if (cloudInfo == null) {
            return false;
        }
        if (cloudInfo.module == null) {
            return false;
        }
        if (cloudInfo.module.wise == null) {
            return false;
        }
        return cloudInfo.module.wise.is_show;
    }

    public boolean isRaceModuleShown() {
        if (cloudInfo == null) {
            return false;
        }
        if (cloudInfo.module == null) {
            return false;
        }
        if (cloudInfo.module.race == null) {
            return false;
        }
        return cloudInfo.module.race.is_show;
    }

    /**
     * Covers homework, train, special, wise and race only; bt, college and spoken do not count
     * here.
     */
    public boolean hasAnyPrimaryModuleShown() {
        return isHomeworkModuleShown() || isTrainModuleShown()
                || isSpecialModuleShown()|| isWiseModuleShown()
                || isRaceModuleShown();
    }

    public boolean hasNonVipVisibleModule() {
        if (cloudInfo == null || cloudInfo.module == null) {
            return false;
        }
        // Gathers all eight module entries, including null ones, which the loop skips.
        List<UserInfoCloudEntity.CloudModulePower> moduleList = new ArrayList<>();
        moduleList.add(cloudInfo.module.homework);
        moduleList.add(cloudInfo.module.train);
        moduleList.add(cloudInfo.module.special);
        moduleList.add(cloudInfo.module.college);
        moduleList.add(cloudInfo.module.spoken);
        moduleList.add(cloudInfo.module.bt);
        moduleList.add(cloudInfo.module.race);
        moduleList.add(cloudInfo.module.wise);
        boolean hasVisible = false;
        for (UserInfoCloudEntity.CloudModulePower m : moduleList) {
            // True if any module is shown and not VIP-only; for example homework shown with is_vip
            // true and train shown with is_vip false gives true.
            if (m != null && m.is_show && !m.is_vip) {
                hasVisible = true;
            }
        }
        return hasVisible;
    }

    /**
     * Matches names exactly and case-sensitively against hide_module_list; name must be non-null
     * whenever the list has entries, because equals is called on it.
     */
    public boolean isModuleHidden(String name) {
        if (cloudInfo != null && StringUtils.isNotEmpty(cloudInfo.hide_module_list)) {
            for (String m : cloudInfo.hide_module_list) {
                if (name.equals(m)) return true;
            }
        }
        return false;
    }

}
