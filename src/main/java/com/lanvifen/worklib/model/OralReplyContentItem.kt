/*
 * Holds three strings and an ArrayList of question items; copy keeps the same list instance.
 */
package com.lanvifen.worklib.model

data class OralReplyContentItem(
    val id: String,
    val hint: String,
    val content: String,
    val questions: ArrayList<OralReplyQuestionItem>,
)
