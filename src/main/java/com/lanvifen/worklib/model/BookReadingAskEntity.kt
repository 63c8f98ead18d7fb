/*
 * Holds a reading question with its answer, user answer and lists. Every field has a default, and
 * only ask and analy are nullable.
 */
package com.lanvifen.worklib.model

data class BookReadingAskEntity(
    var id: String = "",
    var ask: String? = null,
    var askType: String = "",
    var answer: String = "",
    var userAnswer: String = "",
    var orders: List<String> = emptyList(),
    var item: List<BookReadingAskItem> = emptyList(),
    var analy: String? = null
)
