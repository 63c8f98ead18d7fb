/*
 * Stand-in for ShareSDK's WeChat entry screen (cn.sharesdk.wechat.utils, not served): WeChat
 * starts the app's WXEntryActivity with a request; this reads it with the served WeChat open SDK
 * and hands the app's message to onGetMessageFromWXReq (WeChat asks for content) or
 * onShowMessageFromWXReq (WeChat shows content that came from the app), then closes.
 */
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WechatHandlerActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handle(intent);
        finish();
    }

    private void handle(Intent intent) {
        try {
            IWXAPI api = WXAPIFactory.createWXAPI(this, null, false);
            api.handleIntent(intent, this);
        } catch (Exception ignored) {
            // not a request of WeChat
        }
    }

    @Override
    public void onReq(BaseReq req) {
        if (req.getType() == ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX) {
            onGetMessageFromWXReq(new WXMediaMessage());
        } else if (req.getType() == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX) {
            onShowMessageFromWXReq(convert(((ShowMessageFromWX.Req) req).message));
        }
    }

    @Override
    public void onResp(BaseResp resp) {
    }

    private static WXMediaMessage convert(com.tencent.mm.opensdk.modelmsg.WXMediaMessage message) {
        WXMediaMessage msg = new WXMediaMessage();
        if (message != null && message.mediaObject instanceof com.tencent.mm.opensdk.modelmsg.WXAppExtendObject) {
            com.tencent.mm.opensdk.modelmsg.WXAppExtendObject from = (com.tencent.mm.opensdk.modelmsg.WXAppExtendObject) message.mediaObject;
            WXAppExtendObject obj = new WXAppExtendObject();
            obj.extInfo = from.extInfo;
            obj.filePath = from.filePath;
            msg.mediaObject = obj;
        }
        return msg;
    }

    /**
     * WeChat asks the app for content to send.
     */
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    /**
     * WeChat shows content that came from the app.
     */
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
