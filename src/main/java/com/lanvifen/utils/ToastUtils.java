/*
 * Shows short toasts one at a time. Every call goes through showText, which cancels the toast kept
 * in the static field before building a new one on the application context and showing it.
 */
package com.lanvifen.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts, shown with the application's context where the caller gives none.
 */
public class ToastUtils {

    public static final ToastUtils instance = new ToastUtils();

    private static Toast toast;

    private static void showText(Context context, CharSequence text) {
        // Does nothing on a null context or text, for example when AppContext.init has not run
        // yet.
        if (context == null || text == null) {
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void showToast(String text) {
        showText(AppContext.getContext(), text);
    }

    public static void show(String text) {
        showToast(text);
    }

    public static void showToastRes(int resId) {
        Context context = AppContext.getContext();
        if (context != null) {
            showText(context, context.getString(resId));
        }
    }

    /**
     * An instance method, reached through the shared instance; unlike showToastRes, it uses the
     * caller's context to look up the string.
     */
    public void showToast(Context context, int resId) {
        showText(context, context.getString(resId));
    }
}
