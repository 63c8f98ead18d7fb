/*
 * Holds a workId, sentence items, one audio string, WorkInfo, finished answers and a progress
 * index.
 */
package com.lanvifen.worklib.model

data class MakeSentenceEntity(
    val workId: String,
    val content: List<MakeSentenceItem>,
    val audio: String,
    val workInfo: WorkInfo,
    val finish: List<UserAnswerCacheItem>,
    val progressIndex: Int
)
