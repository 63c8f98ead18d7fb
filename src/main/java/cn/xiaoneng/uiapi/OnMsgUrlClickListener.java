package cn.xiaoneng.uiapi;

/**
 * Told when the visitor clicks a link, e-mail address or number in a message.
 */
public interface OnMsgUrlClickListener {
    void onClickUrlorEmailorNumber(int type, String msg);
}
