/*
 * Holds one logger that forwards each call to android.util.Log at the matching level, and the Opus
 * switch that setOutputOpus sets.
 */
package com.altemex.edu.oraleval.sdk.sep15.utils;

import android.util.Log;

/**
 * The SDK's log (logger, also imported as log) and its switch for handing out Opus frames.
 */
public class SdkUtils {

    public static final Logger logger = new Logger();
    /**
     * The same object as logger, under a second name.
     */
    public static final Logger log = logger;

    private static boolean outputOpus;

    public static void setOutputOpus(boolean output) {
        outputOpus = output;
    }

    public static class Logger {

        public String getVersion() {
            // A fixed string in the code, whatever build is running.
            return "3.6.23";
        }

        public void debug(String tag, String msg) {
            Log.d(tag, msg);
        }

        public void info(String tag, String msg) {
            Log.i(tag, msg);
        }

        public void warn(String tag, String msg) {
            Log.w(tag, msg);
        }

        public void error(String tag, String msg) {
            Log.e(tag, msg);
        }

        public void error(String tag, String msg, Throwable e) {
            Log.e(tag, msg, e);
        }
    }
}
