package com.lanvifen.worklib.utils

import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView

/** The portrait screens' name for the word-chip animations of ViewUtils. */
object FlyAnimUtils {
    interface AnimEndCallback {
        fun onAnimEnd()
    }

    interface FlyAnimListener {
        fun onFly(imageView: ImageView, drawListener: ViewTreeObserver.OnDrawListener)
    }

    /** A wrong pick: the chip shakes, then the callback runs. */
    fun flyTo(view: View, callback: AnimEndCallback) = ViewUtils.shake(view) { callback.onAnimEnd() }

    /** A right pick: a picture of the chip is laid over root at its place for the caller to move. */
    fun flyTo(view: View, root: ViewGroup, listener: FlyAnimListener) =
        ViewUtils.copyOnTop(view, root) { image, draw -> listener.onFly(image, draw) }
}
