/*
 * Holds a context and a filter for the close-system-dialogs broadcast; no receiver is registered
 * here.
 */
package com.lanvifen.studentshd.global.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class HomeWatcher {

    private Context context;
    private IntentFilter filter;

    public HomeWatcher(Context context) {
        this.context = context;
        this.filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }
}
