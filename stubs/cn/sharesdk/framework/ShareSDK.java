/*
 * Stand-in for ShareSDK (cn.sharesdk, not served), a share service: keeps the application
 * context and hands out the platforms by name.
 */
package cn.sharesdk.framework;

import android.content.Context;

import com.mob.MobSDK;

import cn.sharesdk.alipay.friends.Alipay;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

    public static void initSDK(Context context) {
        MobSDK.init(context);
    }

    public static void stopSDK(Context context) {
    }

    static Context getContext() {
        return MobSDK.getContext();
    }

    /**
     * Only these six names give a platform in this stub; ShareSDK itself knows many more
     * platforms.
     */
    public static Platform getPlatform(String name) {
        if (Wechat.NAME.equals(name)) {
            return new Wechat();
        } else if (WechatMoments.NAME.equals(name)) {
            return new WechatMoments();
        } else if (QQ.NAME.equals(name)) {
            return new QQ();
        } else if (QZone.NAME.equals(name)) {
            return new QZone();
        } else if (SinaWeibo.NAME.equals(name)) {
            return new SinaWeibo();
        } else if (Alipay.NAME.equals(name)) {
            return new Alipay();
        }
        return null;
    }
}
