/*
 * Same shape as ReadWordEntity, except content holds ReadWordThreeItem entries instead of
 * ReadWordItem.
 */
package com.lanvifen.worklib.model

data class ReadWordThreeEntity(
    val workId: String,
    val content: List<ReadWordThreeItem>,//这些数据包含了问题id
    val workInfo: WorkInfo,
    val finish: List<ReadWordAnswerCache>,//带问题Id的缓存数据
    val progressIndex: Int,
    val wordIndex: Int
)
