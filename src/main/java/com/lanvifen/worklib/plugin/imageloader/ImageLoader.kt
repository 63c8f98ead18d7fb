/*
 * Declares how images are loaded from a possibly null URL into an ImageView, with or without
 * ImageOptions.
 */
package com.lanvifen.worklib.plugin.imageloader

import android.content.Context
import android.widget.ImageView

/**
 * Interface for loading images into an ImageView.
 */
interface ImageLoader {
    fun load(context: Context, imageView: ImageView, url: String?)
    fun loadWithOptions(context: Context, imageView: ImageView, url: String?, options: ImageOptions?)
    /**
     * Forwards to loadWithOptions, which implementers must supply.
     */
    fun load(context: Context, imageView: ImageView, url: String?, options: ImageOptions?) = loadWithOptions(context, imageView, url, options)
}
