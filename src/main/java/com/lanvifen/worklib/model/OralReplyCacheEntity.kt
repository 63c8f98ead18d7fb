/*
 * Holds three integers and an ArrayList of nullable cache items whose contents can still change
 * after construction.
 */
package com.lanvifen.worklib.model

data class OralReplyCacheEntity(
    val progressIndex: Int,
    val answerTime: Int,
    val currentNum: Int,
    val userAnswerList: ArrayList<OralReplyAnswerCacheItem?>,
)
