/*
 * Immutable snapshot of progress indices, answer time, current number and cached answers.
 */
package com.lanvifen.worklib.model

data class CacheEntity(
        val progressIndex: Int,
        val detailIndex: Int,
        val answerTime: Int,
        val currentNum: Int,
        val userAnswerList: ArrayList<UserAnswerCacheItem>)
