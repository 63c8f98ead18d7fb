/*
 * Shows one answer option's text on a rounded background that a caller switches between a neutral
 * state and a right or wrong state with a matching judgement icon.
 */
package com.lanvifen.worklib.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.lanvifen.worklib.R
import kotlinx.android.synthetic.main.weight_read_sentence_answer.view.*

class ReadSentenceOptionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.weight_read_sentence_answer, this)
        // Starts neutral, so the judgement icon stays hidden until setRightState or setWrongState
        // is called.
        setNormalBackground()
    }

    fun setText(text: String) {
        tv_option.text = text
    }

    // Also the way back from a right or wrong state, since it hides the icon those two methods
    // show.
    fun setNormalBackground() {
        setBackgroundResource(R.drawable.bg_rect_r6_f1f5f8)
        iv_judge.visibility = View.GONE
    }

    fun setRightState() {
        setBackgroundResource(R.drawable.bg_rect_r6_ecfaf0)
        iv_judge.setImageResource(R.drawable.hw_sentence_right_icon)
        iv_judge.visibility = View.VISIBLE
    }

    fun setWrongState() {
        setBackgroundResource(R.drawable.bg_rect_r6_fff1f1)
        iv_judge.setImageResource(R.drawable.hw_sentence_error_icon)
        iv_judge.visibility = View.VISIBLE
    }
}
