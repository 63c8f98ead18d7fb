package cn.xiaoneng.coreapi;

/**
 * A user of a chat: the visitor or a customer-service agent.
 */
public class ChatBaseUser {
    public String uid = null;
    public String uname = null;
    public String usericon = null;
    public String usericonlocal = null;
}
