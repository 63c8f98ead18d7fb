package cn.xiaoneng.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One named SharedPreferences file of the SDK, with its string, int and boolean values.
 */
public class XNSPHelper {
    private final SharedPreferences sp;

    public XNSPHelper(Context context, String name) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void putValue(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public String getValue(String key) {
        return sp.getString(key, null);
    }

    public String getValue(String key, String def) {
        return sp.getString(key, def);
    }

    public void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public int getInt(String key) {
        return sp.getInt(key, 0);
    }

    public int getInt(String key, int def) {
        return sp.getInt(key, def);
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean def) {
        return sp.getBoolean(key, def);
    }

    public boolean contains(String key) {
        return sp.contains(key);
    }

    /** Whether the named preferences file holds any value, i.e. whether it was ever written. */
    public boolean isFileContains(Context context, String name) {
        return !context.getSharedPreferences(name, Context.MODE_PRIVATE).getAll().isEmpty();
    }
}
