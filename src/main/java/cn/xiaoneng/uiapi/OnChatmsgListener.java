package cn.xiaoneng.uiapi;

/**
 * Told of each message that the customer service sends.
 */
public interface OnChatmsgListener {
    void onChatMsg(boolean ishistory, String settingid, String username, String content, long msgtime, boolean isUnread, int unReadCount, String userIcon);
}
