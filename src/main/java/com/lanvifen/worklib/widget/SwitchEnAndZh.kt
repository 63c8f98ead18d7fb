/*
 * Flips between two images on each click using a pair of loaded animators, then reports which
 * image is now shown to an optional callback. isZhShown starts false, so the first click swaps
 * toward iv_en_zh and reports true.
 */
package com.lanvifen.worklib.widget

import android.animation.Animator
import android.animation.AnimatorInflater
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.lanvifen.worklib.R
import kotlinx.android.synthetic.main.weight_swich_en_zh.view.*

class SwitchEnAndZh @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**默认英文出现*/
    private var isZhShown = false

    init {
        // With a non-null root, inflate returns that root, so this listener sits on this view
        // itself and is governed by the isClickable changes below.
        val view = LayoutInflater.from(context).inflate(R.layout.weight_swich_en_zh, this)
        //默认前面的显示 开关默认还是在英文上，点击到中文
        view.setOnClickListener {
            toggleLanguage()
            // Invoked after toggleLanguage, so the callback receives the new state.
            onEnZhChanged?.invoke(isZhShown)
        }
        initAnimators()
        initCameraDistance()
    }

    private lateinit var animOut: AnimatorSet
    private lateinit var animIn: AnimatorSet

    private fun initAnimators() {
        animOut = AnimatorInflater.loadAnimator(context, R.anim.anim_out) as AnimatorSet
        animIn = AnimatorInflater.loadAnimator(context, R.anim.anim_in) as AnimatorSet
        // The out animation disables clicks when it starts and the in animation re-enables them
        // when it ends, which keeps a second click from retargeting the sets mid-flip.
        animOut.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                isClickable = false
            }
        })
        animIn.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                isClickable = true
            }
        })
    }

    private fun initCameraDistance() {
        // Scaled by density so the effect is similar across screens; for example, density 2 gives
        // 32000.
        val scale = resources.displayMetrics.density * 16000
        iv_en.cameraDistance = scale
        iv_en_zh.cameraDistance = scale
    }

    private fun toggleLanguage() {
        // The image currently shown is always the outgoing target and the other is the incoming
        // one; the same two sets are retargeted on every call.
        if (isZhShown) {
            animOut.setTarget(iv_en_zh)
            animIn.setTarget(iv_en)
            animOut.start()
            animIn.start()
            isZhShown = false
        } else {
            animOut.setTarget(iv_en)
            animIn.setTarget(iv_en_zh)
            animOut.start()
            animIn.start()
            isZhShown = true
        }
    }

    private var onEnZhChanged: ((isZhShown: Boolean) -> Unit)? = null

    fun setOnEnZhChangedListener(onEnZhChanged: (isZhShown: Boolean) -> Unit) {
        this.onEnZhChanged = onEnZhChanged
    }

}
