/*
 * Reads and writes strings under keys the callers build, such as a site's push login or a
 * setting's unread count, in the "xpushstore" store through XNSPHelper. Each call opens a new
 * helper.
 */
package cn.xiaoneng.xpush.manager;

import android.content.Context;

import cn.xiaoneng.utils.XNSPHelper;

/**
 * The push server addresses kept per site id.
 */
public class XPushStore {
    private static final String SPNAME = "xpushstore";

    public static void putValueToXNSP(Context context, String key, String value) {
        new XNSPHelper(context, SPNAME).putValue(key, value);
    }

    public static String getValueToXNSP(Context context, String key, String def) {
        return new XNSPHelper(context, SPNAME).getValue(key, def);
    }
}
