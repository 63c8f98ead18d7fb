package cn.xiaoneng.uicore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.xiaoneng.activity.ChatActivity;
import cn.xiaoneng.activity.ShowAlbumActivity;
import cn.xiaoneng.uiapi.EPlusFunctionType;
import cn.xiaoneng.uiapi.FunctionSettingsBody;
import cn.xiaoneng.uiapi.OnPlusFunctionClickListener;
import cn.xiaoneng.coreapi.ChatParamsBody;
import cn.xiaoneng.coreapi.XNChatSDK;
import cn.xiaoneng.uiutils.XNUIUtils;

import com.xiaoneng.xnchatui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The UI side of the chat SDK: the data of each chat session, the current one, and the chat
 * window that shows it.
 */
public class XNSDKUICore {
    private static XNSDKUICore instance;
    private final Map<String, ChatSessionData> sessions = new HashMap<String, ChatSessionData>();
    private ChatSessionData current;
    private ChatActivity chatActivity;
    /** The app's views for custom messages (MSG_TYPE_CUSTOMMSG); null shows them as text. */
    public CustomMsgListener mCustomListener = null;
    public boolean showCard = false;
    public int closeChatSessionTime = 0;
    /** The app's own plus-function entries' clicks. */
    public OnPlusFunctionClickListener onPlusFunctionClickListener = null;

    public interface CustomMsgListener {
        /** Fills the app's custom view of a message with its fields (one a line of the text). */
        void setCustomViewFromDB(android.view.View view, int type, String[] fields);
    }

    public static synchronized XNSDKUICore getInstance() {
        if (instance == null) {
            instance = new XNSDKUICore();
        }
        return instance;
    }

    /** Sets the core up for the site and keeps the SDK configuration; returns the core's result (0 on success). */
    public int initSDK(Context context, String siteid, String appkey, int servertype, int reInit) {
        int result = XNChatSDK.getInstance().initSDK(context, siteid, appkey);
        if (result == 0) {
            XNUIUtils.saveXNSDKconfigsToSP(context);
            XNChatSDK.getInstance().addListener(XNSDKUIListener.getInstance());
        }
        return result;
    }

    /** Opens the visitor's session with the reception group and its chat window; 0 on success. */
    public int startChat(Context context, String settingid, String settingname, ChatParamsBody chatparams) {
        if (settingid == null || settingid.trim().length() == 0) {
            return 1;
        }
        String chatsessionid = XNChatSDK.getInstance().startChatBySettingid(settingid);
        getChatSessionAndChatData(context, false, true, chatsessionid, settingid, settingname, null, null, chatparams, ChatActivity.class);
        return 0;
    }

    /** Makes the session current, fills its data and, when openWindow is set, opens chatWindow for it. */
    public void getChatSessionAndChatData(Context context, boolean transfer, boolean openWindow, String chatsessionid, String settingid,
                                          String settingname, String kfid, String kfname, ChatParamsBody chatparams, Class<?> chatWindow) {
        current = getChatSessionData(chatsessionid);
        current.init(this, chatsessionid, settingid, settingname, kfid, kfname, chatparams);
        if (openWindow) {
            Intent intent = new Intent(context, chatWindow);
            intent.putExtra("chatsessionid", chatsessionid);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /** The data of the session, made on first use. */
    public synchronized ChatSessionData getChatSessionData(String chatsessionid) {
        ChatSessionData data = sessions.get(chatsessionid);
        if (data == null) {
            data = new ChatSessionData(this, chatsessionid, null, null, null, null, null);
            sessions.put(chatsessionid, data);
        }
        return data;
    }

    synchronized ChatSessionData findChatSessionData(String chatsessionid) {
        return chatsessionid == null ? current : sessions.get(chatsessionid);
    }

    public ChatSessionData getCurrentChatSessionData() {
        return current;
    }

    /** The chat input's plus-function entries: pick a picture and evaluate the chat. */
    public List<FunctionSettingsBody> getAllDefaultPlusFunctions(Context context) {
        List<FunctionSettingsBody> list = new ArrayList<FunctionSettingsBody>();
        FunctionSettingsBody picture = new FunctionSettingsBody();
        picture.functionIcon = R.drawable.pic_icon;
        picture.functionName = context.getString(R.string.xn_chat_picture);
        picture.plusFunctionType = EPlusFunctionType.DEFAULT_PICTRUE;
        picture.functionClass = ShowAlbumActivity.class;
        list.add(picture);
        FunctionSettingsBody evaluate = new FunctionSettingsBody();
        evaluate.functionIcon = R.drawable.chat_summary_style;
        evaluate.functionName = context.getString(R.string.xn_valuation);
        evaluate.plusFunctionType = EPlusFunctionType.DEFAULT_EVALUATE;
        evaluate.functionPosition = 1;
        list.add(evaluate);
        return list;
    }

    /** 0 when the activity holds all the permissions; else asks for them (request code) and returns 1. */
    public int getPermissions(Activity activity, int requestCode, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
                return 1;
            }
        }
        return 0;
    }

    /** The open chat window when it shows data, else null. */
    public ChatActivity getActivity(ChatSessionData data) {
        return chatActivity != null && data != null && data._chatWindowOpen ? chatActivity : null;
    }

    /** Called by the chat window when it opens (data) and closes (null). */
    public void setActivity(ChatActivity activity, ChatSessionData data) {
        if (data == null && chatActivity != activity) {
            return;
        }
        chatActivity = data == null ? null : activity;
        for (ChatSessionData d : sessions.values()) {
            d._chatWindowOpen = d == data;
        }
        if (data != null) {
            current = data;
            data._unReadMsgNum = 0;
        }
    }
}
