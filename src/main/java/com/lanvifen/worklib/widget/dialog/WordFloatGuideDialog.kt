/*
 * Shows a transparent, centered word guide that plays a guide clip as soon as it appears and
 * closes itself when the clip finishes. The companion keeps the most recently constructed dialog
 * so other code can reach it without holding a reference.
 */
package com.lanvifen.worklib.widget.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.view.Gravity
import com.lanvifen.worklib.R
import com.lanvifen.worklib.WorkHub
import com.lanvifen.worklib.plugin.player.PlayType
import com.lanvifen.worklib.plugin.player.PlayerEngine

@SuppressLint("StaticFieldLeak")
class WordFloatGuideDialog(context: Context) : Dialog(context, R.style.CommonDialog) {

    companion object {
        private var instance: WordFloatGuideDialog? = null

        /**
         * Returns null until the first dialog is constructed, and afterwards returns the latest
         * one, even after it has been dismissed.
         */
        fun getInstance(): WordFloatGuideDialog? {
            return instance
        }
    }

    init {
        instance = this
        setContentView(R.layout.dialog_word_float_guide)

        val attributes = window?.attributes
        attributes?.dimAmount = 0f
        attributes?.gravity = Gravity.CENTER
        window?.attributes = attributes

        setCancelable(true)

        setCanceledOnTouchOutside(false)

        window?.setWindowAnimations(R.style.AnimWordGuide)
    }

    fun playGuideAudio() {
        WorkHub.audioPlayer.playIndex(R.raw.bookreading_word_guide,PlayType.OTHER,object :PlayerEngine.PlayerCallback{
            override fun onComplete() {
                // Only completion closes the dialog; after an error it stays open until the user
                // presses back.
                dismiss()
            }

            override fun onProgress(progress: Float) {
            }

            override fun onError(errorMsg: String) {
            }
        })
    }

    override fun show() {
        super.show()
        playGuideAudio()
    }
}
