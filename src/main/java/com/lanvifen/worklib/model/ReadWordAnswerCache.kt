/*
 * Groups a list of cached user answers under one question id.
 */
package com.lanvifen.worklib.model

data class ReadWordAnswerCache(
        val id: String,
        val answers: List<UserAnswerCacheItem>
)
