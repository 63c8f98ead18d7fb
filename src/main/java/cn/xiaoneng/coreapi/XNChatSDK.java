package cn.xiaoneng.coreapi;

import android.content.Context;

import cn.xiaoneng.chatcore.GlobalParam;
import cn.xiaoneng.chatmsg.BaseMessage;
import cn.xiaoneng.chatmsg.ChatPictureMsg;
import cn.xiaoneng.chatmsg.ChatSystemMsg;
import cn.xiaoneng.chatmsg.ChatTextMsg;
import cn.xiaoneng.chatmsg.ChatVoiceMsg;
import cn.xiaoneng.utils.NtLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import xiaoneng.server.XNChatServer;

/**
 * The chat core that the UI calls: it keeps the site, the logged-in visitor and the current chat
 * session, sends the visitor's messages over the connection to the chat server and tells its
 * listeners what the server answers.
 */
public class XNChatSDK implements XNChatServer.Client {
    private static XNChatSDK instance;
    private final List<XNSDKCoreListener> listeners = new ArrayList<XNSDKCoreListener>();
    private String siteid;
    private String uid;
    private String uname;
    private String currentSessionid;
    private String currentSettingid;

    public static synchronized XNChatSDK getInstance() {
        if (instance == null) {
            instance = new XNChatSDK();
        }
        return instance;
    }

    /** Returns 0, or 1 when the site id is empty. */
    public int initSDK(Context context, String siteid, String appkey) {
        if (siteid == null || siteid.trim().length() == 0) {
            return 1;
        }
        GlobalParam.getInstance()._appContext = context.getApplicationContext();
        this.siteid = siteid;
        return 0;
    }

    /** Returns 0, or 1 when uid is empty. */
    public int login(String uid, String uname, int userlevel) {
        if (uid == null || uid.trim().length() == 0) {
            return 1;
        }
        this.uid = uid;
        this.uname = uname;
        return 0;
    }

    public int logout() {
        uid = null;
        uname = null;
        currentSessionid = null;
        return 0;
    }

    /**
     * The core keeps its sessions for the life of the process, so nothing is kept to rebuild
     * them from: always null.
     */
    public Map<String, Map<String, Object>> isNeedToReInit(Context context) {
        return null;
    }

    /** Opens the visitor's session with the reception group and makes it current; returns its id. */
    public String startChatBySettingid(String settingid) {
        String visitor = uid != null ? uid : "guest";
        XNChatServer.Session session = XNChatServer.getInstance().openSession(siteid, settingid, visitor, this);
        currentSessionid = session.chatsessionid;
        currentSettingid = settingid;
        return currentSessionid;
    }

    public void addListener(XNSDKCoreListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(XNSDKCoreListener listener) {
        listeners.remove(listener);
    }

    public int sendTextMessage(TextMessageBody body) {
        ChatTextMsg msg = new ChatTextMsg();
        msg.textmsg = body.textmsg;
        return send(msg, XNChatServer.TYPE_TEXT, body.textmsg);
    }

    public int sendPictureMessage(PictureMessageBody body) {
        ChatPictureMsg msg = new ChatPictureMsg();
        msg.picturelocal = body.picturelocal;
        msg.picturethumblocal = body.picturethumblocal;
        return send(msg, XNChatServer.TYPE_PICTURE, body.picturelocal);
    }

    public int sendVoiceMessage(VoiceMessageBody body) {
        ChatVoiceMsg msg = new ChatVoiceMsg();
        msg.voicelocal = body.voicelocal;
        msg.voicelength = body.voicelength;
        return send(msg, XNChatServer.TYPE_VOICE, body.voicelocal);
    }

    /** Sends to the current session; returns 0, or 1 when no session is open or the server refuses. */
    private int send(BaseMessage msg, String type, String content) {
        if (currentSessionid == null) {
            return 1;
        }
        msg.isSelfMsg = true;
        msg.uid = uid;
        msg.uname = uname;
        msg.msgtime = System.currentTimeMillis();
        msg.sessionid = currentSessionid;
        msg.settingid = currentSettingid;
        boolean sent = XNChatServer.getInstance().publish(currentSessionid, type, content);
        msg.sendstatus = sent ? BaseMessage.SS_SENDSUCCESS : BaseMessage.SS_SENDFAILED;
        show(currentSessionid, msg);
        return sent ? 0 : 1;
    }

    /** Sends a message that failed again, to its own session; returns 0, or 1 when the server refuses it again. */
    public int reSendMessage(BaseMessage msg) {
        String type = msg instanceof ChatPictureMsg ? XNChatServer.TYPE_PICTURE
                : msg instanceof ChatVoiceMsg ? XNChatServer.TYPE_VOICE : XNChatServer.TYPE_TEXT;
        String content = msg instanceof ChatPictureMsg ? ((ChatPictureMsg) msg).picturelocal
                : msg instanceof ChatVoiceMsg ? ((ChatVoiceMsg) msg).voicelocal : msg.textmsg;
        boolean sent = XNChatServer.getInstance().publish(msg.sessionid, type, content);
        msg.sendstatus = sent ? BaseMessage.SS_SENDSUCCESS : BaseMessage.SS_SENDFAILED;
        return sent ? 0 : 1;
    }

    public void sendLeaveMessage(LeaveMessageBody body) {
        XNChatServer.getInstance().leaveMessage(currentSettingid, uid, body.leavename, body.phonenumber, body.email, body.leavetext);
        for (XNSDKCoreListener listener : new ArrayList<XNSDKCoreListener>(listeners)) {
            listener.onLeaveMsgResult(0);
        }
    }

    public void sendStatisticalData(int nums) {
        XNChatServer.getInstance().countStatistic(nums);
    }

    @Override
    public void onMessage(String chatsessionid, String type, String content, String kfid, String kfname, long time) {
        NtLog.i_logic("收到消息 " + chatsessionid);
        BaseMessage msg;
        if (XNChatServer.TYPE_OFFLINE.equals(type)) {
            msg = new ChatSystemMsg();
            msg.msgsubtype = 661;
        } else {
            msg = new ChatTextMsg();
            msg.textmsg = content;
            msg.uid = kfid;
            msg.uname = kfname;
        }
        msg.msgtime = time;
        msg.sessionid = chatsessionid;
        msg.settingid = XNChatServer.getInstance().getSession(chatsessionid).settingid;
        msg.sendstatus = BaseMessage.SS_RECEIVESUCCESS;
        show(chatsessionid, msg);
    }

    private void show(String chatsessionid, BaseMessage msg) {
        for (XNSDKCoreListener listener : new ArrayList<XNSDKCoreListener>(listeners)) {
            listener.onChatShowMessage(chatsessionid, Collections.singletonList(msg), null, 0);
        }
    }
}
