/*
 * Describes a spoken-reply question with answer lists, nullable keyword lists and an Int recording
 * duration.
 */
package com.lanvifen.worklib.model

data class OralReplyQuestionItem(
    val id: String,
    val ask: String,
    val answers: List<String>,
    val answersForEngine: List<String>,
    val keyWords: List<String>?,
    val unKeyWords: List<String>?,
    val recordDuration: Int
)
