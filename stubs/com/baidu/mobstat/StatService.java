/*
 * Stand-in for Baidu Mobile Statistics (com.baidu.mobstat, not served): analytics with no
 * service here. It counts the page resumes and pauses it is told about, per page.
 */
package com.baidu.mobstat;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class StatService {
    private static final Map<String, Integer> resumes = new HashMap<>();
    private static final Map<String, Integer> pauses = new HashMap<>();

    private StatService() {
    }

    public static synchronized void onResume(Context context) {
        count(resumes, context);
    }

    public static synchronized void onPause(Context context) {
        count(pauses, context);
    }

    public static synchronized int getResumeCount(String page) {
        Integer n = resumes.get(page);
        return n == null ? 0 : n;
    }

    public static synchronized int getPauseCount(String page) {
        Integer n = pauses.get(page);
        return n == null ? 0 : n;
    }

    private static void count(Map<String, Integer> counts, Context context) {
        if (context == null) return;
        String page = context.getClass().getName();
        Integer n = counts.get(page);
        counts.put(page, n == null ? 1 : n + 1);
    }
}
