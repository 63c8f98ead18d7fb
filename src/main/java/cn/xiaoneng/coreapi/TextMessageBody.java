package cn.xiaoneng.coreapi;

/**
 * A text message of the visitor.
 */
public class TextMessageBody {
    public String textmsg = null;
}
