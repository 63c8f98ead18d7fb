package com.xs.report;

/**
 * Trace lines of the SDK, kept in the SDK log at debug level.
 */
public class TraceLogger {

    public static void log(String tag, String msg) {
        Logger.d(tag, msg);
    }
}
