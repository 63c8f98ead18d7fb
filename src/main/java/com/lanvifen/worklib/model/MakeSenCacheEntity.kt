/*
 * Holds a progress snapshot: two indexes, an answer time, a current count, a choose-done flag and
 * a list of UserAnswerCacheItem.
 */
package com.lanvifen.worklib.model

import java.util.ArrayList

data class MakeSenCacheEntity(
    val progressIndex: Int,
    val detailIndex: Int,
    val answerTime: Int,
    val currentNum: Int,
    val currentChooseDone: Boolean,
    val userAnswerList: ArrayList<UserAnswerCacheItem>
)
