package com.lanvifen.studentshd.global.utils;

import android.content.Context;

import com.lanvifen.studentshd.studycenter.entity.ModeEntity;

/**
 * 数值转换: the value conversions (DataUtils) under the names these callers use.
 */
public class ValueUtil extends DataUtils {

    /** "1" for true, "0" for false, as the server's flags are sent. */
    public static String toFlag(boolean value) {
        return boolToFlag(value);
    }

    public static String toStr(boolean value) {
        return boolToFlag(value);
    }

    public static String boolToString(boolean value) {
        return boolToFlag(value);
    }

    public static String booleanToString(boolean value) {
        return boolToFlag(value);
    }

    public static String toFlagString(boolean value) {
        return boolToFlag(value);
    }

    public static String toStringValue(boolean value) {
        return boolToFlag(value);
    }

    public static ModeEntity getModeEntity(Context context, boolean isRepair, int code) {
        return getHwModeEntity(context, isRepair, code);
    }
}
