/*
 * Sets up and drives the Ntalker customer-chat SDK through one shared instance. init stores the
 * Application and initialises the SDK; login signs the user in, requests permissions, applies
 * display settings, builds a notification ringtone and registers message listeners. Those
 * listeners play the ringtone for live messages and pass unread counts to an optional
 * UnreadCallback, so the ringtone and callback fields are shared between login, the SDK's
 * callbacks and stopRingtone. startChat opens a conversation using the stored Application.
 */
package com.lanvifen.chat;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import cn.xiaoneng.coreapi.ChatParamsBody;
import cn.xiaoneng.uiapi.Ntalker;
import cn.xiaoneng.uiapi.OnChatmsgListener;
import cn.xiaoneng.uiapi.OnMsgUrlClickListener;
import cn.xiaoneng.uiapi.OnUnreadmsgListener;
import cn.xiaoneng.uiapi.XNErrorListener;

import com.xiaoneng.xnchatui.R;

/**
 * Wraps the Ntalker chat SDK. Call init with the Application, then login per user, then
 * startChat.
 */
public class ChatManager {
    private static ChatManager instance;

    public ChatManager() {

    }

    /**
     * Lazily creates the shared instance; the second null check inside the class lock keeps two
     * threads that both saw null from each building one.
     */
    public static ChatManager getInstance() {
        if (instance == null) {
            synchronized (ChatManager.class) {
                if (instance == null) {
                    instance = new ChatManager();
                }
            }
        }
        return instance;
    }

    private Application application;//初始化全局的应用对象
    private Ringtone ringtone;
    private UnreadCallback unreadCallback;
    /**
     * A null application leaves any earlier stored one in place, yet the argument itself is still
     * handed to initSDK; the SDK's result code is logged only when it equals 0.
     */
    public void init(Application application, String SDKKey, String SDKSecret) {
        if (application != null)
            this.application = application;
        int ntalkSDK = Ntalker.getBaseInstance().initSDK(application, SDKKey, SDKSecret);
        if (ntalkSDK == 0)
            Log.e("feedback", "=====init============>" + ntalkSDK);
    }

    /**
     * Replaces any earlier callback; passing null stops unread counts from being forwarded, since
     * the unread listener checks for null.
     */
    public void setUnreadCallback(UnreadCallback callback) {
        this.unreadCallback = callback;
    }

    /**
     * init must have stored a non-null Application first, because the ringtone URI and startChat
     * both use it.
     */
    public void login(Activity activity,String appkey, String uid, int type) {
        // The login result code is only logged, not checked, so the permission request, settings
        // and listeners below are applied whatever it returns.
        int login = Ntalker.getBaseInstance().login(appkey, uid, type);
        requestPermissions(activity);
        setCloseChatSessionTime(5);
        setShowCard(true);
        setHeadIconCircle(activity, true);
        // Each login builds a new ringtone from the app's raw notification sound, replacing one
        // that stopRingtone may have cleared.
        ringtone = createRingtone("android.resource://" + application.getPackageName() + "/" + R.raw.msgnotifyvoice);
        Log.e("feedback", "=====login============>" + login);
        //错误码回调处理
        Ntalker.getBaseInstance().setOnErrorListener(new XNErrorListener() {
            @Override
            public void onErrorCode(int i) {
                Log.e("feedback", "=====onErrorCode============>" + i);
            }
        });
        Ntalker.getExtendInstance().message().setOnChatmsgListener(new OnChatmsgListener() {
            /**
             * 收到新消息时回调，非历史消息时播放提示音
             */
            @Override
            public void onChatMsg(boolean ishistory, String settingid, String username, String content, long msgtime, boolean isUnread, int unReadCount, String userIcon) {
                Log.e("feedback", "=====login============>" + ishistory + "\n" + "settingid:" + settingid + "\n" + "username:" + username + "\n" + "isunread:" + isUnread + "\n" + "unreadcount:" + unReadCount + "\n" + "uicon:" + userIcon);
                // Null after stopRingtone, or if RingtoneManager could not create one, so messages
                // arrive silently until the next login.
                if (ringtone == null) {
                    return;
                }
                // History messages loaded into the chat stay silent; only live ones sound.
                if (!ishistory) {
                    ringtone.play();
                }
            }
        });

        Ntalker.getExtendInstance().message().setOnUnreadmsgListener(new OnUnreadmsgListener() {

            /**
             * 收到未读消息时回调，将未读消息数转交给 UnreadCallback
             */
            @Override
            public void onUnReadMsg(String settingid, String username,
                                    String content, int unreadMsgCount) {
                if (unreadCallback != null) {
                    unreadCallback.onUnreadCountChanged(unreadMsgCount);
                }
            }
        });
        Ntalker.getExtendInstance().message().setOnMsgUrlClickListener(new OnMsgUrlClickListener() {
            @Override
            public void onClickUrlorEmailorNumber(int type, String msg) {
            }

        });

    }

    /**
     * @param isCircle 设置头像是否是圆形
     */
    public void setHeadIconCircle(Context context, boolean isCircle) {
        Ntalker.getExtendInstance().settings().setHeadIconCircle(context, isCircle);
    }

    /**
     * 设置是否显示卡片
     */
    public void setShowCard(boolean isShowCard) {
        Ntalker.getExtendInstance().settings().setShowCard(isShowCard);
    }

    /**
     * 设置关闭会话超时时间
     */
    public void setCloseChatSessionTime(int time) {
        Ntalker.getExtendInstance().settings().setCloseChatSessionTime(time);
    }

    /**
     * 请求聊天所需的系统权限
     */
    private void requestPermissions(Activity activity) {
        // With no Activity the permission request is skipped and login continues.
        if (activity == null) {
            return;
        }
        String[] permission = new String[]{
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        };
        Ntalker.getExtendInstance().ntalkerSystem().requestPermissions(activity, permission);
    }

    /**
     * 发起聊天
     *
     * @param settingId 接待组id
     * @param groupName 接待组名称
     * @param logo      头像地址
     */

    public int startChat(String settingId, String groupName,String logo) {
        //ChatParamsBody用于设置聊天界面的属性
        ChatParamsBody paramsBody = new ChatParamsBody();
        // The logo becomes the head image URL of the chat screen, and the SDK's result code from
        // startChat is returned to the caller unchanged.
        paramsBody.headurl = logo;
        paramsBody.clickurltoshow_type = 1;//接受消息显示的链接点击展示模式

        Log.e("feedback", "settingid:" + settingId + "\ngroupName:" + groupName + "\nlogo:" + logo + "\nparamsBody:" + paramsBody.toString());
        //调起聊天
        return Ntalker.getBaseInstance().startChat(application, settingId, groupName, paramsBody);
    }

    /**
     * Stops playback and drops the ringtone, which silences later message callbacks until login
     * creates a new one.
     */
    public void stopRingtone() {
        if (ringtone != null) {
            ringtone.stop();
            ringtone = null;
        }
    }

    /**
     * Resolves the URI string against the stored Application; RingtoneManager may return null,
     * which the message listener tolerates.
     */
    public Ringtone createRingtone(String ringstr) {
        Uri notification = Uri.parse(ringstr);
        return RingtoneManager.getRingtone(application, notification);
    }

}
