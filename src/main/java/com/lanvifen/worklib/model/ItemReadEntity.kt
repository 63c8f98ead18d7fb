/*
 * Holds one read item: audio timing, display and engine text, and translation. Only userResult is
 * mutable and nullable, so it can be set or cleared later.
 */
package com.lanvifen.worklib.model

data class ItemReadEntity(
    val audioStart: Int,
    val audioDuration: Int,
    val recordDuration: Int,
    val word_type: String?,
    val text: String,
    val textForEngine: String,
    val translation: String,
    val phonetic: String?,
    val id: String,
    val audioUrl: String,
    var userResult: UserAnswerCacheItem?
)
