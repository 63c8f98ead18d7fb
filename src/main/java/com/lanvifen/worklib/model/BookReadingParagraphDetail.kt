/*
 * BookReadingParagraphDetail is another name for BookReadingParagraphDetailEntity; both denote one
 * type.
 */
package com.lanvifen.worklib.model

typealias BookReadingParagraphDetail = BookReadingParagraphDetailEntity
