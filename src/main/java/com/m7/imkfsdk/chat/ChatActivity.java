/*
 * Shows the customer-service conversation as a list of plain strings in the form "sender：text".
 * onCreate first adds the conversation's existing messages, then registers as the message listener
 * so new messages are appended. onDestroy unregisters it. Sent text is trimmed, passed to
 * sendMessage, and the message it returns is shown. Messages are marked read on each resume and
 * for each incoming message while the screen is resumed.
 */
package com.m7.imkfsdk.chat;

import android.app.Activity;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.m7.imkfsdk.R;
import com.m7.imkfsdk.databinding.YkfsdkTitlebarBinding;
import com.moor.imkf.IMChatManager;
import com.moor.imkf.model.entity.FromToMessage;

/**
 * The customer-service conversation: its messages, an input and a send button. The customer
 * service's messages count as read while this screen shows them.
 */
public class ChatActivity extends Activity implements IMChatManager.OnMessageListener {
    /**
     * KfStartHelper fills these keys when it starts this screen.
     */
    public static final String EXTRA_USER_NAME = "userName";
    public static final String EXTRA_OPEN_BROWSER = "openBrowser";

    private ArrayAdapter<String> adapter;
    private EditText input;
    private String userName;
    private boolean resumed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ykfsdk_kf_activity_chat);
        userName = getIntent().getStringExtra(EXTRA_USER_NAME);
        // Links are enabled when the extra is missing.
        final boolean openBrowser = getIntent().getBooleanExtra(EXTRA_OPEN_BROWSER, true);
        YkfsdkTitlebarBinding titlebar = YkfsdkTitlebarBinding.bind(findViewById(R.id.chat_titlebar));
        titlebar.titlebarName.setText(R.string.ykfsdk_online_service);
        titlebar.titlebarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                // Set on every row, because convertView may be reused. It must come before
                // setText, since the auto-link mask takes effect when text is set.
                row.setAutoLinkMask(openBrowser ? Linkify.WEB_URLS : 0);
                row.setText(getItem(position));
                return row;
            }
        };
        ((ListView) findViewById(R.id.chat_list)).setAdapter(adapter);
        input = findViewById(R.id.chat_input);
        Button send = findViewById(R.id.chat_send);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                // Blank or whitespace-only input sends nothing and is left in the box.
                if (text.isEmpty()) return;
                show(IMChatManager.getInstance().sendMessage(text));
                input.setText("");
            }
        });
        // History is shown before the listener is registered, so it is added first.
        IMChatManager.Conversation conversation = IMChatManager.getInstance().getConversation();
        for (FromToMessage message : conversation.messages) {
            show(message);
        }
        IMChatManager.getInstance().setOnMessageListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While paused, arriving messages are shown but not marked read until the next onResume.
        resumed = true;
        IMChatManager.getInstance().markRead();
    }

    @Override
    protected void onPause() {
        resumed = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops the manager from calling this screen after it is destroyed.
        IMChatManager.getInstance().removeOnMessageListener(this);
        super.onDestroy();
    }

    @Override
    public void onMessage(FromToMessage message) {
        show(message);
        if (resumed) IMChatManager.getInstance().markRead();
    }

    private void show(FromToMessage message) {
        // Visitor messages carry the visitor's name; every other user type is labelled as the
        // online service.
        String who = FromToMessage.USER_TYPE_VISITOR.equals(message.userType)
                ? userName : getString(R.string.ykfsdk_online_service);
        adapter.add(who + "：" + message.message);
    }
}
