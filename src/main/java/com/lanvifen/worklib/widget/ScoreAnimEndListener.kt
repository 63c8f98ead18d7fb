package com.lanvifen.worklib.widget

/**
 * The listener receives only an Int index, with no score value.
 */
interface ScoreAnimEndListener {
    fun onIndexSelected(index: Int)
}
