package com.lanvifen.studentshd.global.utils;

import android.content.Context;

/**
 * 录音错误: the word screen's recording errors (PermissionHelper) under the names it uses; a
 * scoring error lets the word be scored locally, others are reported to the pupil.
 */
public class RecordErrorUtil extends PermissionHelper {

    public static boolean isRetryable(String error) {
        return isScoreError(error);
    }

    public static void handle(Context context, String error, int attempts, boolean inForeground) {
        // Only a screen in the foreground tells the pupil (or asks for the record permission).
        if (inForeground) {
            handleRecordError(context, error, attempts, null);
        }
    }
}
