package cn.xiaoneng.xpush;

import android.content.Context;

import cn.xiaoneng.xpush.manager.XPushStore;

/**
 * The SDK's own push channel. It is off: nothing here starts it.
 */
public class XPush {
    public static boolean enableXPush = false;
    /** The setting whose pushed message the visitor opened last. */
    public static String notifysettingid = null;

    /** While the visitor is not in a chat, messages reach the visitor by push: logs the visitor in to it. */
    public static void loginXPush(Context context, String siteid, String uid, String clientid) {
        if (!enableXPush || context == null) return;
        XPushStore.putValueToXNSP(context, "xpushlogin" + siteid, uid + "," + clientid);
    }

    /** The visitor left the chat room for good: no more push login for the site. */
    public static void roomDisconnect(Context context, String siteid) {
        if (context == null) return;
        XPushStore.putValueToXNSP(context, "xpushlogin" + siteid, "");
    }

    /** The chat of the setting is open again: its pushed messages count as read. */
    public static void clearSettingUnReadMsgCount(Context context, String settingid) {
        if (context == null) return;
        XPushStore.putValueToXNSP(context, "unreadcount" + settingid, "0");
    }
}
