package cn.xiaoneng.chatmsg;

import java.util.Map;

import org.json.JSONObject;

/**
 * 图片消息: the picture and its thumbnail as local files and web URLs, its type (e.g. "gif") and whether it is an emotion (1).
 */
public class ChatPictureMsg extends BaseMessage {
    public String picturelocal = null;
    public String picturethumblocal = null;
    public String picturesource = null;
    public String picturethumb = null;
    public String picturetype = "";
    public int isemotion = 0;

    /** A picture of the server: its thumbnail (url) and full picture (sourceurl); null without url. */
    public static ChatPictureMsg createFromNET(String touserid, JSONObject params, long time, Map<String, String> map) {
        if (map.get("url") == null) return null;
        ChatPictureMsg msg = fillFromNET(new ChatPictureMsg(), touserid, params, time, map);
        msg.picturethumb = map.get("url");
        msg.picturesource = map.get("sourceurl") != null ? map.get("sourceurl") : map.get("url");
        return msg;
    }

    public ChatPictureMsg() {
        msgtype = MSG_TYPE_PICTURE;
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
        if (!(message instanceof ChatPictureMsg)) {
            return null;
        }
        ChatPictureMsg copy = new ChatPictureMsg();
        copy.textmsg = message.textmsg;
        copy.picturelocal = ((ChatPictureMsg) message).picturelocal;
        copy.picturethumblocal = ((ChatPictureMsg) message).picturethumblocal;
        copy.picturesource = ((ChatPictureMsg) message).picturesource;
        copy.picturethumb = ((ChatPictureMsg) message).picturethumb;
        copy.picturetype = ((ChatPictureMsg) message).picturetype;
        copy.isemotion = ((ChatPictureMsg) message).isemotion;
        return copy;
    }
}
