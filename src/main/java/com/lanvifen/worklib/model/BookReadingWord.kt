/*
 * BookReadingWord is another name for BookReadingWordEntity; the two are interchangeable.
 */
package com.lanvifen.worklib.model

typealias BookReadingWord = BookReadingWordEntity
