package com.vivo.push.util;

import android.util.Log;

/**
 * The push client's log helper: an error with its exception, under a tag.
 */
public final class ah {
    private ah() {
    }

    public static void a(String tag, Throwable e) {
        Log.e(tag, e == null ? "" : e.toString(), e);
    }
}
