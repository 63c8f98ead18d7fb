/*
 * Immutable data class with ten fields; equality compares every field, and any change goes through
 * copy.
 */
package com.lanvifen.worklib.model

data class MakeSentenceItem(
    val hint: String,
    val sample: String,
    val text: String,
    val textForEngine: String,
    val words: List<String>,
    val chooseFinish: Boolean,
    val start: Int,
    val duration: Int,
    val recordDuration: Int,
    val id: String,
)
