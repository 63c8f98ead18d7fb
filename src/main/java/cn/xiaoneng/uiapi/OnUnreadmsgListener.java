package cn.xiaoneng.uiapi;

/**
 * Told of each message that arrives while its chat window is closed, with the session's unread count.
 */
public interface OnUnreadmsgListener {
    void onUnReadMsg(String settingid, String username, String content, int unreadMsgCount);
}
