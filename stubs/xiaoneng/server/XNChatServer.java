/*
 * Stand-in for the XiaoNeng chat server and the connection to it (the SDK's MQTT transport), which
 * can't be had here. It takes the place of that connection inside the process: it opens one chat
 * session per visitor and reception group (setting id), keeps every message of the session, has
 * the reception group's agent answer each visitor message a second later (on the main thread, as a
 * server's answer arrives; agents' ids carry the marker "_ISME9754_T2D_" that the SDK reads), and
 * keeps the messages that visitors leave and the statistics counters. A group can be set offline:
 * then nobody answers and the visitor is told so, to leave a message instead.
 */
package xiaoneng.server;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XNChatServer {
    public static final String TYPE_TEXT = "text";
    public static final String TYPE_PICTURE = "picture";
    public static final String TYPE_VOICE = "voice";
    /** A system message of the visitor (its subtype as content, then its text if any, e.g. "662" ask for a human agent, "53 4" a score of 4); not answered. */
    public static final String TYPE_SYSTEM = "system";
    /** Told to the visitor instead of an answer while nobody of the group is online. */
    public static final String TYPE_OFFLINE = "offline";
    /** How long the agent takes to answer. */
    public static final long ANSWER_DELAY_MS = 1000;

    /** The visitor's side of the connection. */
    public interface Client {
        void onMessage(String chatsessionid, String type, String content, String kfid, String kfname, long time);
    }

    public static class Message {
        public final String fromUid;
        public final String type;
        public final String content;

        Message(String fromUid, String type, String content) {
            this.fromUid = fromUid;
            this.type = type;
            this.content = content;
        }
    }

    public static class Session {
        public final String chatsessionid;
        public final String settingid;
        public final String uid;
        public final String kfid;
        public final String kfname;
        public final List<Message> messages = new ArrayList<>();
        /** What the visitor is typing now. */
        public String typing;
        Client client;

        Session(String chatsessionid, String settingid, String uid) {
            this.chatsessionid = chatsessionid;
            this.settingid = settingid;
            this.uid = uid;
            this.kfid = settingid + "_ISME9754_T2D_kf";
            this.kfname = "客服" + (settingid.hashCode() & 0xff);
        }
    }

    public static class LeftMessage {
        public final String settingid, uid, name, phone, email, text;

        LeftMessage(String settingid, String uid, String name, String phone, String email, String text) {
            this.settingid = settingid;
            this.uid = uid;
            this.name = name;
            this.phone = phone;
            this.email = email;
            this.text = text;
        }
    }

    private static XNChatServer instance;
    private final Map<String, Session> sessions = new HashMap<>();
    private final List<LeftMessage> leftMessages = new ArrayList<>();
    private final Map<Integer, Integer> statistics = new HashMap<>();
    private final java.util.Set<String> offlineGroups = new java.util.HashSet<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int nextSession = 1;

    public static synchronized XNChatServer getInstance() {
        if (instance == null) {
            instance = new XNChatServer();
        }
        return instance;
    }

    /** The visitor's session with the reception group, opened on first use; the client gets the answers. */
    public synchronized Session openSession(String siteid, String settingid, String uid, Client client) {
        for (Session s : sessions.values()) {
            if (s.settingid.equals(settingid) && s.uid.equals(uid)) {
                s.client = client;
                return s;
            }
        }
        Session s = new Session(siteid + "_cs" + nextSession++, settingid, uid);
        s.client = client;
        sessions.put(s.chatsessionid, s);
        if (offlineGroups.contains(settingid)) {
            deliver(s, TYPE_OFFLINE, null, 0);
        }
        return s;
    }

    public synchronized void setGroupOnline(String settingid, boolean online) {
        if (online) offlineGroups.remove(settingid);
        else offlineGroups.add(settingid);
    }

    public synchronized Session getSession(String chatsessionid) {
        return sessions.get(chatsessionid);
    }

    /** Takes a visitor's message; false for an unknown session. */
    public synchronized boolean publish(String chatsessionid, String type, String content) {
        final Session s = sessions.get(chatsessionid);
        if (s == null) return false;
        s.messages.add(new Message(s.uid, type, content));
        if (TYPE_SYSTEM.equals(type)) {
            return true;
        }
        if (offlineGroups.contains(s.settingid)) {
            deliver(s, TYPE_OFFLINE, null, 0);
        } else {
            deliver(s, TYPE_TEXT, answer(type, content), ANSWER_DELAY_MS);
        }
        return true;
    }

    /** What the visitor is typing, shown to the agent ahead; false for an unknown session. */
    public synchronized boolean predict(String chatsessionid, String text) {
        Session s = sessions.get(chatsessionid);
        if (s == null) return false;
        s.typing = text;
        return true;
    }

    private void deliver(final Session s, final String type, final String content, long delay) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (content != null) {
                    synchronized (XNChatServer.this) {
                        s.messages.add(new Message(s.kfid, type, content));
                    }
                }
                if (s.client != null) {
                    s.client.onMessage(s.chatsessionid, type, content, s.kfid, s.kfname, System.currentTimeMillis());
                }
            }
        }, delay);
    }

    private static String answer(String type, String content) {
        if (TYPE_PICTURE.equals(type)) {
            return "已收到您的图片 " + new File(content).getName();
        }
        if (TYPE_VOICE.equals(type)) {
            return "已收到您的语音 " + new File(content).getName();
        }
        return "您好，您说的“" + content + "”已收到，请稍候。";
    }

    public synchronized void leaveMessage(String settingid, String uid, String name, String phone, String email, String text) {
        leftMessages.add(new LeftMessage(settingid, uid, name, phone, email, text));
    }

    public synchronized List<LeftMessage> getLeftMessages() {
        return new ArrayList<>(leftMessages);
    }

    public synchronized void countStatistic(int id) {
        Integer n = statistics.get(id);
        statistics.put(id, n == null ? 1 : n + 1);
    }
}
