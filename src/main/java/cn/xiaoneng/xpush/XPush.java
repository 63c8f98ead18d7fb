package cn.xiaoneng.xpush;

/**
 * The SDK's own push channel. It is off: nothing here starts it.
 */
public class XPush {
    public static boolean enableXPush = false;
}
