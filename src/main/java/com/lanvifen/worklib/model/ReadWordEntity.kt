/*
 * Bundles a work's word items, work info and per-question cached answers, plus two indices.
 */
package com.lanvifen.worklib.model

data class ReadWordEntity(
    val workId: String,
    val content: List<ReadWordItem>,//这些数据包含了问题id
    val workInfo: WorkInfo,
    val finish: List<ReadWordAnswerCache>,//带问题Id的缓存数据
    val progressIndex: Int,
    val wordIndex: Int
)
