package com.lanvifen.worklib.model

/**
 *
 * @Description: 个性化朗读句子结构
 */

data class ReadSentenceTwoEntity(
    val workId: String,
    val content: List<ReadSentenceTwoItem>,
    val audioPath: String,
    val workInfo: WorkInfo,
    val finish: List<UserAnswerCacheItem>,
    val progressIndex: Int
)
