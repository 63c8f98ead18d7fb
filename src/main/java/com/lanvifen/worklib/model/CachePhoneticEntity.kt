/*
 * Progress cache with a recording path and step; answer entries may be null.
 */
package com.lanvifen.worklib.model

data class CachePhoneticEntity(
        val progressIndex: Int,
        val answerTime: Int,
        val recordPath: String,
        val currentStep: Int,
        val userAnswerList: ArrayList<UserAnswerCacheItem?>
)
