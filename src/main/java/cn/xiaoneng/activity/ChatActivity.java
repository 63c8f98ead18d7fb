package cn.xiaoneng.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.xiaoneng.adapter.ChatMsgAdapter;
import cn.xiaoneng.chatmsg.BaseMessage;
import cn.xiaoneng.chatsession.ChatScene;
import cn.xiaoneng.coreapi.ChatBaseUser;
import cn.xiaoneng.coreapi.TextMessageBody;
import cn.xiaoneng.coreapi.XNChatSDK;
import cn.xiaoneng.uicore.ChatSessionData;
import cn.xiaoneng.uicore.XNSDKUICore;

import com.xiaoneng.xnchatui.R;

import java.util.List;

/**
 * The chat window of one session (extra "chatsessionid"): its messages, the text input, and the
 * entries to send a picture and to leave a message.
 */
public class ChatActivity extends Activity {
    private ChatSessionData data;
    private ChatMsgAdapter adapter;
    /** Where a goods card would show; this window shows none, so it stays hidden. */
    public FrameLayout fl_Showgoods;
    private TextView title;
    private EditText input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xn_activity_chat);
        data = XNSDKUICore.getInstance().getChatSessionData(getIntent().getStringExtra("chatsessionid"));
        XNSDKUICore.getInstance().setActivity(this, data);
        title = findViewById(R.id.xn_chat_title);
        title.setText(data._settingname);
        fl_Showgoods = findViewById(R.id.xn_chat_goods);
        adapter = new ChatMsgAdapter(this, data, 0, this);
        adapter.setShowMsgNum(data.ui_wholemsglist.size());
        ((ListView) findViewById(R.id.xn_chat_list)).setAdapter(adapter);
        input = findViewById(R.id.xn_chat_input);
        findViewById(R.id.xn_chat_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                if (text.length() == 0) return;
                TextMessageBody body = new TextMessageBody();
                body.textmsg = text;
                if (XNChatSDK.getInstance().sendTextMessage(body) == 0) {
                    input.setText("");
                }
            }
        });
        findViewById(R.id.xn_chat_picture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ChatActivity.this, ShowAlbumActivity.class));
            }
        });
        findViewById(R.id.xn_chat_leavemsg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                data.isInternalPageCoverChatWindow = true;
                startActivity(new Intent(ChatActivity.this, LeaveMsgActivity.class));
            }
        });
    }

    @Override
    protected void onDestroy() {
        XNSDKUICore.getInstance().setActivity(this, null);
        super.onDestroy();
    }

    public void onChatShowMessage(String chatSessionId, List<BaseMessage> msgs, BaseMessage errMsg, int dialogid) {
        if (!chatSessionId.equals(data._chatsessionid)) return;
        // The session data already holds the messages (XNSDKUIListener adds them).
        adapter.setShowMsgNum(data.ui_wholemsglist.size());
        adapter.notifyDataSetChanged();
    }

    public void onUserJoinChat(String kfname, String kfid, ChatBaseUser user, boolean isonline) {
        data._kfid = kfid;
        data._kfname = kfname;
        title.setText(kfname);
    }

    public void onUserLeaveChat(String kfname, String kfid, ChatBaseUser user) {
        title.setText(data._settingname);
    }

    public void onUserInfoChanged(String kfname, String kfid, ChatBaseUser user) {
        title.setText(kfname);
    }

    public void onLeaveMsgResult(int status) {
        Toast.makeText(this, status == 0 ? R.string.xn_leavemsg_sent : R.string.xn_toast_sendfail, Toast.LENGTH_SHORT).show();
    }

    public void onError(int errorno) {
        Toast.makeText(this, getString(R.string.xn_toast_sendfail) + " " + errorno, Toast.LENGTH_SHORT).show();
    }

    // The core reports these for features that this window does not show (connection, greeting,
    // evaluation, typing hints, goods cards).
    public void onInitResult(String chatSessionId, int status) {
    }

    public void onStartChatResult(String chatSessionId, int status) {
    }

    public void onConnectResult(String chatSessionId, int status, int online, int isgreeting) {
    }

    public void onChatSceneChanged(String chatSessionId, ChatScene scene) {
    }

    public void onInvitedEvaluate(String chatSessionId, String reason) {
    }

    public void onUserInputing(String chatSessionId, String username) {
    }

    public void onGetedGoodsInfo(String result) {
    }
}
