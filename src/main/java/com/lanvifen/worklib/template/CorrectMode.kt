/*
 * Correct mode: scoring is on and 60 is the pass mark.
 */
package com.lanvifen.worklib.template

class CorrectMode : WorkMode {
    private var feedbackShown: Boolean = false

    override val modeNameZH: WorkModeNameZH get() = WorkModeNameZH.纠错

    override val modeName: WorkModeName get() = WorkModeName.CORRECT

    override val isScoreEnabled: Boolean get() = true

    override fun isBelowPass(score: Int): Boolean = score < 60

    /**
     * A score below 60 returns true and sets the flag, so the next call returns false whatever its
     * score and clears the flag; for example, scores 50, 50, 50 give true, false, true.
     */
    override fun shouldShowFeedback(score: Int): Boolean {
        if (feedbackShown) {
            feedbackShown = false
            return false
        }
        if (score < 60) {
            feedbackShown = true
            return true
        }
        return true
    }
}
