package cn.xiaoneng.chatmsg;

/**
 * 系统消息: what msgsubtype says happened (e.g. 663 an agent took the chat, 661 nobody is online,
 * 660 the visitor waits in a queue), with the agent's name in uname where there is one.
 */
public class ChatSystemMsg extends BaseMessage {
    public ChatSystemMsg() {
        msgtype = MSG_TYPE_SYSTEM;
    }

    /** The line that the chat window shows for the message: the agent's name, else the text. */
    public String creatSystemMsg2UI() {
        return uname != null ? uname : textmsg;
    }

    @Override
    public String toJSONString(BaseMessage message) {
        return null;
    }

    @Override
    public BaseMessage createByJSONString(String jsonStr) {
        return null;
    }

    @Override
    public BaseMessage clone(BaseMessage message) {
        if (!(message instanceof ChatSystemMsg)) {
            return null;
        }
        ChatSystemMsg copy = new ChatSystemMsg();
        copy.msgsubtype = message.msgsubtype;
        copy.uname = message.uname;
        copy.textmsg = message.textmsg;
        return copy;
    }
}
