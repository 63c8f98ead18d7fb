/*
 * Pairs an optional title with a mutable paragraph list and a notch flag.
 */
package com.lanvifen.worklib.model

data class BookReadingParagraphDetailEntity(
        var title: String? = null,
        var paragraphs: ArrayList<BookReadingParagraphEntity> = ArrayList(),
        var hasNotch: Boolean = false
)
