/*
 * Universal Image Loader displayer that shows each loaded bitmap as a circle by wrapping it in a
 * RoundedDrawable with the configured inset.
 */
package com.lanvifen.studentshd.global.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class RoundedBitmapDisplayer implements BitmapDisplayer {

    /** Inset subtracted from the circle radius, in pixels */
    protected final int borderWidth;

    /**
     * An inset of 0 lets the circle touch the shorter side of the view.
     */
    public RoundedBitmapDisplayer() {
        this(0);
    }

    public RoundedBitmapDisplayer(int borderWidth) {
        this.borderWidth = borderWidth;
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        // Only ImageViewAware targets are accepted; any other ImageAware throws instead of
        // displaying.
        if (!(imageAware instanceof ImageViewAware)) {
            throw new IllegalArgumentException("ImageAware should wrap ImageView. ImageViewAware is expected.");
        }

        imageAware.setImageDrawable(new RoundedDrawable(bitmap, borderWidth));
    }
}
