/*
 * Describes one sentence: audio timing and record duration, role, display and engine text,
 * translation and id; audioUrl may be omitted.
 */
package com.lanvifen.worklib.model

data class ReadSentenceItem(
    val audioStart: Int,
    val audioDuration: Int,
    val recordDuration: Int,
    val role: String,
    val text: String,
    val textForEngine: String,
    val translation: String,
    val id: String,
    val audioUrl: String = ""
)
