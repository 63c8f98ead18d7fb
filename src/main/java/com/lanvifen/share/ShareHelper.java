/*
 * Starts ShareSDK with the application context instead of the passed context, so no shorter-lived
 * context is kept.
 */
package com.lanvifen.share;

import android.content.Context;

import cn.sharesdk.framework.ShareSDK;

/**
 * 分享初始化：隐私政策同意后由 Application 调用，之后各界面通过 ShareSDK 取得分享平台。
 */
public class ShareHelper {

    public static void init(Context context) {
        ShareSDK.initSDK(context.getApplicationContext());
    }
}
