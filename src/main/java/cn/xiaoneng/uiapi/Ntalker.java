/*
 * Gives the app one object through which it sets up the chat SDK, logs in and out, opens chat
 * windows and sets its listeners and UI options. Each method forwards to XNSDKUICore, XNChatSDK or
 * XNSDKUIListener. Listeners set here become fields of the XNSDKUIListener singleton, which reads
 * them as core events arrive. XNSDKUICore.initSDK registers that listener with the core only when
 * setup returns 0, so the app's listeners hear nothing until initSDK has succeeded.
 */
package cn.xiaoneng.uiapi;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.xiaoneng.coreapi.ChatParamsBody;
import cn.xiaoneng.coreapi.XNChatSDK;
import cn.xiaoneng.uicore.XNSDKUICore;
import cn.xiaoneng.uicore.XNSDKUIListener;
import cn.xiaoneng.uiutils.XNUIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat SDK's entry for the app: set up, log in, open a chat window, and the listeners and
 * settings of the extended API.
 */
public class Ntalker {
    /**
     * Created eagerly when the class loads, so every getter returns the same object without
     * locking.
     */
    private static final Ntalker instance = new Ntalker();
    /**
     * Each sub-API is made once per instance, so repeated calls to message(), settings() or
     * ntalkerSystem() return the same object.
     */
    private final Message message = new Message();
    private final Settings settings = new Settings();
    private final NtalkerSystem ntalkerSystem = new NtalkerSystem();

    public static Ntalker getInstance() {
        return instance;
    }

    public static Ntalker getBaseInstance() {
        return instance;
    }

    /**
     * All three getters return the same object; the base and extended APIs differ only in which
     * methods the caller uses.
     */
    public static Ntalker getExtendInstance() {
        return instance;
    }

    /** Returns 0 on success. */
    public int initSDK(Context context, String siteid, String sdkkey) {
        // servertype and reInit are passed as 0, and the core's initSDK does not read them; on
        // success it saves the SDK configuration and registers XNSDKUIListener with the core.
        return XNSDKUICore.getInstance().initSDK(context, siteid, sdkkey, 0, 0);
    }

    /** Returns 0 on success. */
    public int login(String userid, String username, int userlevel) {
        return XNChatSDK.getInstance().login(userid, username, userlevel);
    }

    public int logout() {
        return XNChatSDK.getInstance().logout();
    }

    /** Opens the chat window of the reception group settingid; returns 0 on success. */
    public int startChat(Context context, String settingid, String groupName, ChatParamsBody chatparams) {
        // The core returns 1 for a null or blank settingid; otherwise it starts the session, opens
        // ChatActivity in a new task and returns 0.
        return XNSDKUICore.getInstance().startChat(context, settingid, groupName, chatparams);
    }

    public void setOnErrorListener(XNErrorListener listener) {
        // Only one error listener is held, and a later call replaces it; null stops the calls,
        // since XNSDKUIListener checks for null before calling.
        XNSDKUIListener.getInstance().errorListener = listener;
    }

    public Message message() {
        return message;
    }

    public Settings settings() {
        return settings;
    }

    public NtalkerSystem ntalkerSystem() {
        return ntalkerSystem;
    }

    public static class Message {
        public void setOnChatmsgListener(OnChatmsgListener listener) {
            // Called from XNSDKUIListener.onChatShowMessage for each live message from the other
            // side, whether or not its window is open.
            XNSDKUIListener.getInstance().chatmsgListener = listener;
        }

        public void setOnUnreadmsgListener(OnUnreadmsgListener listener) {
            XNSDKUIListener.getInstance().unreadmsgListener = listener;
        }

        public void setOnMsgUrlClickListener(OnMsgUrlClickListener listener) {
            XNSDKUIListener.getInstance()._OnMsgUrlClickListener = listener;
        }
    }

    public static class Settings {
        public void setHeadIconCircle(Context context, boolean isCircle) {
            // CustomImageView reads this setting back through XNUIUtils.isCircle on every draw, so
            // head icons change shape the next time they redraw.
            XNUIUtils.setCircle(context, isCircle);
        }

        public void setShowCard(boolean showCard) {
            XNSDKUICore.getInstance().showCard = showCard;
        }

        /** Minutes after which a chat session that the visitor left is closed. */
        public void setCloseChatSessionTime(int minutes) {
            XNSDKUICore.getInstance().closeChatSessionTime = minutes;
        }
    }

    public static class NtalkerSystem {
        /** Asks for the permissions of the list that the app does not hold yet. */
        public void requestPermissions(Activity activity, String[] permissions) {
            List<String> missing = new ArrayList<String>();
            // Only the permissions still missing are collected; an empty array collects nothing
            // and asks for nothing.
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
            if (!missing.isEmpty()) {
                // The answer reaches the activity's onRequestPermissionsResult with request code
                // 1. XNSDKUICore.getPermissions instead asks for the whole list.
                ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), 1);
            }
        }
    }
}
