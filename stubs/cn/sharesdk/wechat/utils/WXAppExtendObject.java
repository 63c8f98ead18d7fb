/*
 * Stand-in for ShareSDK's WeChat utilities (cn.sharesdk.wechat.utils, not served): the app data
 * (extInfo, a file path) that a message shared from this app carries back from WeChat.
 */
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {

    public String extInfo;
    public String filePath;
}
