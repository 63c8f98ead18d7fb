package com.lanvifen.worklib.model

/**
 * @description：句子解析类
 */
data class UserAnswerItem(
    var answer: EngineRecordResult,
    val text: String,
    val textForEngine: String,
    val translation: String,
    val id: String,
    val oriAudioUrl: String,
    val start: Int,
    val end: Int,
    val recordDuration: Int
)
