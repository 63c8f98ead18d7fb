package com.lanvifen.utils;

import android.content.Context;

/**
 * The application's context, for helpers that are called without one; the Application hands it
 * in at its start.
 */
public class AppContext {

    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Context getContext() {
        return context;
    }
}
