/*
 * Immutable snapshot of an integer volume, a float percent and an evaluating flag.
 */
package com.lanvifen.worklib.model.observe

data class WorkDataRecordStatus(
    val volume: Int,
    val percent: Float,
    val isEvaluating: Boolean,
)
