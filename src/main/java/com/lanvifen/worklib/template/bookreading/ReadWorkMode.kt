/*
 * ReadWorkMode is another name for ReadMode; both denote one type.
 */
package com.lanvifen.worklib.template.bookreading

typealias ReadWorkMode = ReadMode
