package com.lanvifen.worklib.model

/**
 * @description：单句子答案解析
 */
data class UserAnswerCacheItem(
    var lastAnswer: EngineRecordResult?,
    var highUserAnswerItem: UserAnswerItem?
)
