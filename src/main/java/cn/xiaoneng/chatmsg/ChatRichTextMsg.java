/*
 * Builds a rich-text message from the parsed server fields. fillFromNET sets the shared fields,
 * then title, desc, image and url are copied from the map, each null when its key is absent.
 */
package cn.xiaoneng.chatmsg;

import java.util.Map;

import org.json.JSONObject;

/**
 * 图文消息: a title, a description and an image that link to url.
 */
public class ChatRichTextMsg extends BaseMessage {
    public String title = null;
    public String desc = null;
    public String image = null;
    public String url = null;

    /**
     * isHistory is not read, so live and history messages are built the same way.
     */
    public static ChatRichTextMsg createFromNET(String touserid, JSONObject params, long time, Map<String, String> map, boolean isHistory) {
        ChatRichTextMsg msg = fillFromNET(new ChatRichTextMsg(), touserid, params, time, map);
        msg.title = map.get("title");
        msg.desc = map.get("desc");
        msg.image = map.get("image");
        msg.url = map.get("url");
        return msg;
    }

    public ChatRichTextMsg() {
        msgtype = MSG_TYPE_RICHTEXT;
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
        // Any other message type yields null. Only the four own fields are copied; the copy's base
        // fields keep their defaults.
        if (!(message instanceof ChatRichTextMsg)) {
            return null;
        }
        ChatRichTextMsg copy = new ChatRichTextMsg();
        copy.title = ((ChatRichTextMsg) message).title;
        copy.desc = ((ChatRichTextMsg) message).desc;
        copy.image = ((ChatRichTextMsg) message).image;
        copy.url = ((ChatRichTextMsg) message).url;
        return copy;
    }
}
