/*
 * Wraps a sentence item with a choice question; isSelected and isRight are its only mutable
 * fields, changed in place.
 */
package com.lanvifen.worklib.model

data class ReadSentenceOneItem(
    val sid: String,
    val pid: String,
    val hint: String,
    val ask: String,
    val choices: ArrayList<ReadSentenceOneItemChoices>,
    val standardAnswer: String,
    var isSelected: Boolean,
    var isRight: Boolean,
    val item: ReadSentenceItem
)
