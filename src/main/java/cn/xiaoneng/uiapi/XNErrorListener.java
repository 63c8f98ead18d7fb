package cn.xiaoneng.uiapi;

/**
 * Told of the chat SDK's error codes.
 */
public interface XNErrorListener {
    void onErrorCode(int errorcode);
}
