/*
 * Word is another name for OralWordResult in this package, one type.
 */
package com.lanvifen.worklib.model

typealias Word = OralWordResult
