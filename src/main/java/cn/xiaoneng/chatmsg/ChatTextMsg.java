package cn.xiaoneng.chatmsg;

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
        ChatTextMsg copy = new ChatTextMsg();
        copy.textmsg = message.textmsg;
        return copy;
    }
}
