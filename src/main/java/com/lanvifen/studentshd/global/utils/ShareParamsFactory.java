/*
 * Builds ShareSDK Platform.ShareParams for the app's share targets and checks whether a platform's
 * client app is installed. Each generic builder sets a fixed group of fields: a web page, a typed
 * share, a title link, a title link with site info, or one joined text with a picture. The
 * per-platform methods at the end only pick one of these builders, in identical build and create
 * pairs. They pass their arguments through in the builder's order.
 */
package com.lanvifen.studentshd.global.utils;

import android.content.Context;

import cn.sharesdk.framework.Platform;

import com.lanvifen.studentshd.R;

/**
 * 功能描述：分享的实体类封装
 */
public class ShareParamsFactory {
    /**
     * 社交应用的网页分享
     */

    public static Platform.ShareParams createWebPageParams(String title, String webPageUrl, String imagePath, String text) {
        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setTitle(title);//标题
        shareParams.setUrl(webPageUrl);//url
        shareParams.setImageUrl(imagePath);//线上图片
        shareParams.setText(text);
        // A web page share carries the title, URL, image and text together.
        shareParams.setShareType(Platform.SHARE_WEBPAGE);//分享类型：网页
        return shareParams;
    }

    /**
     * 社交应用的分享
     */

    public static Platform.ShareParams createShareParams(String title, String text, String titleUrl, String imagePath, int shareType) {
        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setTitle(title);//标题
        shareParams.setText(text);//内容,图文分享的内容
        // Example: SHARE_TEXT leaves out both image and URL, SHARE_WEBPAGE sets both, and any
        // other type sets the image but not the URL.
        if (shareType != Platform.SHARE_TEXT) {
            shareParams.setImageUrl(imagePath);//线上图片
        }
        if (shareType == Platform.SHARE_WEBPAGE) {
            shareParams.setUrl(titleUrl); //url,网页分享时才设置
        }
        shareParams.setShareType(shareType);//分享类型
        return shareParams;
    }


    /**
     * 已安装应用的网页分享
     */
    public static Platform.ShareParams createWebShareParams(String title, String webPageUrl, String imagePath, String text) {
        // Sets the same fields as createWebPageParams.
        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setTitle(title);//标题
        shareParams.setUrl(webPageUrl);//url
        shareParams.setImageUrl(imagePath);//线上图片
        shareParams.setText(text);
        shareParams.setShareType(Platform.SHARE_WEBPAGE);//分享类型：网页
        return shareParams;
    }

    /**
     * 带标题链接的分享（链接地址，图片，title）
     */

    public static Platform.ShareParams createTitleUrlParams(String title, String titleUrl, String imagePath, String text) {
        // Unlike the web page builders, no share type is set here.
        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setTitle(title);
        shareParams.setTitleUrl(titleUrl); //标题链接地址
        shareParams.setImageUrl(imagePath);//线上图片
        shareParams.setText(text);//内容,图文分享的内容
        return shareParams;
    }

    /**
     * 判断平台客户端是否已安装，未安装时给出提示
     */

    public static boolean isPlatformAvailable(Context context, Platform platform) {
        // The toast appears only when the client is not valid; the result is returned either way.
        boolean clientValid = platform.isClientValid();
        if (!clientValid) {
            ToastUtil.getInstance().showToast(context, context.getResources().getString(R.string.share_platform_invalid));
        }
        return clientValid;
    }



    /**
     * 带站点信息的分享
     */

    public static Platform.ShareParams createSiteParams(String title, String titleUrl, String imagePath, String text) {
        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setTitle(title);//标题
        shareParams.setTitleUrl(titleUrl); //标题链接地址
        shareParams.setText(text);//内容,图文分享的内容
        shareParams.setImageUrl(imagePath);//线上图片
        // The title and its link are reused as the site name and site URL.
        shareParams.setSite(title);//站点  这里就是传标题
        shareParams.setSiteUrl(titleUrl);//站点连接地址  这里就是传url
        return shareParams;
    }


    /**
     * 文本分享
     */

    public static Platform.ShareParams createTextParams(String text1, String text2, String text3, String imagePath, String text) {
        Platform.ShareParams shareParams = new Platform.ShareParams();
        // Joined as text1 + text2 + "-" + text + text3; for example "A", "B", "D" and text "C"
        // give "AB-CD". No title or share type is set.
        shareParams.setText(text1 + text2 + "-" + text + text3);//内容,图文分享的内容
        shareParams.setImageUrl(imagePath);//线上图片
        return shareParams;
    }


    // ---- the params of each platform, under the names their callers use ----

    /** QQ: a title linking to the page. */
    public static Platform.ShareParams buildQQParams(String title, String url, String imagePath, String text) {
        return createTitleUrlParams(title, url, imagePath, text);
    }

    public static Platform.ShareParams createQQParams(String title, String url, String imagePath, String text) {
        return createTitleUrlParams(title, url, imagePath, text);
    }

    /** QZone: the title linking to the page, with the site. */
    public static Platform.ShareParams buildQZoneParams(String title, String url, String imagePath, String text) {
        // QZone gets the title link plus the site fields from createSiteParams.
        return createSiteParams(title, url, imagePath, text);
    }

    public static Platform.ShareParams createQZoneParams(String title, String url, String imagePath, String text) {
        return createSiteParams(title, url, imagePath, text);
    }

    /** WeChat and its moments: a web page. */
    public static Platform.ShareParams buildWechatParams(String title, String url, String imagePath, String text) {
        return createWebPageParams(title, url, imagePath, text);
    }

    public static Platform.ShareParams createWechatParams(String title, String url, String imagePath, String text) {
        return createWebPageParams(title, url, imagePath, text);
    }

    public static Platform.ShareParams buildWechatMomentsParams(String title, String url, String imagePath, String text) {
        // Moments use createWebShareParams, which fills the same fields as the WeChat builder.
        return createWebShareParams(title, url, imagePath, text);
    }

    public static Platform.ShareParams createWechatMomentsParams(String title, String url, String imagePath, String text) {
        return createWebShareParams(title, url, imagePath, text);
    }

    /** Alipay: the given share type. */
    public static Platform.ShareParams buildAlipayParams(String title, String text, String url, String imagePath, int shareType) {
        // Arguments are passed in createShareParams order, so url is used only for SHARE_WEBPAGE.
        return createShareParams(title, text, url, imagePath, shareType);
    }

    /** Weibo: one text (weibo title, title, text, link) with the picture. */
    public static Platform.ShareParams buildSinaWeiboParams(String weiboTitle, String title, String url, String imagePath, String text) {
        // Parameters line up as text1 = weiboTitle, text2 = title and text3 = url, so the text
        // reads weiboTitle + title + "-" + text + url, with the link at the end.
        return createTextParams(weiboTitle, title, url, imagePath, text);
    }

    public static Platform.ShareParams createWeiboParams(String weiboTitle, String title, String url, String imagePath, String text) {
        return createTextParams(weiboTitle, title, url, imagePath, text);
    }

    /** Whether the platform's app is installed (told to the pupil when not). */
    public static boolean checkClientValid(Context context, Platform platform) {
        return isPlatformAvailable(context, platform);
    }

    public static boolean checkPlatformValid(Context context, Platform platform) {
        return isPlatformAvailable(context, platform);
    }
}
