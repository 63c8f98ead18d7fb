package com.lanvifen.chat;

/**
 * Set through ChatManager.setUnreadCallback to receive the unread total reported by the chat SDK.
 */
public interface UnreadCallback {
    /**
     * 收到未读消息时回调
     *
     * @param unreadCount 未读消息数
     */
    void onUnreadCountChanged(int unreadCount);
}
