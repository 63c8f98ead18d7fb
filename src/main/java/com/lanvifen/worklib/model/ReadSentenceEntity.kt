package com.lanvifen.worklib.model

/**
 * 朗读
 */
data class ReadSentenceEntity(
    val workId: String,
    val workInfo: WorkInfo,
    val audioPath: String,
    val content: List<ReadSentenceItem>,
    val finish: List<UserAnswerCacheItem>,
    val progressIndex: Int
)
