package com.lanvifen.worklib.model

/**
 * Every parameter has a default, and userAnswer starts as "" rather than null.
 */
data class BookReadingAskEntity(
    var id: String? = null,
    var ask: String? = null,
    var askType: String? = null,
    var answer: String? = null,
    var userAnswer: String = "",
    var orders: List<String>? = null,
    var item: List<BookReadingAskItem>? = null,
    var analy: String? = null
)
