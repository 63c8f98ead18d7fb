/*
 * Gives a view press feedback: a touch listener shrinks it to 90% around its center on press and
 * scales it back on release, cancel or a vertical drag. The two ScaleAnimations are built once per
 * view, while lastTouchY and moved live in the companion and so are shared by every view set up
 * here. The listener returns false for clickable, enabled views, so normal click handling still
 * runs.
 */
package com.lanvifen.worklib.utils

import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import kotlin.math.abs

class TouchScaleHelper {
    companion object {

        private const val DEFAULT_DURATION: Long = 200
        private const val DEFAULT_SCALE = 0.9f
        private var lastTouchY = 0f
        private var moved = false

        fun setScaleOnTouch(v: View) {
            val zoomInAnim: ScaleAnimation =
                ScaleAnimation(1.0f, DEFAULT_SCALE, 1.0f, DEFAULT_SCALE, Animation.RELATIVE_TO_SELF,
                    0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f)
            // fillAfter keeps the view at 90% after the 200 ms shrink, until the restore animation
            // replaces it.
            zoomInAnim.fillAfter = true
            zoomInAnim.duration = DEFAULT_DURATION
            // Cancels whatever animation the view is running before the listener takes over.
            if (v.animation != null) {
                v.animation.cancel()
            }
            val zoomOutAnim = ScaleAnimation(DEFAULT_SCALE, 1.0f, DEFAULT_SCALE, 1.0f,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f)
            zoomOutAnim.fillAfter = true
            zoomOutAnim.duration = DEFAULT_DURATION
            v.setOnTouchListener(ScaleTouchListener(v, zoomOutAnim, zoomInAnim))
        }


        private class ScaleTouchListener(
            private val v: View,
            private val zoomOutAnim: ScaleAnimation,
            private val zoomInAnim: ScaleAnimation,
        ) : View.OnTouchListener {
            override fun onTouch(view: View, event: MotionEvent): Boolean {
                // Returning true for a view that is not clickable or not enabled consumes the
                // event, so the view's own onTouchEvent is skipped and no scaling happens.
                if (view.isClickable && view.isEnabled) {
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> {
                            // lastTouchY records where the press started, as the reference for the
                            // drag test in ACTION_MOVE.
                            lastTouchY = event.y
                            if (abs(event.y - lastTouchY) > 5) {
                                if (v.animation != null) {
                                    v.animation.cancel()
                                    lastTouchY = 0f
                                }
                                v.startAnimation(zoomOutAnim)
                            }
                            // The first event of a gesture shrinks the view; moved stays true
                            // until ACTION_UP or ACTION_CANCEL.
                            if (moved == false) {
                                if (v.animation != null) {
                                    v.animation.cancel()
                                }
                                v.startAnimation(zoomInAnim)
                            }
                            moved = true
                        }
                        MotionEvent.ACTION_MOVE -> {
                            // A vertical move of more than 5 px from the reference restores full
                            // size, unless the restore animation is already attached, so it is not
                            // restarted on every move event.
                            if (abs(event.y - lastTouchY) > 5 && v.animation !== zoomOutAnim) {
                                if (v.animation != null) {
                                    v.animation.cancel()
                                    lastTouchY = 0f
                                }
                                v.startAnimation(zoomOutAnim)
                            }
                            // moved is normally already true here, set by ACTION_DOWN; this still
                            // shrinks the view if the gesture reached the listener without a down
                            // event.
                            if (moved == false) {
                                if (v.animation != null) {
                                    v.animation.cancel()
                                }
                                v.startAnimation(zoomInAnim)
                            }
                            moved = true
                        }
                        // Release or cancel resets the shared state and always plays the restore animation.
                        MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                            lastTouchY = 0f
                            moved = false
                            if (v.animation != null) {
                                v.animation.cancel()
                            }
                            v.startAnimation(zoomOutAnim)
                        }
                    }
                    return false
                }
                return true
            }
        }


    }
}
