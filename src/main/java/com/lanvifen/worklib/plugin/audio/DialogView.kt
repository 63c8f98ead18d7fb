package com.lanvifen.worklib.plugin.audio

import android.view.View

interface DialogView {
    fun setText(text: String)
    fun setHint(text: String)
    /**
     * The handler is passed the clicked view and this dialog, for example so it can
     * dismiss it.
     */
    fun setOnCancel(layout: (View, DialogView) -> Unit)
    fun setOnConfirm(layout: (View, DialogView) -> Unit)
    fun show2()
    fun dismiss2()
    fun isShowing2(): Boolean
}
