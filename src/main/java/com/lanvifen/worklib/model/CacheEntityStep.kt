/*
 * Holds the same fields as CacheEntity, with an added currentStep index.
 */
package com.lanvifen.worklib.model

data class CacheEntityStep(
        val progressIndex: Int,
        val detailIndex: Int,
        val answerTime: Int,
        val currentNum: Int,
        val currentStep: Int,
        val userAnswerList: ArrayList<UserAnswerCacheItem>
)
