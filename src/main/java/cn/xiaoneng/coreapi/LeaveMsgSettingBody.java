package cn.xiaoneng.coreapi;

/**
 * One field of the leave-message form as the reception group sets it: its title, whether it shows (1) and whether it must be filled in (1).
 */
public class LeaveMsgSettingBody {
    public String title = null;
    public int required = 0;
    public int show = 1;
}
