package com.lanvifen.worklib.widget

/**
 * The listener receives the score that the animation ended on.
 */
interface ScoreAnimEndListener {
    fun onScoreAnimationEnd(score: Int)
}
