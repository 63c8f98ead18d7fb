/*
 * Lazily created single Handler bound to the main looper. getInstance, get and getHandler all
 * return that same instance, so anything posted to it from any thread runs on the main thread.
 */
package com.lanvifen.studentshd.main.oraltype.base;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程 Handler：口型答题界面用它延时执行界面操作。One instance on the main looper.
 */
public class MainHandler extends Handler {

    private static MainHandler instance;

    protected MainHandler() {
        super(Looper.getMainLooper());
    }

    /**
     * Synchronized so that simultaneous first calls still create only one instance.
     */
    public static synchronized Handler getInstance() {
        if (instance == null) {
            instance = new MainHandler();
        }
        return instance;
    }

    public static Handler get() {
        return getInstance();
    }

    public static Handler getHandler() {
        return getInstance();
    }
}
