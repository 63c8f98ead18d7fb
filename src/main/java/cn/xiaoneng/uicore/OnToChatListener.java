package cn.xiaoneng.uicore;

/**
 * 一些自定义响应事件的回调接口
 */
public  interface OnToChatListener {

    /**
     * 当需要修改关闭按钮的功能时调用
     */
    void onSetBackButtonFunc();

    /**
     * 设置输入框中的文字
     * @param msg 要放入输入框的内容
     */
    void onSetMsgInEditText(String msg);

    /**
     * 当需要修改结束按钮的功能时调用
     */
    void onSetFinishButtonFunc();

    /**
     * 用户发语音的时候通知停止音乐的播放
     */
    void onNotityStopVoice();

}
