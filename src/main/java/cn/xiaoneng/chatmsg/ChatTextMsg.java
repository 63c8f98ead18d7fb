package cn.xiaoneng.chatmsg;

import cn.xiaoneng.chatsession.MessageRouter;

import java.util.Map;

import org.json.JSONObject;

/**
 * 文本消息
 */
public class ChatTextMsg extends BaseMessage {
    /** The robot's kind of answer: 0 plain, 2 related question, 3 hot question, 4 menu. */
    public int systype = 0;
    public boolean isSendRobotQueue = false;
    public boolean isrobotlink = false;
    public boolean xnlink = false;
    public String clicktext = null;
    public String clicktext2 = null;
    /** A link card: the text before the link, the link, and the card's title, description and image. */
    public boolean isCard = false;
    public boolean onlyUrl = false;
    public String foreContent = null;
    public String cUrl = null;
    public String cardTitle = null;
    public String description = null;
    public String imageurl = null;
    /** Layout of a custom message (MSG_TYPE_CUSTOMMSG), 0 for plain text. */
    public int customResId = 0;

    /** A text of the server (XML element msg); null without text. */
    public static ChatTextMsg createFromNET(String touserid, JSONObject params, long time, Map<String, String> map, MessageRouter router, boolean isHistory) {
        if (map.get("msg") == null) return null;
        ChatTextMsg msg = fillFromNET(new ChatTextMsg(), touserid, params, time, map);
        msg.textmsg = map.get("msg");
        return msg;
    }

    public ChatTextMsg() {
        msgtype = MSG_TYPE_TEXT;
    }

    @Override
    public String toJSONString(BaseMessage message) {
        return null;
    }

    @Override
    public BaseMessage createByJSONString(String jsonStr) {
        return null;
    }

    /** Copies the message's own fields; the base fields keep their defaults, as in ChatFileMsg. */
    @Override
    public BaseMessage clone(BaseMessage message) {
        if (!(message instanceof ChatTextMsg)) {
            return null;
        }
        ChatTextMsg src = (ChatTextMsg) message;
        ChatTextMsg copy = new ChatTextMsg();
        copy.textmsg = message.textmsg;
        copy.systype = src.systype;
        copy.isSendRobotQueue = src.isSendRobotQueue;
        copy.isrobotlink = src.isrobotlink;
        copy.xnlink = src.xnlink;
        copy.clicktext = src.clicktext;
        copy.clicktext2 = src.clicktext2;
        copy.isCard = src.isCard;
        copy.onlyUrl = src.onlyUrl;
        copy.foreContent = src.foreContent;
        copy.cUrl = src.cUrl;
        copy.cardTitle = src.cardTitle;
        copy.description = src.description;
        copy.imageurl = src.imageurl;
        copy.customResId = src.customResId;
        return copy;
    }
}
