package cn.xiaoneng.coreapi;

/**
 * A system message of the visitor's side, e.g. 662 the visitor asks the robot for a human agent.
 */
public class SystemMessageBody {
    public int msgsubtype = 0;
}
