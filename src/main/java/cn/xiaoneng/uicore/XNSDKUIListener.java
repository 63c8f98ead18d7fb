/*
 * Receives the chat core's events once XNSDKUICore.initSDK has registered this singleton. Each
 * callback looks up the matching ChatSessionData through XNSDKUICore.findChatSessionData and
 * forwards the event to it. When an event carries no session id, the lookup returns the current
 * session. Events for a session id that has no data yet are dropped. onChatShowMessage also keeps
 * each session's unread count and tells the app's listeners, which Ntalker stores in the public
 * fields here, before the session data sees the messages.
 */
package cn.xiaoneng.uicore;

import cn.xiaoneng.chatmsg.BaseMessage;
import cn.xiaoneng.chatsession.ChatScene;
import cn.xiaoneng.coreapi.ChatBaseUser;
import cn.xiaoneng.coreapi.LeaveMsgSettingBody;
import cn.xiaoneng.coreapi.XNSDKCoreListener;
import cn.xiaoneng.uiapi.OnChatmsgListener;
import cn.xiaoneng.uiapi.OnMsgUrlClickListener;
import cn.xiaoneng.uiapi.OnUnreadmsgListener;
import cn.xiaoneng.uiapi.XNErrorListener;

import java.util.List;

/**
 * Takes the chat core's events, hands each to the data of its session (which hands it to the chat
 * window), counts the customer service's messages that arrive while the window is closed, and
 * tells the app's listeners.
 */
public class XNSDKUIListener implements XNSDKCoreListener {
    /**
     * Created on first use under the class lock, so the core and Ntalker share one instance.
     */
    private static XNSDKUIListener instance;
    public OnToChatListener _OnToChatListener = null;
    /**
     * Set through Ntalker.Message; null means the app is not told.
     */
    public OnChatmsgListener chatmsgListener = null;
    public OnUnreadmsgListener unreadmsgListener = null;
    public OnMsgUrlClickListener _OnMsgUrlClickListener = null;
    public XNErrorListener errorListener = null;
    public XNSDKListener _XNSDKListener = null;

    /** The app's handler of links in messages. */
    public interface XNSDKListener {
        void onClickUrlorEmailorNumber(int type, String content);

        void onClickMatchedStr(String str, String matchstr);
    }

    public static synchronized XNSDKUIListener getInstance() {
        if (instance == null) {
            instance = new XNSDKUIListener();
        }
        return instance;
    }

    /**
     * A null id returns the current session, the one last set by getChatSessionAndChatData or
     * setActivity. An unknown id returns null because findChatSessionData, unlike
     * getChatSessionData, never creates an entry.
     */
    private static ChatSessionData data(String chatSessionId) {
        return XNSDKUICore.getInstance().findChatSessionData(chatSessionId);
    }

    @Override
    public void onChatShowMessage(String chatSessionId, List<BaseMessage> msgs, BaseMessage errMsg, int dialogid) {
        ChatSessionData data = data(chatSessionId);
        // A batch for an unknown session is dropped completely: it is not stored, counted or
        // reported.
        if (data == null) return;
        // Every message is appended, including the visitor's own, history and system messages,
        // before any counting starts.
        data.ui_wholemsglist.addAll(msgs);
        for (BaseMessage msg : msgs) {
            // Only live messages from the other side that are not system messages are counted and
            // reported to the app.
            if (msg.isSelfMsg || msg.isHistoryMsg || msg.msgtype == BaseMessage.MSG_TYPE_SYSTEM) continue;
            // setActivity sets _chatWindowOpen only for the session whose window is showing. For
            // example, with the window closed, three agent messages in one batch take the count to
            // 1, 2 and 3, with one onUnReadMsg call for each; opening the window resets the count
            // to 0.
            boolean unread = !data._chatWindowOpen;
            if (unread) {
                data._unReadMsgNum++;
                if (unreadmsgListener != null) {
                    unreadmsgListener.onUnReadMsg(msg.settingid, msg.uname, msg.textmsg, data._unReadMsgNum);
                }
            }
            if (chatmsgListener != null) {
                // ishistory is always false because history messages were skipped above. While the
                // window is open the count passed here stays at the value setActivity reset it to.
                chatmsgListener.onChatMsg(false, msg.settingid, msg.uname, msg.textmsg, msg.msgtime, unread, data._unReadMsgNum, msg.uicon);
            }
        }
        // The session data receives the whole batch only after the app's listeners have been
        // called.
        data.onChatShowMessage(chatSessionId, msgs, errMsg, dialogid);
    }

