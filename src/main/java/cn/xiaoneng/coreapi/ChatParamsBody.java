package cn.xiaoneng.coreapi;

/**
 * Settings of one chat window: the visitor's head icon, how links open, the goods and the page that started it.
 */
public class ChatParamsBody {
    public String headurl = null;
    public String headlocaldir = null;
    /** Text that, found in a message, becomes a link handed to the app (XNSDKListener.onClickMatchedStr). */
    public String matchstr = null;
    public int clickurltoshow_type = 0;
    public ItemParamsBody itemparams = null;
    public String startPageTitle = null;
    public String startPageUrl = null;
    public String chatWindowClassName = null;

    @Override
    public String toString() {
        return "ChatParamsBody{headurl=" + headurl + ", clickurltoshow_type=" + clickurltoshow_type + "}";
    }
}
