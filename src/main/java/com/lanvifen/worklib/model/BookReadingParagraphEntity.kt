/*
 * Describes one paragraph: its image and audio, timing values, sentences, and the user's recording
 * result and score.
 */
package com.lanvifen.worklib.model

/**
 * Every parameter has a default, so a no-argument instance can be built; recordResult and score
 * stay null until assigned.
 */
data class BookReadingParagraphEntity(
        var id: String = "",
        var article_id: String? = null,
        var img: String = "",
        var img_ratio: String? = null,
        var audio: String = "", // 音频
        var record_duration: Long = 0 ,// 时长
        var start: Long = 0,
        var duration: Long = 0,
        var sentences: List<BookReadingSentenceEntity> = emptyList(),
        var recordResult: UserAnswerCacheItem? = null, // 录音答案
        var record_audio: String? = null, // 录音答案
        var score: Int? = null, // 录音分数
        var play_audio: String? = null // 播放录音
)
