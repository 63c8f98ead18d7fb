/*
 * Same fields as WorkDataRecordResult with an added position, all immutable.
 */
package com.lanvifen.worklib.model.observe

import com.lanvifen.worklib.model.EngineRecordResult

data class WorkDataRecordIndexResult(
    val position: Int,
    val score: Int,
    val resultResult: EngineRecordResult,
)
