package cn.xiaoneng.coreapi;

/**
 * A message left for the customer service while nobody answers.
 */
public class LeaveMessageBody {
    public String leavename = null;
    public String phonenumber = null;
    public String email = null;
    public String leavetext = null;
    public String parentpagetitle = null;
    public String parentpageurl = null;
}
