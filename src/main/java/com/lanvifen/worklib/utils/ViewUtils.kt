/*
 * shake and copyOnTop do all the work. The remaining methods and the FlyAnimListener companion
 * only forward to them, wrapping the AnimEndCallback or FlyAnimListener interfaces as lambdas.
 * copyOnTop snapshots the view into a bitmap and adds it to root as an ImageView at the same
 * window position. It then hands that image and a self-removing draw listener to the caller, who
 * moves the image.
 */
package com.lanvifen.worklib.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.view.animation.CycleInterpolator
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView

/**
 * The word-chip animations: a wrong pick shakes, a right pick flies as a picture of the chip, laid
 * over the screen at the chip's place, to where it belongs.
 */
object ViewUtils {
    interface AnimEndCallback {
        fun onAnimEnd()
    }

    /** Hears when the flying picture is in place and drawn; it should remove drawListener. */
    interface FlyAnimListener {
        fun onCopyReady(imageView: ImageView, onDrawListener: ViewTreeObserver.OnDrawListener)

        companion object {
            fun animBack(view: View, end: () -> Unit) = shake(view, end)

            fun flyTo(view: View, root: ViewGroup, ready: (ImageView, ViewTreeObserver.OnDrawListener) -> Unit) =
                copyOnTop(view, root, ready)
        }
    }

    fun playErrorAnim(view: View, callback: AnimEndCallback) = shake(view) { callback.onAnimEnd() }

    fun animateView(view: View, callback: AnimEndCallback) = shake(view) { callback.onAnimEnd() }

    fun copyViewTo(view: View, root: ViewGroup, listener: FlyAnimListener) =
        copyOnTop(view, root) { image, draw -> listener.onCopyReady(image, draw) }

    fun createFlyingCopy(view: View, root: ViewGroup, listener: FlyAnimListener) = copyViewTo(view, root, listener)

    /** True while some part of the view is on screen. */
    fun isVisibleOnScreen(view: View): Boolean = view.isShown && view.getLocalVisibleRect(Rect())

    fun isViewVisible(view: View): Boolean = isVisibleOnScreen(view)

    fun shake(view: View, end: () -> Unit) {
        // Slides the view sideways by up to 6 dp. CycleInterpolator(3f) makes it swing back and
        // forth three times within the 400 ms, so it ends where it started, and only then does end
        // run.
        view.startAnimation(TranslateAnimation(0f, view.resources.displayMetrics.density * 6, 0f, 0f).apply {
            duration = 400
            interpolator = CycleInterpolator(3f)
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {}
                override fun onAnimationRepeat(animation: Animation?) {}
                override fun onAnimationEnd(animation: Animation?) = end()
            })
        })
    }

    fun copyOnTop(view: View, root: ViewGroup, ready: (ImageView, ViewTreeObserver.OnDrawListener) -> Unit) {
        // Bitmap.createBitmap throws on a zero size, so a view not yet measured still gets a 1×1
        // bitmap.
        val w = maxOf(view.width, 1)
        val h = maxOf(view.height, 1)
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val from = IntArray(2).also { view.getLocationInWindow(it) }
        val rootAt = IntArray(2).also { root.getLocationInWindow(it) }
        val image = ImageView(view.context).apply { setImageBitmap(bitmap) }
        // The margins are the view's window position minus root's, so the copy lies over the
        // original; e.g. a view at (300, 500) in a root at (0, 80) gives margins 300 and 420. They
        // take effect where root honours FrameLayout margins.
        root.addView(image, FrameLayout.LayoutParams(w, h).apply {
            leftMargin = from[0] - rootAt[0]
            topMargin = from[1] - rootAt[1]
        })
        val drawListener = object : ViewTreeObserver.OnDrawListener {
            override fun onDraw() {
                // Removal is posted rather than done inside onDraw, because the tree observer
                // throws if an OnDrawListener is removed while draw listeners are being
                // dispatched.
                image.post { image.viewTreeObserver.removeOnDrawListener(this) }
            }
        }
        image.viewTreeObserver.addOnDrawListener(drawListener)
        // Posted so ready runs after root has taken the new child; the caller receives
        // drawListener as well, so it can also remove it.
        image.post { ready(image, drawListener) }
    }
}
