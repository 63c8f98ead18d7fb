package cn.xiaoneng.chatmsg;

import java.util.Map;

import org.json.JSONObject;

/**
 * 语音消息: the recorded file, its web URLs (amr and mp3) and its length in seconds; morelength marks one longer than a minute.
 */
public class ChatVoiceMsg extends BaseMessage {
    public String voicelocal = null;
    public String voiceurl = null;
    public String voicemp3 = null;
    public boolean morelength = false;
    public int voicelength = 0;

    /** A voice of the server: its url and length in seconds; null without url. */
    public static ChatVoiceMsg createFromNET(String touserid, JSONObject params, long time, Map<String, String> map) {
        if (map.get("url") == null) return null;
        ChatVoiceMsg msg = fillFromNET(new ChatVoiceMsg(), touserid, params, time, map);
        msg.voiceurl = map.get("url");
        msg.voicelength = map.get("length") == null ? 0 : Integer.parseInt(map.get("length"));
        msg.morelength = msg.voicelength > 60;
        return msg;
    }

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
        copy.voicemp3 = ((ChatVoiceMsg) message).voicemp3;
        copy.voicelength = ((ChatVoiceMsg) message).voicelength;
        copy.morelength = ((ChatVoiceMsg) message).morelength;
        return copy;
    }
}
