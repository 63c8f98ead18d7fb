/*
 * BookReadingAsk is another name for BookReadingAskEntity; both denote one type.
 */
package com.lanvifen.worklib.model

typealias BookReadingAsk = BookReadingAskEntity
