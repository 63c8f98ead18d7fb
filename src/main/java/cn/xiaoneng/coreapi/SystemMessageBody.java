package cn.xiaoneng.coreapi;

/**
 * A system message of the visitor's side, e.g. 662 the visitor asks the robot for a human agent,
 * 53 the visitor evaluates the chat.
 */
public class SystemMessageBody {
    public int msgsubtype = 0;
    /** What the message carries besides its subtype (53: the score), or null. */
    public String textmsg = null;
}
