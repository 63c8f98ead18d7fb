/*
 * Web page activity that loads the address given in the "url" extra, turning it into mMainUrl with
 * StringUtils2.buildRequestUrl and no extra parameters. On resume it reloads the page once when
 * mHasOpenNewActivity is set, then clears the flag. Any key press clears mIsAppDo before the base
 * class handles it.
 */
package com.lanvifen.studentshd.main.webpage;

import android.view.KeyEvent;

import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.StringUtils2;
import com.lanvifen.studentshd.main.activity.base.BaseLanvifenWebViewAct;

/**
 * 内部跳转的Act
 */

public class IntentDataWebAct extends BaseLanvifenWebViewAct {

	private String url;

	@Override
	protected void initViews() {
		super.initViews();
		url = getIntent().getStringExtra("url");
		mMainUrl = StringUtils2.buildRequestUrl(this,url, new String[]{}, new String[]{});
		LogUtils.error("customizedLocalEvent","json===8==========>"+mMainUrl);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared after the reload, so returning again without opening another
		// activity does not reload.
		if(mHasOpenNewActivity){
			mWebView.reload();
			mHasOpenNewActivity = false;
		}
	}

	@Override
	public boolean customizedLocalEvent(String eventName, String json) {
		return super.customizedLocalEvent(eventName, json);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		mIsAppDo=false;
		return super.onKeyDown(keyCode, event);
	}
}
