package com.lanvifen.studentshd.global.utils;

import android.content.Context;

/**
 * 评测错误: the scoring errors that still let the homework go on (the reference text could not be
 * scored), their messages, and what the other recording errors lead to (PermissionHelper), under
 * the names these callers use.
 */
public class ErrorMessageUtils extends PermissionHelper {

    public static boolean isErrorMessage(String error) {
        return isScoreError(error);
    }

    public static String translateError(Context context, String error) {
        return getScoreErrorMessage(context, error == null ? "" : error);
    }

    public static void handleError(Context context, String error, int attempts, boolean inForeground) {
        // Only a screen in the foreground tells the pupil (or asks for the record permission).
        if (inForeground) {
            handleRecordError(context, error, attempts, null);
        }
    }
}