    @Override
    public void onError(int errorno) {
        // The app hears every error code, even when there is no current session to pass it to.
        if (errorListener != null) {
            errorListener.onErrorCode(errorno);
        }
        // Error, leave-message and user join, leave and info events carry no session id, so they
        // all go to the current session.
        ChatSessionData data = data(null);
        if (data != null) data.onError(errorno);
    }

    @Override
    public void onNotifyDeviceType(String kfid, String chatSessionId, String otherSdkName, String product, int deviceType) {
        // Events that carry a session id reach only that session's data, and only if it exists.
        ChatSessionData data = data(chatSessionId);
        if (data != null) data.onNotifyDeviceType(kfid, chatSessionId, otherSdkName, product, deviceType);
    }

    @Override
    public void onInitResult(String chatSessionId, int status) {
        ChatSessionData data = data(chatSessionId);
        if (data != null) data.onInitResult(chatSessionId, status);
    }

    @Override
    public void onStartChatResult(String chatSessionId, int status) {
        ChatSessionData data = data(chatSessionId);
        if (data != null) data.onStartChatResult(chatSessionId, status);
    }

    @Override
    public void onLeaveMsgResult(int status) {
        ChatSessionData data = data(null);
        if (data != null) data.onLeaveMsgResult(status);
    }

    @Override
    public void onConnectResult(String chatSessionId, int status, int online, int isgreeting) {
        ChatSessionData data = data(chatSessionId);
        if (data != null) data.onConnectResult(chatSessionId, status, online, isgreeting);
    }

    @Override
    public void onEvalueSettings(String chatSessionId, int flag, int s_evaluation, String s_input_hint, int s_btn_status, int solve_required, int solve_progress, int scenemodel, int answertype_flag) {
        ChatSessionData data = data(chatSessionId);
        if (data != null) data.onEvalueSettings(chatSessionId, flag, s_evaluation, s_input_hint, s_btn_status, solve_required, solve_progress, scenemodel, answertype_flag);
    }

    @Override
    public void onNotifyUnreadMessage(String status, String chatSessionId, String nickname, String icon, int type, long timestamp, String msgInfo) {
        ChatSessionData data = data(chatSessionId);
        if (data != null) data.onNotifyUnreadMessage(status, chatSessionId, nickname, icon, type, timestamp, msgInfo);
    }

    @Override
    public void onLeaveMsgSettings(String chatSessionId, int l_show, String l_text, int haslastleave, List<LeaveMsgSettingBody> leaveMsgSettings) {
        ChatSessionData data = data(chatSessionId);
        if (data != null) data.onLeaveMsgSettings(chatSessionId, l_show, l_text, haslastleave, leaveMsgSettings);
    }

    @Override
    public void onUserJoinChat(String kfname, String kfid, ChatBaseUser user, boolean isonline) {
        ChatSessionData data = data(null);
        if (data != null) data.onUserJoinChat(kfname, kfid, user, isonline);
    }

    @Override
    public void onUserLeaveChat(String kfname, String kfid, ChatBaseUser user) {
        ChatSessionData data = data(null);
        if (data != null) data.onUserLeaveChat(kfname, kfid, user);
    }

    @Override
    public void onUserInfoChanged(String kfname, String kfid, ChatBaseUser user) {
        ChatSessionData data = data(null);
        if (data != null) data.onUserInfoChanged(kfname, kfid, user);
    }

    @Override
    public void onChatSceneChanged(String chatSessionId, ChatScene scene) {
        ChatSessionData data = data(chatSessionId);
        if (data != null) data.onChatSceneChanged(chatSessionId, scene);
    }

    @Override
    public void onInvitedEvaluate(String chatSessionId, String reason) {
        ChatSessionData data = data(chatSessionId);
        if (data != null) data.onInvitedEvaluate(chatSessionId, reason);
    }

    @Override
    public void onUserInputing(String chatSessionId, String username) {
        ChatSessionData data = data(chatSessionId);
        if (data != null) data.onUserInputing(chatSessionId, username);
    }

    @Override
    public void onGotGoodsInfo(String chatsessionid, String result) {
        ChatSessionData data = data(chatsessionid);
        if (data != null) data.onGotGoodsInfo(chatsessionid, result);
    }
}
