package cn.xiaoneng.coreapi;

import android.content.Context;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.xiaoneng.chatcore.GlobalParam;
import cn.xiaoneng.chatcore.XNSDKCore;
import cn.xiaoneng.chatsession.ChatSession;
import cn.xiaoneng.coreutils.XNHttpUitls;
import cn.xiaoneng.chatmsg.BaseMessage;
import cn.xiaoneng.chatmsg.ChatPictureMsg;
import cn.xiaoneng.chatmsg.ChatSystemMsg;
import cn.xiaoneng.chatmsg.ChatTextMsg;
import cn.xiaoneng.chatmsg.ChatVoiceMsg;
import cn.xiaoneng.utils.NtLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import xiaoneng.server.XNChatServer;

/**
 * The chat core that the UI calls: it keeps the site, the logged-in visitor and the current chat
 * session, sends the visitor's messages over the connection to the chat server and tells its
 * listeners what the server answers.
 */
public class XNChatSDK extends XNSDKCore implements XNChatServer.Client {
    private static XNChatSDK instance;
    private final List<XNSDKCoreListener> listeners = new ArrayList<XNSDKCoreListener>();
    private String siteid;
    private String uid;
    private String uname;
    private String currentSessionid;
    private String currentSettingid;
    /** The chat session of each setting (its scene and users); the messages go through the server stand-in. */
    private final Map<String, ChatSession> chatSessions = new HashMap<String, ChatSession>();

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
        GlobalParam.getInstance()._siteid = siteid;
        return 0;
    }

    /** Returns 0, or 1 when uid is empty. */
    public int login(String uid, String uname, int userlevel) {
        if (uid == null || uid.trim().length() == 0) {
            return 1;
        }
        this.uid = uid;
        this.uname = uname;
        GlobalParam.getInstance()._uid = uid;
        GlobalParam.getInstance()._uname = uname;
        GlobalParam.getInstance()._userlevel = userlevel;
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
        if (!chatSessions.containsKey(settingid)) {
            chatSessions.put(settingid, new ChatSession(this, true, currentSessionid, null, settingid, null, session.kfid, session.kfname));
        }
        return currentSessionid;
    }

    /** The chat session of the setting, or null when no chat with it was started. */
    public ChatSession findChatSessionBySettingid(String settingid) {
        return chatSessions.get(settingid);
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
        if (body.ispredict) {
            // What the visitor is typing goes ahead to the agent; it is no message of the chat.
            return currentSessionid != null && XNChatServer.getInstance().predict(currentSessionid, body.textmsg) ? 0 : 1;
        }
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

    /** A system message of the visitor (e.g. 662: the visitor asks the robot for a human agent). */
    public int sendSystemMessage(SystemMessageBody body) {
        ChatSystemMsg msg = new ChatSystemMsg();
        msg.msgsubtype = body.msgsubtype;
        if (currentSessionid == null) {
            return 1;
        }
        return XNChatServer.getInstance().publish(currentSessionid, XNChatServer.TYPE_SYSTEM,
                body.msgsubtype + (body.textmsg == null ? "" : " " + body.textmsg)) ? 0 : 1;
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

    @Override
    public void getGoodsInfo(final String settingid, String goodsShowUrl, boolean isSetting, boolean cardtype) {
        XNHttpUitls.getInstance().doGet(goodsShowUrl, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what != 10) return;
                ChatSession session = chatSessions.get(settingid);
                if (session != null) {
                    session._goodsinfojson = (String) msg.obj;
                    session._toGetAgain = false;
                }
                for (XNSDKCoreListener listener : new ArrayList<XNSDKCoreListener>(listeners)) {
                    listener.onGotGoodsInfo(session == null ? null : session.getChatSessionId(), (String) msg.obj);
                }
            }
        });
    }

    @Override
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
