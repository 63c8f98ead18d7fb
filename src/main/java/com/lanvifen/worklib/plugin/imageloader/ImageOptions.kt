package com.lanvifen.worklib.plugin.imageloader

/**
 * A new instance is disabled and has no placeholder (null) until the setters change it.
 */
class ImageOptions {
    private var enabled = false
    private var placeholder: Int? = null

    fun setEnabled(v: Boolean) { this.enabled = v }
    fun setPlaceholder(v: Int?) { this.placeholder = v }
}
