package com.lanvifen.worklib.model

/**
 * 朗读
 */
data class ReadSentenceOneEntity(
    val workId: String,
    val content: List<ReadSentenceOneItem>,
    val audioPath: String,
    val workInfo: WorkInfo,
    val finish: List<UserAnswerCacheItem>,
    val progressIndex: Int
)
