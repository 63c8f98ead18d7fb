/*
 * Static helpers that read and write string, boolean and int values in the preferences store named
 * "xnserver", each call building its own XNSPHelper. Each getter passes the caller's default
 * straight through to XNSPHelper.
 */
package cn.xiaoneng.xnserver;

import android.content.Context;

import cn.xiaoneng.utils.XNSPHelper;

public class XNServerStore {

    /**
     * Every helper here uses this one store name, so all keys share a single namespace.
     */
    public final static String SPNAME = "xnserver";

    public static void putValueToXNSP(Context context, String key, String value) {

        XNSPHelper xnsp = new XNSPHelper(context, SPNAME);
        xnsp.putValue(key, value);

    }

    public static void putBooleanToXNSP(Context context, String key, boolean value) {

        XNSPHelper xnsp = new XNSPHelper(context, SPNAME);
        xnsp.putBoolean(key, value);

    }

    public static void putIntToXNSP(Context context, String key, int value) {

        XNSPHelper xnsp = new XNSPHelper(context, SPNAME);
        xnsp.putInt(key, value);

    }

    public static String getValueToXNSP(Context context, String key, String def) {

        XNSPHelper xnsp = new XNSPHelper(context, SPNAME);
        return xnsp.getValue(key, def);

    }

    public static boolean getBooleanToXNSP(Context context, String key, boolean def) {

        XNSPHelper xnsp = new XNSPHelper(context, SPNAME);
        return xnsp.getBoolean(key, def);

    }

    public static int getIntToXNSP(Context context, String key, int def) {

        XNSPHelper xnsp = new XNSPHelper(context, SPNAME);
        return xnsp.getInt(key, def);

    }

}
