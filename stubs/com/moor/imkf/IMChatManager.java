/*
 * Stand-in for the 7moor IM core (com.moor.imkf, not served) and its customer-service server:
 * keeps each visitor's conversation for an access id in this process, answers every message of the
 * visitor with a message of the customer service (delivered later on the main thread, as a server's
 * answer would be), and counts the answers that no chat screen has shown yet.
 */
package com.moor.imkf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.moor.imkf.model.entity.FromToMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IMChatManager {
    public static final String PREFS = "moor_imkf";
    public static final String KEY_INIT_FOR_UNREAD = "initForUnread";
    /** How long the customer service takes to answer. */
    public static final long REPLY_DELAY_MS = 1000;

    public interface HttpUnReadListen {
        void getUnRead(int count);
    }

    public interface OnMessageListener {
        void onMessage(FromToMessage message);
    }

    /** One visitor's conversation with the customer service of one access id. */
    public static class Conversation {
        public final String userName;
        public final String userIcon;
        public final String otherParams;
        public final List<FromToMessage> messages = new ArrayList<>();

        Conversation(String userName, String userIcon, String otherParams) {
            this.userName = userName;
            this.userIcon = userIcon;
            this.otherParams = otherParams;
        }
    }

    private static IMChatManager instance;
    private final Map<String, Conversation> conversations = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Conversation current;
    private OnMessageListener listener;

    public static synchronized IMChatManager getInstance() {
        if (instance == null) {
            instance = new IMChatManager();
        }
        return instance;
    }

    /** Opens (or reopens) the conversation of userId with accessId and makes it the current one. */
    public Conversation init(Context context, String accessId, String userName, String userId, String userIcon, String otherParams) {
        String key = accessId + "/" + userId;
        current = conversations.get(key);
        if (current == null) {
            current = new Conversation(userName, userIcon, otherParams);
            conversations.put(key, current);
        }
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_INIT_FOR_UNREAD, true).apply();
        return current;
    }

    public Conversation getConversation() {
        return current;
    }

    /** Receives the customer service's answers; null when no chat screen shows them. */
    public void setOnMessageListener(OnMessageListener listener) {
        this.listener = listener;
    }

    /** Stops the answers going to listener, unless another chat screen has since taken them. */
    public void removeOnMessageListener(OnMessageListener listener) {
        if (this.listener == listener) this.listener = null;
    }

    /** Sends the visitor's text; the customer service answers it shortly after. */
    public FromToMessage sendMessage(String text) {
        final Conversation conversation = current;
        FromToMessage sent = new FromToMessage(FromToMessage.USER_TYPE_VISITOR, text);
        conversation.messages.add(sent);
        final String answer = "您好，已收到您的问题“" + text + "”，客服正在处理。";
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                FromToMessage reply = new FromToMessage(FromToMessage.USER_TYPE_AGENT, answer);
                reply.unread = true;
                conversation.messages.add(reply);
                if (listener != null && conversation == current) {
                    listener.onMessage(reply);
                }
            }
        }, REPLY_DELAY_MS);
        return sent;
    }

    /** Marks the current conversation's answers as shown. */
    public void markRead() {
        if (current == null) return;
        for (FromToMessage message : current.messages) {
            message.unread = false;
        }
    }

    /** Answers, through listen on the main thread, how many answers userId has not seen yet. */
    public void getMsgUnReadCountFromService(String accessId, String userName, String userId, final HttpUnReadListen listen) {
        Conversation conversation = conversations.get(accessId + "/" + userId);
        int count = 0;
        if (conversation != null) {
            for (FromToMessage message : conversation.messages) {
                if (message.unread) count++;
            }
        }
        final int unread = count;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listen.getUnRead(unread);
            }
        });
    }
}
