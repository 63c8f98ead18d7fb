/*
 * Describes one vocabulary word with its part of speech, translation, phonetic symbol, image and
 * audio.
 */
package com.lanvifen.worklib.model

/**
 * Every field has a default; isChecked is a var starting at false, so it can be toggled in place
 * as a selection flag.
 */
data class BookReadingWordEntity(var id: String? = null,
                                 var text: String? = null,
                                 var word_type: String? = null, // 词性
                                 var duration: Int = 0,
                                 var translation: String? = null, // 翻译
                                 var phonogram: String? = null, // 音标
                                 var img: String? = null,
                                 var word_audio: String = "",
                                 var isChecked: Boolean = false // 是否选中
)
