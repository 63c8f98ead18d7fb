package cn.xiaoneng.chatmsg;

/**
 * 语音消息: the recorded file, its web URL and its length in seconds.
 */
public class ChatVoiceMsg extends BaseMessage {
    public String voicelocal = null;
    public String voiceurl = null;
    public int voicelength = 0;

    public ChatVoiceMsg() {
        msgtype = MSG_TYPE_VOICE;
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
        if (!(message instanceof ChatVoiceMsg)) {
            return null;
        }
        ChatVoiceMsg copy = new ChatVoiceMsg();
        copy.textmsg = message.textmsg;
        copy.voicelocal = ((ChatVoiceMsg) message).voicelocal;
        copy.voiceurl = ((ChatVoiceMsg) message).voiceurl;
        copy.voicelength = ((ChatVoiceMsg) message).voicelength;
        return copy;
    }
}
