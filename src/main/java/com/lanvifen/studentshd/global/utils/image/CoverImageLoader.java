/*
 * Loads a pupil's avatar into an ImageView through the shared universal-image-loader instance,
 * using one set of circle display options built once with the default head drawable.
 */
package com.lanvifen.studentshd.global.utils.image;

import android.widget.ImageView;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.utils.BitmapUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 头像加载: a pupil's avatar shown round, with the default head while loading or when it fails.
 */
public class CoverImageLoader {
    private static CoverImageLoader instance;
    /**
     * Built once per instance, so every loadAvatar call reuses these same options.
     */
    private final DisplayImageOptions avatarOptions = BitmapUtils.buildCircleOptions(R.drawable.center_normal_head);

    public static CoverImageLoader getInstance() {
        // Created on the first call and returned on each later one.
        if (instance == null) {
            instance = new CoverImageLoader();
        }
        return instance;
    }

    public void loadAvatar(ImageView imageView, String url) {
        ImageLoader.getInstance().displayImage(url, imageView, avatarOptions);
    }
}
