/*
 * Defines a work mode through a score switch, a pass test and a feedback test, and derives every
 * other query, isOnline included, from these three. The companion builds the three modes, and each
 * of its accessors creates a new instance, so the feedback flag in CorrectMode is never shared
 * between callers.
 */
package com.lanvifen.worklib.template

interface WorkMode {
    val modeNameZH: WorkModeNameZH
    val modeName: WorkModeName
    val isScoreEnabled: Boolean
    fun isBelowPass(score: Int): Boolean
    fun shouldShowFeedback(score: Int): Boolean
    // The names the templates ask these under.
    fun showScore(score: Int): Boolean = shouldShowFeedback(score)
    fun shouldRereadOnLowScore(score: Int): Boolean = isBelowPass(score)
    fun shouldRetry(score: Int): Boolean = isBelowPass(score)
    fun shouldPlayRecord(score: Int): Boolean = shouldShowFeedback(score)
    fun shouldScore(): Boolean = isScoreEnabled
    /**
     * Online only when the mode scores, so speed mode is offline.
     */
    val isOnline: Boolean get() = isScoreEnabled

    companion object {
        fun createSpeed(): SpeedMode = SpeedMode()
        fun createFollow(): FollowMode = FollowMode()
        fun createCorrect(): CorrectMode = CorrectMode()
        val immediate: WorkMode get() = createSpeed()
        val follow: WorkMode get() = createFollow()
        val correct: WorkMode get() = createCorrect()

        // The names the templates ask for the modes under: speed shows only the recorder, follow
        // adds the original audio, correct shows everything and scores.
        val factory: Companion get() = this
        /**
         * DEFAULT, DISABLED and every no-argument default below give speed mode.
         */
        val DEFAULT: WorkMode get() = createSpeed()
        val DISABLED: WorkMode get() = createSpeed()
        fun getDefault(): WorkMode = createSpeed()
        fun getInstance(): WorkMode = createSpeed()
        fun defaultMode(): WorkMode = createSpeed()
        fun create(): WorkMode = createSpeed()
        fun first(): WorkMode = createSpeed()
        fun recordOnlyMode(): WorkMode = createSpeed()
        fun second(): WorkMode = createFollow()
        fun secondMode(): WorkMode = createFollow()
        fun originalAndRecordMode(): WorkMode = createFollow()
        fun third(): WorkMode = createCorrect()
        fun thirdMode(): WorkMode = createCorrect()
        fun fullMode(): WorkMode = createCorrect()
    }
}
