/*
 * Collects the user's answers by practice type, with choice answers keyed by string.
 */
package com.lanvifen.worklib.model

data class BookReadingUserAnswer(
        var pic : String,
        var words_preview: ArrayList<WordsPreviewInfo>,
        var speaking_practice: ArrayList<RecordInfo>,
        var choice_practice: HashMap<String, PracticeInfo>,
        var duration: Int
)
