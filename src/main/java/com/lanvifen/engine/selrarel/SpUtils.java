/*
 * Saves and reads string and boolean values in a private SharedPreferences file named by NAME,
 * opening it again on each call.
 */
package com.lanvifen.engine.selrarel;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtils {
    private static final String NAME = "selrarel";

    /**
     * Both keys share the one file, so reading a key with the getter for the other type throws
     * ClassCastException.
     */
    public static final String AUTH_CODE = "authCode";
    public static final String AUTH_ONLINE = "authOnline";

    public static void save(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(key, value);
        // apply makes the value visible to getters at once but writes it to disk asynchronously.
        edit.apply();
    }

    public static void save(Context context, String key, boolean value) {
        SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean(key, value);
        edit.apply();
    }

    public static String getString(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        // A missing key returns an empty string, so an absent key looks the same as a saved empty
        // one.
        return sp.getString(key, "");
    }

    public static boolean getBoolean(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        // A missing key returns false.
        return sp.getBoolean(key, false);
    }
}
