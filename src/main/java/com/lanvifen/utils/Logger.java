package com.lanvifen.utils;

import android.util.Log;

/**
 * Log output under the name some callers use (LogUtils).
 */
public class Logger extends LogUtils {

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
