package cn.xiaoneng.coreapi;

/**
 * A text message of the visitor.
 */
public class TextMessageBody {
    public String textmsg = null;
    public int fontsize = 0;
    /** e.g. "0x000000" */
    public String color = null;
    public boolean italic = false;
    public boolean bold = false;
    public boolean underline = false;
    /** Sent to the robot rather than to an agent. */
    public boolean isrobert = false;
    /** What the visitor is still typing: sent ahead to the agent, not shown. */
    public boolean ispredict = false;
}
