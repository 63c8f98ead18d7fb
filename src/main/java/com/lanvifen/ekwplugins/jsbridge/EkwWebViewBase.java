package com.lanvifen.ekwplugins.jsbridge;

import com.lanvifen.ekwplugins.utils.EkwCallBack;

import java.util.Map;

public interface EkwWebViewBase {

    /**
     * 设置WebViewListener，用来处理WebView相关的回调
     *
     * @param listener 自定义Listener
     */
    public void setWebViewListener(EkwWebViewListener listener);

    /**
     * 加载URL
     *
     * @param url web地址
     */
    public void loadURL(String url);


    /**
     * 加载URL、并指定携带的键值对参数
     *
     * @param url    web地址
     * @param header 键值对信息
     */
    public void loadURL(String url, Map<String, String> header);

    /**
     * 加载数据
     *
     * @param value 数据
     */
    public void loadData(String value);

    /**
     * 停止加载
     */
    public void stopLoad();

    /**
     * onResume对应
     */
    public void onResume();

    /**
     * onPause对应
     */
    public void onPause();

    /**
     * onDestroy对应
     */
    public void onDestroy();

    /**
     * 清缓存
     */
    public void clearData();

    /**
     * 设置显示隐藏
     *
     * @param visibility 可选View.GONE/VISIBLE/INVISIBLE
     */
    public void setVisibility(int visibility);

    /**
     * 获取浏览器UA
     */
    public String getUserAgent();

    /**
     * 是否可以后退
     *
     * @return 后退
     */
    public boolean canGoBack();

    /**
     * 后退操作
     *
     * @return 后退
     */
    public boolean back();

    /**
     * 重新加载当前页面
     */
    public void reload();

    /********************************** 以下方法用来和web通信 **********************************/

    /**
     * 向JS层发送消息
     *
     * @param data JSON字符串，JS层解析对应字段
     */
    public void send(String data);


    /**
     * 发送消息
     *
     * @param callback 回调名
     * @param data     数据
     */
    public void send(String callback, String data, EkwCallBack eKwCallBack);

    /**
     * 发送消息
     *
     * @param callback 回调名
     * @param data     数据
     */
    public void send(String callback, String data);

    /**
     * 向web发送window消息
     */
    public void sendWindow(String data);

    /**
     * 注册JS接口
     */
    public void addJsInterface(String interfaceName, EkwJsBridge.EkwLocalEventHandle object);

    /**
     * With https on, a secure page loads no plain-http content.
     */
    public void setHttps(boolean useHttps);

    /**
     * Requests under domain (host and path, no scheme) are answered from the files under
     * resourcePath when the file is there.
     */
    public void setLocalData(String domain, String resourcePath);

}
