/*
 * Handles share requests from a web page hosted by BaseWebViewFragment. customizedLocalEvent
 * handles three event types itself and hands the rest to the parent. can_share tells the page
 * whether a platform's client is usable, sharePage parses the share data and starts the share, and
 * removeHistory navigates up. The parsed data is kept in shareEntity, so ShareActionListener can
 * later send success or fail to the callback the page named. On resume, if jumped is set, the page
 * is sent gobackCB and the flag is cleared.
 */
package com.lanvifen.studentshd.main.fragment.base_nav;

import androidx.navigation.Navigation;

import cn.sharesdk.alipay.friends.Alipay;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lanvifen.dataparser.json.JsonParser;
import com.lanvifen.studentshd.global.utils.JsonParseUtil;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.ShareParamsFactory;
import com.lanvifen.studentshd.global.utils.StringUtils2;
import com.lanvifen.studentshd.global.utils.ToastUtil;
import com.lanvifen.studentshd.intellexercise.entity.IntellShareEntity;

import java.util.HashMap;

public class BaseShareWebFragment extends BaseWebViewFragment {
    /**
     * Overwritten by each sharePage event, so a result goes to the callback of the most recent
     * share; it is set to null when parsing fails.
     */
    private IntellShareEntity shareEntity;

    @Override
    public void onResume() {
        super.onResume();
        // jumped is cleared even when webView is null, so gobackCB is sent at most once each time
        // the flag is set.
        if (webView != null && jumped) {
            webView.send("gobackCB");
        }
        jumped = false;
    }

