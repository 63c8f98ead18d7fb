package cn.xiaoneng.coreapi;

/**
 * A user of a chat: the visitor or a customer-service agent.
 */
public class ChatBaseUser {
    public String uid = null;
    public String uname = null;
    public String usericon = null;
    public String usericonlocal = null;
    /** The user's status in the chat; for an agent see ChatKFUser. */
    public int status = 0;

    /** Copies name, icon and status from now into kept where they differ; true when one did. */
    static boolean mergeBase(ChatBaseUser kept, ChatBaseUser now) {
        boolean changed = false;
        if (now.uname != null && !now.uname.equals(kept.uname)) {
            kept.uname = now.uname;
            changed = true;
        }
        if (now.usericon != null && !now.usericon.equals(kept.usericon)) {
            kept.usericon = now.usericon;
            changed = true;
        }
        if (now.status != kept.status) {
            kept.status = now.status;
            changed = true;
        }
        return changed;
    }
}
