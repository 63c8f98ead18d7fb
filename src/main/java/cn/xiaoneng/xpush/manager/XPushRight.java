package cn.xiaoneng.xpush.manager;

import android.content.Context;

import cn.xiaoneng.utils.XNSPHelper;

/**
 * Whether the visitor may receive pushed messages: granted once the visitor chatted, for a limited
 * time.
 */
public class XPushRight {
	private static final String SPNAME = "xpushright";
	/** How long a granted right lasts: seven days. */
	private static final long RIGHT_TIME = 7L * 24 * 60 * 60 * 1000;

	public static void changeUserRight(Context context, boolean right) {
		new XNSPHelper(context, SPNAME).putBoolean("userright", right);
	}

	public static void refreshUserRightExpirationTime(Context context) {
		new XNSPHelper(context, SPNAME).putValue("expirationtime", String.valueOf(System.currentTimeMillis() + RIGHT_TIME));
	}
}
