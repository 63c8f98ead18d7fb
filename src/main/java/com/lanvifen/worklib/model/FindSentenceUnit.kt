/*
 * Groups sentence items with one audio string and a correctNum count.
 */
package com.lanvifen.worklib.model

data class FindSentenceUnit(
    val sentences: List<FindSentenceItem>,
    val audio: String,
    val correctNum: Int
)
