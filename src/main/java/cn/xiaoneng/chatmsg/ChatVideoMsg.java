package cn.xiaoneng.chatmsg;

/**
 * 视频消息: the video as web URL and local file, and its first frame as local file and web URL.
 */
public class ChatVideoMsg extends BaseMessage {
    public String videourl = null;
    public String videolocal = null;
    public String picturelocal = null;
    public String pictureurl = null;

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
