/*
 * Keeps one shared DatabaseHelper per process, created lazily on first request.
 */
package com.lanvifen.studentshd.global.cache;

import android.content.Context;

import com.lanvifen.studentshd.global.db.LanviFenDataBaseOpenHelper;

/**
 * 数据库: the app's database (LanviFenDataBaseOpenHelper's tables) under the name these callers use.
 */
public class DatabaseHelper extends LanviFenDataBaseOpenHelper {
    private static DatabaseHelper instance;

    public DatabaseHelper(Context context) {
        super(context);
    }

    /**
     * synchronized, so concurrent first calls still create only one helper.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            // Uses the application context, so the helper keeps no reference to a short-lived
            // Activity; later calls ignore their context argument.
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }
}
