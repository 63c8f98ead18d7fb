/*
 * Stand-in for ShareSDK (cn.sharesdk, not served), a share service: one share platform (WeChat,
 * QQ, Weibo, ...). Its client counts as valid when the platform's app is installed on the device.
 * The share service itself can't be reached here: a share through an installed client reports what
 * it was given (the share's fields, by name) back to the listener as its result, on the main thread;
 * without the client it reports an error.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {

    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;

    public static final int ACTION_SHARE = 9;

    private PlatformActionListener listener;

    public abstract String getName();

    /**
     * The package of the platform's app.
     */
    protected abstract String getClientPackage();

    public boolean isClientValid() {
        Context context = ShareSDK.getContext();
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(getClientPackage(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(final ShareParams params) {
        final PlatformActionListener target = listener;
        if (target == null) {
            return;
        }
        final boolean valid = isClientValid();
        final HashMap<String, Object> given = params.fields();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (valid) {
                    target.onComplete(Platform.this, ACTION_SHARE, given);
                } else {
                    target.onError(Platform.this, ACTION_SHARE,
                            new IllegalStateException("the " + getName() + " client is not installed"));
                }
            }
        });
    }

    /**
     * What one share carries.
     */
    public static class ShareParams {
        private String title;
        private String titleUrl;
        private String text;
        private String url;
        private String imageUrl;
        private String imagePath;
        private Bitmap imageData;
        private int shareType;
        private String site;
        private String siteUrl;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setImageData(Bitmap imageData) {
            this.imageData = imageData;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setSite(String site) {
            this.site = site;
        }

        public void setSiteUrl(String siteUrl) {
            this.siteUrl = siteUrl;
        }

        /** The fields that were set, by name. */
        HashMap<String, Object> fields() {
            HashMap<String, Object> map = new HashMap<>();
            Object[] values = {title, titleUrl, text, url, imageUrl, imagePath, imageData, shareType == 0 ? null : shareType, site, siteUrl};
            String[] names = {"title", "titleUrl", "text", "url", "imageUrl", "imagePath", "imageData", "shareType", "site", "siteUrl"};
            for (int i = 0; i < names.length; i++) {
                if (values[i] != null) {
                    map.put(names[i], values[i]);
                }
            }
            return map;
        }
    }
}
