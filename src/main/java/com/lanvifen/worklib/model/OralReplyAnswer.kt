/*
 * Groups a title and duration with a list whose items may be null, so readers must check each
 * entry.
 */
package com.lanvifen.worklib.model

data class OralReplyAnswer(
    val title: String,
    val duration: Int,
    val content: List<OralReplyAnswerItem?>,
)
