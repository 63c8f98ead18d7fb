/*
 * BookReadingParagraph is another name for BookReadingParagraphEntity, one and the same type.
 */
package com.lanvifen.worklib.model

typealias BookReadingParagraph = BookReadingParagraphEntity
