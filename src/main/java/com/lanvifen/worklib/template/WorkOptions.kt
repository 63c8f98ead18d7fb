/*
 * Mutable display and behaviour settings for a work session, with all flags off by default and the
 * mode starting as a new speed mode.
 */
package com.lanvifen.worklib.template

import com.lanvifen.worklib.template.bookreading.ReadMode

class WorkOptions {
    var isShowProgress: Boolean = false
    var isShowTimer: Boolean = false
    var isAutoPlay: Boolean = false
    var isShowHint: Boolean = false
    var isSoundEnabled: Boolean = false
    var mode: WorkMode = WorkMode.createSpeed()
    var isShowAnswer: Boolean = false
    var isShowReview: Boolean = false
    private var readingConfig: ReadMode = ReadMode.modeFactory.createDefault()
}
