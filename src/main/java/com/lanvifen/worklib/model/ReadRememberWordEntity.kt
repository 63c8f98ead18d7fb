/*
 * Bundles a work's word list, its flat finished-answer list and its progress index.
 */
package com.lanvifen.worklib.model

data class ReadRememberWordEntity(
    val workId: String,
    val workInfo: WorkInfo,
    val content: List<WordItem>,
    val finish: List<UserAnswerCacheItem>,
    val progressIndex: Int
)
