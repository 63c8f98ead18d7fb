package cn.xiaoneng.chatmsg;

/**
 * 图片消息: the picture and its thumbnail, local files or web URLs.
 */
public class ChatPictureMsg extends BaseMessage {
    public String picturelocal = null;
    public String picturethumblocal = null;
    public String pictureurl = null;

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
        copy.pictureurl = ((ChatPictureMsg) message).pictureurl;
        return copy;
    }
}
