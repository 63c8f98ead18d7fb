/*
 * Stand-in for the 7moor IM core (com.moor.imkf, not served): whether the chat was set up on this
 * device, which the unread count needs.
 */
package com.moor.imkf.utils;

import android.content.Context;

import com.moor.imkf.IMChatManager;

public class MoorUtils {
    /** True once IMChatManager.init has run on this device for some visitor. */
    public static boolean isInitForUnread(Context context) {
        return context.getSharedPreferences(IMChatManager.PREFS, Context.MODE_PRIVATE)
                .getBoolean(IMChatManager.KEY_INIT_FOR_UNREAD, false);
    }
}
