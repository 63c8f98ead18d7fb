/*
 * Progress counters where current, total and currentCount can be reassigned but totalCount stays
 * fixed.
 */
package com.lanvifen.worklib.model.observe

data class WorkDataProgress(
    var current: Int,
    var total: Int,
    var currentCount: Int,
    val totalCount: Int,
)
