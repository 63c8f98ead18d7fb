/*
 * Pairs an id with mutable integer watch_text and listen_audio values.
 */
package com.lanvifen.worklib.model

data class WordsPreviewInfo(var id: String, var watch_text: Int, var listen_audio: Int)
