/*
 * Pairs two nullable values, so either, both or neither may be present.
 */
package com.lanvifen.worklib.model

data class OralReplyAnswerCacheItem(
    val lastAnswer: EngineRecordResult?,
    val highUserAnswerItem: OralReplyAnswerItem?,
)
