/*
 * Relays requests WeChat delivers through the ShareSDK handler base class; a get-message request
 * that carries a message starts this app's own launch screen.
 */
package com.lanvifen.studentshd.global.wxapi;

import android.content.Intent;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

public class WXEntryActivity extends WechatHandlerActivity {

	@Override
	public void onGetMessageFromWXReq(WXMediaMessage msg) {
		if (msg != null) {
			// getLaunchIntentForPackage on this app's own package name gives its launcher entry.
			Intent iLaunchMyself = getPackageManager().getLaunchIntentForPackage(getPackageName());
			startActivity(iLaunchMyself);
		}
		
	}

	@Override
	public void onShowMessageFromWXReq(WXMediaMessage msg) {
		if (msg != null && msg.mediaObject != null
	      && (msg.mediaObject instanceof WXAppExtendObject)) {
	      WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
	    }
	}
}
