/*
 * Thin wrapper over one private SharedPreferences file, shared by every caller through the same
 * name, storing and reading string values by key.
 */
package com.selrarel.speech_eval_sdk;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {
    public static void putString(Context context, String key, String value) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString(key, value);
        // apply() writes asynchronously, so the value is visible to getString at once but may not
        // yet be on disk.
        editor.apply();
    }

    public static String getString(Context context, String key) {
        SharedPreferences prefs = getPrefs(context);
        // A missing key yields an empty string, never null.
        return prefs.getString(key, "");
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("hy-soe-sdk", Context.MODE_PRIVATE);
    }
}
