/*
 * All six public log methods feed into write with a logcat level. The switches and file settings
 * are static, so they hold for every caller in the process. Logcat is on and the file is off until
 * switchLog changes them.
 */
package com.xs.report;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Log of the evaluation SDK: to logcat when switched on, and appended to a local file when that
 * is switched on too.
 */
public class Logger {

    private static boolean androidLogOn = true;
    private static boolean localLogOn = false;
    private static String localLogName = "local_log";
    private static String logPath;

    public static void setLocalLogName(String name) {
        localLogName = name;
    }

    public static void setLogPath(String path) {
        logPath = path;
    }

    public static void switchLog(boolean androidLog, boolean localLog) {
        androidLogOn = androidLog;
        localLogOn = localLog;
    }

    public static void i(String tag, String msg) {
        write(Log.INFO, tag, msg);
    }

    public static void e(String tag, String msg) {
        write(Log.ERROR, tag, msg);
    }

    public static void d(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void info(String tag, String msg) {
        write(Log.INFO, tag, msg);
    }

    public static void warn(String tag, String msg) {
        write(Log.WARN, tag, msg);
    }

    public static void debug(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    /**
     * Synchronized so lines from different threads reach the file one at a time.
     */
    private static synchronized void write(int level, String tag, String msg) {
        if (androidLogOn) {
            Log.println(level, tag, String.valueOf(msg));
        }
        // Even when switched on, the file stays off until a path is set. Each line is appended to
        // logPath/<localLogName>.txt as millis, tag, a colon and the message, and write errors are
        // dropped.
        if (localLogOn && logPath != null) {
            try (FileWriter w = new FileWriter(new File(logPath, localLogName + ".txt"), true)) {
                w.write(System.currentTimeMillis() + " " + tag + ": " + msg + "\n");
            } catch (IOException ignored) {
            }
        }
    }
}
