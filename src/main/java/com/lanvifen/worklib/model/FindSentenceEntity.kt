/*
 * Holds a question, its WorkInfo, sentence units, finished answers and two read-only progress
 * integers.
 */
package com.lanvifen.worklib.model

data class FindSentenceEntity(
    val id: String,
    val question: String,
    val workInfo: WorkInfo,
    val units: List<FindSentenceUnit>,
    val finished: List<UserAnswerCacheItem>,
    val progressIndex: Int,
    val finishSelectCorrectNum: Int
)
