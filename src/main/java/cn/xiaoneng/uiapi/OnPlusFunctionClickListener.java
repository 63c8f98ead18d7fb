package cn.xiaoneng.uiapi;

/**
 * The app's own entries of the chat input's plus-function panel (EPlusFunctionType.SELFDEFINE).
 */
public interface OnPlusFunctionClickListener {
    void onPlusFunctionClick(String functionName);
}
