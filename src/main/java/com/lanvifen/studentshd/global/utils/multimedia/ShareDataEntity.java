/*
 * Holds the content of one share (candidate titles, description, page link, image URL, local image
 * path, bitmap and a Weibo prefix) and turns it into ShareSDK Platform.ShareParams for Wechat,
 * Wechat moments, QQ, QZone or Sina Weibo. Callers fill it through the setters, and then
 * ShareHelper.share calls the create method that matches the chosen platform. Each create method
 * picks a title at random through getTitleIndex, which also stores the drawn index in titleIndex.
 */
package com.lanvifen.studentshd.global.utils.multimedia;

import android.graphics.Bitmap;

import cn.sharesdk.framework.Platform;

import com.lanvifen.studentshd.global.utils.LogUtils;

import java.util.List;
import java.util.Random;

public class ShareDataEntity {

    private static final String TAG = "ShareDataEntity";
    private String weibotitle = "";
    private List<String> title = null;
    /**
     * Last index drawn by getTitleIndex; it stays 0 until the first draw.
     */
    private int titleIndex = 0;
    private String pic = null;
    private String picpath = null;
    private String descript = null;
    private String pageurl = null;
    private Bitmap bitmap;

    //返回0-title.size()-1之间的随机数
    public int getTitleIndex() {
        // The title list must be non-null and non-empty, because nextInt(0) throws
        // IllegalArgumentException. With three titles the result is 0, 1 or 2. Each call draws
        // again, so two calls can return different indexes.
        titleIndex = new Random().nextInt(title.size());
        LogUtils.d(TAG, "jt——>titleIndex=" + titleIndex + "——>title=" + title.get(titleIndex));
        return titleIndex;
    }

    public List<String> getTitle() {
        return title;
    }

    public void setTitle(List<String> title) {
        this.title = title;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getPicpath() {
        return picpath;
    }

    public void setPicpath(String picpath) {
        this.picpath = picpath;
    }

    public String getDescript() {
        return descript;
    }

    public void setDescript(String descript) {
        this.descript = descript;
    }

    public String getPageurl() {
        return pageurl;
    }

    public void setPageurl(String pageurl) {
        this.pageurl = pageurl;
    }

    public String getWeibotitle() {
        return weibotitle;
    }

    public void setWeibotitle(String weibotitle) {
        this.weibotitle = weibotitle;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Platform.ShareParams createWechatParams() {
        Platform.ShareParams shareParams = new Platform.ShareParams();
        // Image bytes and local path are set only when present, and an empty picpath is skipped.
        // The image URL is always passed, even when it is null.
        shareParams.setTitle(title.get(getTitleIndex()));
        shareParams.setText(descript);
        shareParams.setUrl(pageurl);
        if (bitmap != null) {
            shareParams.setImageData(bitmap);
        }
        if (picpath != null && !picpath.equals("")) {
            shareParams.setImagePath(picpath);
        }
        shareParams.setImageUrl(pic);
        shareParams.setShareType(Platform.SHARE_WEBPAGE);
        return shareParams;
    }

    public Platform.ShareParams createWechatTimelineParams() {
        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setTitle(title.get(getTitleIndex()));
        shareParams.setText(descript);
        shareParams.setUrl(pageurl);
        // Unlike createWechatParams, bitmap and picpath are passed as they are, null or empty
        // values included.
        shareParams.setImageData(bitmap);
        shareParams.setImagePath(picpath);
        shareParams.setImageUrl(pic);
        shareParams.setShareType(Platform.SHARE_WEBPAGE);
        return shareParams;
    }

    public Platform.ShareParams createQQParams() {
        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setTitle(title.get(getTitleIndex()));
        // QQ takes the link through the title URL rather than setUrl, and no share type is set.
        shareParams.setTitleUrl(pageurl);
        shareParams.setText(descript);
        shareParams.setImageUrl(pic);
        shareParams.setImagePath(picpath);
        return shareParams;
    }

    public Platform.ShareParams createQZoneParams() {
        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setTitle(title.get(getTitleIndex()));
        shareParams.setTitleUrl(pageurl);
        shareParams.setText(descript);
        shareParams.setImageUrl(pic);
        shareParams.setImagePath(picpath);
        // The site name reuses the index drawn for the title above, so both show the same title
        // entry.
        shareParams.setSite(title.get(titleIndex));
        shareParams.setSiteUrl(pageurl);
        return shareParams;
    }

    public Platform.ShareParams createSinaWeiboParams() {
        Platform.ShareParams shareParams = new Platform.ShareParams();
        // Weibo gets one combined text: prefix, title, a dash, then description. For example,
        // "Tip: " + "My song" + "-" + "Listen" gives "Tip: My song-Listen". ShareHelper.share
        // appends pageurl to the description beforehand, so the link travels inside this text.
        shareParams.setText(weibotitle + title.get(getTitleIndex()) + "-" + descript);
        shareParams.setImageUrl(pic);
        if (picpath != null && !picpath.equals("")) {
            shareParams.setImagePath(picpath);
        }
        return shareParams;
    }

    public static String getTAG() {
        return TAG;
    }
}
