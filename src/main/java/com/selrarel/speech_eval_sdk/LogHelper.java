/*
 * Housekeeping for hour-stamped log files. init stores a weak reference to the given Context and
 * immediately deletes files in SdkLogManager's log directory whose 15-character names carry an
 * hour stamp older than a day. init is the only caller of the cleanup, so the reference is always
 * set before it is read.
 */
package com.selrarel.speech_eval_sdk;

import android.content.Context;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogHelper {

    private static WeakReference<Context> contextRef;

    public static void init(Context ctx) {
        // Weak, so the helper does not keep an Activity-sized Context alive; cleanOldLogs reads it
        // at once, while the caller still holds ctx.
        contextRef = new WeakReference<>(ctx);
        cleanOldLogs();
    }

    public static void trace(String type, String msg) {
    }

    private static void cleanOldLogs() {
        Context ctx = contextRef.get();
        File dir = SdkLogManager.getLogDir(ctx);
        File[] files = dir.listFiles((file, name) -> isTimestampedLog(file, name));
        if (files == null)
            return;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd-HH");
        for (File file : files) {
            // Takes the "yyyyMMdd-HH" prefix of a "yyyyMMdd-HH.log" name.
            String date = file.getName().substring(0, 11);
            try {
                Date fileDate = dateFormat.parse(date);
                // Integer division truncates: a file 47 hours old gives 1 and is kept, while one
                // 48 hours old gives 2 and is deleted.
                long days = (new Date().getTime() - fileDate.getTime()) / 1000 / 3600 / 24;
                if (days > 1) { // 最近一天的日志，才保留
                    file.delete();
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    private static boolean isTimestampedLog(File f, String name) {
        // Only the length is checked; a 15-character name without a parsable stamp raises
        // ParseException above and is kept.
        return name.length() == 15; // yyyyMMdd-HH.log
    }
}
