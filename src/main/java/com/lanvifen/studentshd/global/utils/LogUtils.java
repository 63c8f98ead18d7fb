package com.lanvifen.studentshd.global.utils;

import android.os.Looper;
import android.util.Log;

/**
 * 此类描述的是: 日志工具类
 *
 */
public class LogUtils {

    /**
     * 只显示error级别日志
     */
    private static final int LOG_LEVEL_ERROR = 1;
    /**
     * 只显示warning级别以上日志
     */
    private static final int LOG_LEVEL_WARNING = 2;
    /**
     * 只显示info级别以上日志
     */
    private static final int LOG_LEVEL_INFO = 3;
    /**
     * 只显示debug级别以上日志
     */
    private static final int LOG_LEVEL_DEBUG = 4;
    /**
     * 日志输出级别
     */
    private static int logLevel;

    public static void debug(String tag, String msg) {
        // logLevel starts at 0, below every level, so nothing is printed until it is raised. At 4
        // all levels print.
        if (logLevel >= LOG_LEVEL_DEBUG) {
            Log.d(tag, getThreadPrefix() + msg);
        }
    }

    public static void info(String tag, String msg) {
        if (logLevel >= LOG_LEVEL_INFO) {
            Log.i(tag, getThreadPrefix() + msg);
        }
    }

    public static void warn(String tag, String msg) {
        if (logLevel >= LOG_LEVEL_WARNING) {
            Log.w(tag, getThreadPrefix() + msg);
        }
    }

    public static void error(String tag, String msg) {
        if (logLevel >= LOG_LEVEL_ERROR) {
            Log.e(tag, getThreadPrefix() + msg);
        }
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void logError(String tag, String msg) {
        error(tag, msg);
    }

    public static void print(String tag, String msg) {
        info(tag, msg);
    }

    public static String getThreadPrefix() {
        // myLooper() is null on a thread without a looper, and such threads get the 子线程 prefix.
        boolean isMainThread = Looper.getMainLooper() == Looper.myLooper();
        String threadPrefix = "";
        if (isMainThread) {
            threadPrefix = "主线程-";
        } else {
            threadPrefix = "子线程-";
        }
        return threadPrefix;
    }

    public static void logDebug(String tag, String msg) {
        debug(tag, msg);
    }
}
