package com.lanvifen.worklib.model

/**
 * Pairs a progress cache with a mutable ArrayList of ReadSentenceOneOrherCacheEntity records.
 */
data class ReadSentenceOneCacheEntity(
    val cacheEntity: ProgressCacheEntity,
    val sentenceOneOtherList: ArrayList<ReadSentenceOneOrherCacheEntity>
)
