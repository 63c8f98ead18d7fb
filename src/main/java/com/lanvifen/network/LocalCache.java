/*
 * Keeps the application context and the channel string BuildEnv reports, read once at
 * construction.
 */
package com.lanvifen.network;

import android.content.Context;

public class LocalCache {

    private Context appContext;

    private String appChannel;

    public LocalCache(Context context) {
        appContext = context;
        appChannel = BuildEnv.getChannel(appContext);
    }
}
