/*
 * Pairs an integer score with an EngineRecordResult as one immutable value.
 */
package com.lanvifen.worklib.model.observe

import com.lanvifen.worklib.model.EngineRecordResult

data class WorkDataRecordResult(
    val score: Int,
    val resultResult: EngineRecordResult,
)
