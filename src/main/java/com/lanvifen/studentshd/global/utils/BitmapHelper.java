package com.lanvifen.studentshd.global.utils;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 图片: image loading and drawables (BitmapUtils) under the names these callers use.
 */
public class BitmapHelper extends BitmapUtils {

    /** An avatar or icon from its address, shown round, with the placeholder meanwhile. */
    public static void displayImage(Context context, ImageView view, String url, int placeholder) {
        displayCircleImage(context, view, url, placeholder);
    }

    public static DisplayImageOptions circleDisplayOptions(int placeholder) {
        return buildCircleOptions(placeholder);
    }

    public static DisplayImageOptions displayOptions(int placeholder) {
        return buildRoundedOptions(placeholder);
    }

    public static BitmapDrawable getDrawable(Context context, int resId) {
        return loadDrawable(context, resId);
    }

    public static BitmapDrawable loadDrawableFromResource(Context context, int resId) {
        return loadDrawable(context, resId);
    }
}
