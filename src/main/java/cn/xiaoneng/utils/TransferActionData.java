package cn.xiaoneng.utils;

/**
 * Parameters of a session that another reception group hands over.
 */
public class TransferActionData {
    /** The session being handed over. */
    public String sessionid = null;
    /** The reception group (setting id) that takes the session. */
    public String transferUserId = null;
}
