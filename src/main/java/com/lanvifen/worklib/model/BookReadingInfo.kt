/*
 * BookReadingInfo is another name for BookReadingInfoEntity; the two are interchangeable.
 */
package com.lanvifen.worklib.model

typealias BookReadingInfo = BookReadingInfoEntity
