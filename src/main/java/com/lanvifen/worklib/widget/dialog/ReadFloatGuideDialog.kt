/*
 * Shows a full-screen dimmed guide that teaches the page-turn swipe with a looping hand animation.
 * Back presses and outside touches are disabled, so it closes only when the root layout is tapped
 * or the user swipes left. A left swipe also advances the shared story index by one before
 * closing, which ties the guide to the reading screen's state.
 */
package com.lanvifen.worklib.widget.dialog

import android.app.Dialog
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.Interpolator
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.lanvifen.worklib.R
import com.lanvifen.worklib.template.bookreading.BookReadingViewModel2
import com.lanvifen.worklib.utils.DensityUtils

class ReadFloatGuideDialog(context: Context) : Dialog(context, R.style.CommonDialog) {

    private var startX = 0f
    private lateinit var  viewModel:BookReadingViewModel2
    init {
        setContentView(R.layout.dialog_read_float_guide)

        val attributes = window?.attributes
        attributes?.dimAmount = 0.7f
        // Sizing the window to the screen's pixel size lets the dim and the layout cover the whole
        // display.
        attributes?.width = context.resources.displayMetrics.widthPixels
        attributes?.height = context.resources.displayMetrics.heightPixels
        window?.attributes = attributes

        setCancelable(false)

        setCanceledOnTouchOutside(false)

        startHandAnimation()

        setupDismissClick()

        // The provider is scoped to the activity, so the dialog gets the same BookReadingViewModel2
        // as the reading screen. The cast throws if the context is not a FragmentActivity.
        viewModel = ViewModelProvider(context as FragmentActivity).get(BookReadingViewModel2::class.java)
    }

    private fun setupDismissClick() {
        val rootLayout = findViewById<ConstraintLayout>(R.id.cl_root)
        rootLayout.setOnClickListener {
            dismiss()
        }
    }

    private fun startHandAnimation() {
        val handIcon = findViewById<ImageView>(R.id.iv_hand)
        animateHand(handIcon, AccelerateInterpolator())
    }

    private fun animateHand(view: View, interpolator: Interpolator) {
        // The value is negative so the hand moves left; for 91dp at density 2 it travels -182 px.
        val translateDistance = -DensityUtils.dpToPx(91f, context).toFloat()
        val translateAnimation = TranslateAnimation(0f, translateDistance, 0f, 0f)
        translateAnimation.duration = 2000
        translateAnimation.interpolator = interpolator
        // With RESTART, each cycle jumps back to the start and slides left again, so the loop
        // repeats with practically no end.
        translateAnimation.repeatCount = Int.MAX_VALUE
        translateAnimation.repeatMode = Animation.RESTART
        view.startAnimation(translateAnimation)
    }

    // 监听左滑操作，左滑超过120，向右滚动一页
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                // Kept across events so the later release can measure how far the finger moved.
                startX = ev.x
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val endX = ev.x
                // Positive for a leftward move in pixels: a press at 500 and a release at 350 give
                // 150, which passes the check, while a rightward move gives a negative value.
                val distanceX = startX - endX
                if (distanceX > 120) {
                    // If the index is null, plus(1) also yields null, so the value stays null.
                    viewModel.storyIndex.value = viewModel.storyIndex.value?.plus(1)
                    dismiss()
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

}
