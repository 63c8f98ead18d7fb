/*
 * Holds per-load image settings: an enabled flag and an optional placeholder resource.
 */
package com.lanvifen.worklib.plugin.imageloader

class ImageOptions {
    var isEnabled = false
    var placeholder: Int? = null
}
