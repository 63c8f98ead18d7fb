package com.lanvifen.studentshd.global.utils;

/**
 * 云权限: the cloud user's visible modules (CloudModuleManager) under the names these callers use.
 * A user who is not a cloud user sees every module.
 */
public class CloudPermissionInfo extends CloudModuleManager {

    /** Whether the user's modules are set by the cloud class at all. */
    public boolean isConfigured() {
        return isCloud();
    }

    public boolean isBtVisible() {
        return !isCloud() || isBtModuleShown();
    }

    public boolean isCollegeVisible() {
        return !isCloud() || isCollegeModuleShown();
    }

    public boolean isSpokenVisible() {
        return !isCloud() || isSpokenModuleShown();
    }

    /** Homework, training, special, wisdom class or race: the study center has something to show. */
    public boolean hasAnyExerciseVisible() {
        return !isCloud() || hasAnyPrimaryModuleShown();
    }

    public boolean isRaceEnabled() {
        return !isCloud() || isRaceModuleShown();
    }

    public boolean isWisdomEnabled() {
        return !isCloud() || isWiseModuleShown();
    }

    /** A cloud user with other modules open to non-VIP users is pointed at "other modules". */
    public boolean useOtherModuleHint() {
        return isCloud() && getModule() != null && hasNonVipVisibleModule();
    }
}
