package com.m7.imkfsdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.m7.imkfsdk.chat.ChatActivity;
import com.m7.imkfsdk.constant.Constants;
import com.moor.imkf.IMChatManager;

/**
 * Opens the customer-service chat for one visitor: sets the IM core up for the access id with the
 * visitor's name, id, icon and Constants.otherParams, then starts ChatActivity.
 */
public class KfStartHelper {
    private static final String TAG = "KfStartHelper";
    private final Activity context;
    private boolean showLog = true;
    private boolean openBrowser = true;
    /** Whether the app is the HD (tablet) one; the chat screen has one layout for both. */
    private boolean isHDApp;
    private String userIcon = "default";

    public KfStartHelper(Activity context) {
        this.context = context;
    }

    public void closeLog() {
        showLog = false;
    }

    /** Whether links in the customer service's messages open in a browser. */
    public void setOpenBrowser(boolean openBrowser) {
        this.openBrowser = openBrowser;
    }

    public void setIsHDApp(boolean isHDApp) {
        this.isHDApp = isHDApp;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public void initSdkChat(String accessId, String userName, String userId) {
        if (showLog) {
            Log.d(TAG, "initSdkChat " + accessId + " " + userName + " " + userId);
        }
        IMChatManager.getInstance().init(context.getApplicationContext(), accessId, userName, userId, userIcon, Constants.otherParams);
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra(ChatActivity.EXTRA_USER_NAME, userName);
        intent.putExtra(ChatActivity.EXTRA_OPEN_BROWSER, openBrowser);
        context.startActivity(intent);
    }
}
