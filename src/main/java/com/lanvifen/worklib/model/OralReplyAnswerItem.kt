/*
 * Value type whose answer field alone can be reassigned; every other field is fixed at
 * construction.
 */
package com.lanvifen.worklib.model

data class OralReplyAnswerItem(
    var answer: EngineRecordResult,
    val text: List<String>,
    val textForEngine: List<String>,
    val id: String,
    val recordDuration: Int,
)
