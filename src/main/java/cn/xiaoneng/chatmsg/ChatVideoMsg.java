package cn.xiaoneng.chatmsg;

import java.util.Map;

import org.json.JSONObject;

/**
 * 视频消息: the video as web URL and local file, and its first frame as local file and web URL.
 */
public class ChatVideoMsg extends BaseMessage {
    public String videourl = null;
    public String videolocal = null;
    public String picturelocal = null;
    public String pictureurl = null;
    /** How the video was uploaded: "2" a short video recorded in the chat, whose thumbnail arrives first. */
    public String uploadreturntype = null;

    /** A video of the server: its url and thumbnail (picurl); null without url. */
    public static ChatVideoMsg createFromNET(String touserid, JSONObject params, long time, Map<String, String> map) {
        if (map.get("url") == null) return null;
        ChatVideoMsg msg = fillFromNET(new ChatVideoMsg(), touserid, params, time, map);
        msg.videourl = map.get("url");
        msg.pictureurl = map.get("picurl");
        return msg;
    }

    public ChatVideoMsg() {
        msgtype = MSG_TYPE_VIDEO;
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
        if (!(message instanceof ChatVideoMsg)) {
            return null;
        }
        ChatVideoMsg copy = new ChatVideoMsg();
        copy.videourl = ((ChatVideoMsg) message).videourl;
        copy.videolocal = ((ChatVideoMsg) message).videolocal;
        copy.picturelocal = ((ChatVideoMsg) message).picturelocal;
        copy.pictureurl = ((ChatVideoMsg) message).pictureurl;
        return copy;
    }
}
