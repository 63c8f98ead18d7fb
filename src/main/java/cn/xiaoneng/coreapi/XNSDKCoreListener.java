/*
 * Callbacks that the chat core calls on its registered listeners. XNChatSDK keeps them in a list,
 * adds each listener at most once, and calls them over a copy of that list, so a listener may
 * remove itself during a call.
 */
package cn.xiaoneng.coreapi;

import cn.xiaoneng.chatmsg.BaseMessage;
import cn.xiaoneng.chatsession.ChatScene;

import java.util.List;

/**
 * What the chat core tells about one chat session.
 */
public interface XNSDKCoreListener {
    void onNotifyDeviceType(String kfid, String chatSessionId, String otherSdkName, String product, int deviceType);

    void onInitResult(String chatSessionId, int status);

    void onStartChatResult(String chatSessionId, int status);

    /**
     * XNChatSDK reports 0 right after handing the leave message to the server, whatever the server
     * then does with it.
     */
    void onLeaveMsgResult(int status);

    void onConnectResult(String chatSessionId, int status, int online, int isgreeting);

    void onEvalueSettings(String chatSessionId, int flag, int s_evaluation, String s_input_hint, int s_btn_status, int solve_required, int solve_progress, int scenemodel, int answertype_flag);

    void onNotifyUnreadMessage(String status, String chatSessionId, String nickname, String icon, int type, long timestamp, String msgInfo);

    void onLeaveMsgSettings(String chatSessionId, int l_show, String l_text, int haslastleave, List<LeaveMsgSettingBody> leaveMsgSettings);

    void onUserJoinChat(String kfname, String kfid, ChatBaseUser user, boolean isonline);

    void onUserLeaveChat(String kfname, String kfid, ChatBaseUser user);

    void onUserInfoChanged(String kfname, String kfid, ChatBaseUser user);

    void onChatSceneChanged(String chatSessionId, ChatScene scene);

    void onInvitedEvaluate(String chatSessionId, String reason);

    void onUserInputing(String chatSessionId, String username);

    /**
     * XNChatSDK passes one message per call, with a null errMsg and dialogid 0. This covers both
     * the visitor's own sends, which carry their send status, and what the server delivers.
     */
    void onChatShowMessage(String chatSessionId, List<BaseMessage> msgs, BaseMessage errMsg, int dialogid);

    void onError(int errorno);

    /**
     * Called only when the goods page was fetched. chatsessionid is null when no chat was started
     * for the setting, and result is the page body.
     */
    void onGotGoodsInfo(String chatsessionid, String result);
}
