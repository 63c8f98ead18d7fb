/*
 * Holds a sentence's text, total and fluency scores, and the per-word results.
 */
package com.lanvifen.worklib.model

data class OralSentenceResult (
    val text: String,//单词
    val score: Int,//总分
    val scoreFluency: Int,//流利度分
    val words: ArrayList<OralWordResult>)
