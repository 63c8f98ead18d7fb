/*
 * Extends FlipView with a swipe gesture that works while flipping is disabled. A touch-down
 * records the start x and time. On up or cancel, a horizontal move of more than 120 px within two
 * seconds fires the registered callback, unless setPlayingAnim has marked an animation as running.
 * setFlipEnabled keeps its own copy of the flag because this gesture check reads it.
 */
package com.lanvifen.worklib.template.bookreading

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.lanvifen.worklib.widget.flipview.FlipView

class BookReadingFlipView : FlipView {
    private var playingAnim = false
    private var flipEnabled = true

    private var touchStartTime: Long = 0L
    private var touchStartX: Float = 0f

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    constructor(context: Context, attributeSet: AttributeSet, defStyle: Int) : super(
        context,
        attributeSet,
        defStyle
    )

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN){
            // A down within 500 ms of the last down recorded by onTouchEvent is not intercepted,
            // so quick repeat taps reach the children.
            if (System.currentTimeMillis() - touchStartTime < 500){
                return false
            }
        }
        return super.onInterceptTouchEvent(ev)
    }
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when(ev.action){
            MotionEvent.ACTION_DOWN -> {
                touchStartX = ev.x
                touchStartTime = System.currentTimeMillis()
                // With flipping disabled the down is consumed here without reaching the parent
                // class, so this view keeps getting the rest of the gesture.
                if (!flipEnabled){
                    touchStartX = ev.x
                    return true
                }
            }
            MotionEvent.ACTION_CANCEL,MotionEvent.ACTION_UP -> {
                // Example: a down at x=300 and an up at x=150 within 2 s give a difference of 150
                // > 120, so the callback fires. A 100 px move, or a 2.5 s hold, does not. The
                // event still goes on to super either way.
                if (!flipEnabled && !playingAnim &&
                    (touchStartX - ev.x < -120 || touchStartX - ev.x > 120)
                    && System.currentTimeMillis() - touchStartTime < 2 * 1000){
                    flipCallback?.onFlip()
                }
            }
        }
        return super.onTouchEvent(ev)
    }


    override fun setFlipEnabled(flippingEnabled: Boolean) {
        flipEnabled = flippingEnabled
        super.setFlipEnabled(flippingEnabled)
    }

    fun setPlayingAnim(playing: Boolean) {
        playingAnim = playing
    }

    interface FlipCallback{
        fun onFlip()
    }

    private var flipCallback: FlipCallback? = null

    fun setFlipeCallback(callback: FlipCallback){
        this.flipCallback = callback
    }
}
