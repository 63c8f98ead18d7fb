/*
 * Static helpers that hand a URL and an ImageView to the universal-image-loader singleton, always
 * with memory and disk caching on; loadWithOptions can add one placeholder drawable for the
 * loading, empty-URI and failure states.
 */
package com.lanvifen.studentshd.global.utils.image.loader;

import android.content.Context;
import android.widget.ImageView;

import com.lanvifen.worklib.plugin.imageloader.ImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 图片加载: the homework library's pictures shown with universal-image-loader; enabled options put
 * their placeholder up while loading and on failure.
 */
public class ImageLoaderHelper {

    public static void load(Context context, ImageView imageView, String url) {
        ImageLoader.getInstance().displayImage(url, imageView, baseOptions().build());
    }

    public static void loadWithOptions(Context context, ImageView imageView, String url, ImageOptions options) {
        DisplayImageOptions.Builder builder = baseOptions();
        // A null or disabled options object, or one with no placeholder, keeps the plain cached
        // options, the same as load.
        if (options != null && options.isEnabled() && options.getPlaceholder() != null) {
            int placeholder = options.getPlaceholder();
            // One drawable covers all three states, so a blank or failing URL still shows the
            // placeholder.
            builder.showImageOnLoading(placeholder).showImageForEmptyUri(placeholder).showImageOnFail(placeholder);
        }
        ImageLoader.getInstance().displayImage(url, imageView, builder.build());
    }

    /**
     * A fresh builder on each call, so adding placeholders never changes the options of another
     * call.
     */
    private static DisplayImageOptions.Builder baseOptions() {
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true);
    }
}
