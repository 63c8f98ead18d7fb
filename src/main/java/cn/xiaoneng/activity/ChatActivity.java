package cn.xiaoneng.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.xiaoneng.adapter.ChatMsgAdapter;
import cn.xiaoneng.chatmsg.BaseMessage;
import cn.xiaoneng.chatsession.ChatScene;
import cn.xiaoneng.coreapi.ChatBaseUser;
import cn.xiaoneng.uicore.ChatSessionData;
import cn.xiaoneng.uicore.OnToChatListener;
import cn.xiaoneng.uicore.XNSDKUICore;
import cn.xiaoneng.uicore.XNSDKUIListener;
import cn.xiaoneng.uiview.FaceRelativeLayout;

import com.xiaoneng.xnchatui.R;

import java.util.List;

/**
 * The chat window of one session (extra "chatsessionid"): its messages, the input panel (text,
 * voice, emotions, plus-functions), and the entries to send a picture and to leave a message.
 */
public class ChatActivity extends Activity implements OnToChatListener {
    private ChatSessionData data;
    private ChatMsgAdapter adapter;
    /** Where a goods card would show; this window shows none, so it stays hidden. */
    public FrameLayout fl_Showgoods;
    private TextView title;
    private FaceRelativeLayout face;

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
        // The input panel (text, voice, emotions, plus-functions) works once the kept messages show.
        data._LocalOrHistoryMsgReady = true;
        face = findViewById(R.id.xn_chat_face);
        face.init();
        XNSDKUIListener.getInstance()._OnToChatListener = this;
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

    /** The draft (text or voice mode) is kept with the session for the next opening. */
    @Override
    protected void onPause() {
        face.saveView();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        XNSDKUICore.getInstance().setActivity(this, null);
        if (XNSDKUIListener.getInstance()._OnToChatListener == this) {
            XNSDKUIListener.getInstance()._OnToChatListener = null;
        }
        super.onDestroy();
    }

    /** A voice being recorded stops the voice message playing. */
    @Override
    public void onNotityStopVoice() {
        adapter.stopVoice();
    }

    @Override
    public void onSetMsgInEditText(String msg) {
        face.mEditTextContent.setText(msg);
    }

    // This window has no back or finish button of its own to change.
    @Override
    public void onSetBackButtonFunc() {
    }

    @Override
    public void onSetFinishButtonFunc() {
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
