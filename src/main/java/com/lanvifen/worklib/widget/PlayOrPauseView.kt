/*
 * Shows a playback status as an icon with a text label, switched between two fixed looks by
 * showPlay and showPause, which pass true and false to one private setter.
 */
package com.lanvifen.worklib.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.lanvifen.worklib.R
import kotlinx.android.synthetic.main.widget_play_or_pause.view.*

class PlayOrPauseView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_play_or_pause, this)
    }

    // true gives the play icon with the wc_play text; false gives the stop icon with the wc_pause
    // text.
    private fun updatePlayState(isPlaying: Boolean) {
        if (isPlaying) {
            iv_play.setImageResource(R.drawable.iv_play_icon)
            tv_status.text = context.getString(R.string.wc_play)
        } else {
            iv_play.setImageResource(R.drawable.iv_stop_icon)
            tv_status.text = context.getString(R.string.wc_pause)
        }
    }

    fun showPlay(){
        updatePlayState(true)
    }

    fun showPause(){
        updatePlayState(false)
    }

}
