package cn.xiaoneng.chatmsg;

/**
 * 文本消息
 */
public class ChatTextMsg extends BaseMessage {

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
