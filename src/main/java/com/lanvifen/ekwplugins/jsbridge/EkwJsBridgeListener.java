package com.lanvifen.ekwplugins.jsbridge;

/**
 * 供外界监听EkwJsBridge行为的接口
 */
public interface EkwJsBridgeListener {
    /**
     * JS端发来的request前通知
     *
     * @param json JS发来的完整信息
     */
    public void onProxyRequest(String json);

    /**
     * 每次HTTP请求成功后通知
     *
     * @param sign 请求的URL
     * @param json 请求时发送的完整信息
     * @param re   服务器返回的正确结果
     */
    public void onProxySuccess(String sign, String json, String re);

    /**
     * 每次HTTP请求失败后通知
     *
     * @param sign    请求的URL
     * @param json    请求时发送的完整信息
     * @param errCode 错误码
     * @param re      返回的错误结果
     */
    public void onProxyFailed(String sign, String json, int errCode, String re);

    /**
     * 当签名过期时调用
     *
     * @param url     请求的URL
     * @param newSign 最新的sign值
     */
    public void onProxyExpired(String url, String newSign);


    /**
     * 处理自定义native事件，优先级高于本地event
     *
     * @param type 事件类型type
     * @param json 完整JSON数据
     * @return true，表示外界已完全消化该事件
     */
    public boolean customizedLocalEvent(String type, String json);
}
