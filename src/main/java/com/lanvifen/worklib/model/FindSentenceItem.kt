/*
 * Describes one sentence: its display and real text, its start, duration and record-duration
 * integers, and its linked choice.
 */
package com.lanvifen.worklib.model

import com.lanvifen.worklib.model.observe.WorkDataFindSencenceChoice

data class FindSentenceItem(
    val id: String,
    val text: String,
    val realText: String,
    val start: Int,
    val duration: Int,
    val recordDuration: Int,
    val optionDetail: WorkDataFindSencenceChoice
)