    @Override
    public boolean customizedLocalEvent(String type, final String json) {
        LogUtils.error(tag, "jt——>" + "type=" + type + "——>" + "json=" + json);
        // true tells the caller this class consumed the event; other types return whatever the
        // parent returns.
        boolean isLocal = true;
        switch (type) {
            case "can_share":
                // The availability check and removeHistory are posted to the UI thread; sharePage
                // runs on the calling thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        checkShareAvailable(json);
                    }
                });
                break;
            case "sharePage":
                shareFromJson(json);
                break;
            case "removeHistory":
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Finds the navigation controller through loadingView, so that view must
                        // sit inside a navigation host or the lookup throws.
                        Navigation.findNavController(loadingView).navigateUp();
                    }
                });
                break;
            default:
                isLocal = super.customizedLocalEvent(type, json);
                break;
        }
        return isLocal;
    }

    private void checkShareAvailable(String json) {
        // Reads the page's callback name and the platform type; an unrecognised type sends no
        // reply at all.
        String callback = JsonParseUtil.getStringByKey(json, "callback");
        String shareType = JsonParseUtil.getStringByKey(json, "type");
        Platform platform;
        switch (shareType) {
            case "share_wechatmoments":
                platform = ShareSDK.getPlatform(WechatMoments.NAME);
                // isClientValid decides the reply: status true if that platform's client can be
                // used, false otherwise, and each later case repeats this for its own platform.
                if (platform.isClientValid()) {
                    webView.send(callback, "{\"status\":\"true\"}");
                } else {
                    webView.send(callback, "{\"status\":\"false\"}");
                }
                break;
            case "share_alipay":
                platform = ShareSDK.getPlatform(Alipay.NAME);
                if (platform.isClientValid()) {
                    webView.send(callback, "{\"status\":\"true\"}");
                } else {
                    webView.send(callback, "{\"status\":\"false\"}");
                }
                break;
            case "share_qq":
                platform = ShareSDK.getPlatform(QQ.NAME);
                if (platform.isClientValid()) {
                    webView.send(callback, "{\"status\":\"true\"}");
                } else {
                    webView.send(callback, "{\"status\":\"false\"}");
                }
                break;
            case "share_sinaweibo":
                platform = ShareSDK.getPlatform(SinaWeibo.NAME);
                if (platform.isClientValid()) {
                    webView.send(callback, "{\"status\":\"true\"}");
                } else {
                    webView.send(callback, "{\"status\":\"false\"}");
                }
                break;
            case "share_wechat":
                platform = ShareSDK.getPlatform(Wechat.NAME);
                if (platform.isClientValid()) {
                    webView.send(callback, "{\"status\":\"true\"}");
                } else {
                    webView.send(callback, "{\"status\":\"false\"}");
                }
                break;
            case "share_qzone":
                platform = ShareSDK.getPlatform(QZone.NAME);
                if (platform.isClientValid()) {
                    webView.send(callback, "{\"status\":\"true\"}");
                } else {
                    webView.send(callback, "{\"status\":\"false\"}");
                }
                break;
            default:
                break;
        }
    }


    private static String withVersion(String url) {
        // Passes a single pair, key v with value 1.6.1, to StringUtils2.appendParams.
        return StringUtils2.appendParams(url, new String[]{"v"}, new String[]{"1.6.1"});
    }

    private void shareFromJson(String json) {
        // A null result stops here and leaves shareEntity null, so later listener events send
        // nothing to the page.
        shareEntity = JsonParser.fromJson(json, IntellShareEntity.class);
        if (shareEntity == null) return;
        switch (shareEntity.getType()) {
            case "share_wechatmoments":
                Platform wechatMoment = ShareSDK.getPlatform(WechatMoments.NAME);
                // When isPlatformAvailable returns false, nothing is shared and the page gets no
                // reply.
                if (ShareParamsFactory.isPlatformAvailable(activity, wechatMoment)) {
                    // A new listener is made for each share, and it reports through the
                    // shareEntity field rather than any state of its own.
                    wechatMoment.setPlatformActionListener(new ShareActionListener());
                    // The version is added to the URL's query. Only the Alipay branch sends the URL
                    // unchanged.
                    wechatMoment.share(ShareParamsFactory.createWebPageParams(shareEntity.getTitle(), withVersion(shareEntity.getUrl()), shareEntity.getImageURL(), shareEntity.getDescript()));
                }
                break;
            case "share_wechat":
                Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                if (ShareParamsFactory.isPlatformAvailable(activity, wechat)) {
                    wechat.setPlatformActionListener(new ShareActionListener());
                    // Takes the same four fields as the moments branch, but through
                    // createWebShareParams instead of createWebPageParams.
                    wechat.share(ShareParamsFactory.createWebShareParams(shareEntity.getTitle(), withVersion(shareEntity.getUrl()), shareEntity.getImageURL(), shareEntity.getDescript()));
                }
                break;
            case "share_qq":
                Platform platform = ShareSDK.getPlatform(QQ.NAME);
                if (ShareParamsFactory.isPlatformAvailable(activity, platform)) {
                    platform.setPlatformActionListener(new ShareActionListener());
                    platform.share(ShareParamsFactory.createTitleUrlParams(shareEntity.getTitle(), withVersion(shareEntity.getUrl()), shareEntity.getImageURL(), shareEntity.getDescript()));
                }
                break;
            case "share_qzone":
                platform = ShareSDK.getPlatform(QZone.NAME);
                if (ShareParamsFactory.isPlatformAvailable(activity, platform)) {
                    platform.setPlatformActionListener(new ShareActionListener());
                    platform.share(ShareParamsFactory.createSiteParams(shareEntity.getTitle(), withVersion(shareEntity.getUrl()), shareEntity.getImageURL(), shareEntity.getDescript()));
                }
                break;
            case "share_sinaweibo":
                platform = ShareSDK.getPlatform(SinaWeibo.NAME);
                if (ShareParamsFactory.isPlatformAvailable(activity, platform)) {
                    platform.setPlatformActionListener(new ShareActionListener());
                    // Weibo is the only branch that also passes the separate Weibo title ahead of
                    // the usual fields.
                    platform.share(ShareParamsFactory.createTextParams(shareEntity.getWeiboTitle(), shareEntity.getTitle(), withVersion(shareEntity.getUrl()), shareEntity.getImageURL(), shareEntity.getDescript()));
                }
                break;
            case "share_alipay":
                platform = ShareSDK.getPlatform(Alipay.NAME);
                if (ShareParamsFactory.isPlatformAvailable(activity, platform)) {
                    platform.setPlatformActionListener(new ShareActionListener());
                    // Alipay passes the description before the URL, uses the URL without the
                    // version, and adds a fixed 4.
                    platform.share(ShareParamsFactory.createShareParams(shareEntity.getTitle(), shareEntity.getDescript(), shareEntity.getUrl(), shareEntity.getImageURL(), 4));
                }
                break;
            default:
                break;
        }
    }


    /**
     * Complete and error both show a toast and report to the page; cancel only reports fail, with
     * no toast.
     */
    private class ShareActionListener implements PlatformActionListener {
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            LogUtils.error(tag, "fx分享成功");
            ToastUtil.getInstance().showToast(activity, "分享成功");
            sendShareResult(true);
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            LogUtils.error(tag, "fx分享失败");
            ToastUtil.getInstance().showToast(activity, "分享失败");
            sendShareResult(false);
        }

        @Override
        public void onCancel(Platform platform, int i) {
            LogUtils.error(tag, "fx取消分享");
            sendShareResult(false);
        }
    }

    private void sendShareResult(boolean res) {
        // shareEntity is null after a failed parse, and webView may be null when the share result
        // arrives; in either case no result is sent.
        if (shareEntity != null && webView != null) {
            String callback = shareEntity.getCallBack();
            if (res) {
                webView.send(callback, "{\"status\":\"success\"}");
            } else {
                webView.send(callback, "{\"status\":\"fail\"}");
            }
        }
    }
}
