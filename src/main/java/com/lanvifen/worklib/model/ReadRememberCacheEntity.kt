/*
 * Caches read-remember progress and answer time, with answers nested the same way as
 * ReadRememberEntity.finish.
 */
package com.lanvifen.worklib.model

data class ReadRememberCacheEntity(
    val progressIndex: Int,
    val answerTime: Int,
    val currentNum: Int,
    val userAnswerList: ArrayList<ArrayList<UserAnswerCacheItem>>
)
