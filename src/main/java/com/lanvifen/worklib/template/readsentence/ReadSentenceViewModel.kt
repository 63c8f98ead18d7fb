/*
 * ReadSentenceViewModel is another name for WorkViewModel; the two are interchangeable.
 */
package com.lanvifen.worklib.template.readsentence

typealias ReadSentenceViewModel = WorkViewModel
