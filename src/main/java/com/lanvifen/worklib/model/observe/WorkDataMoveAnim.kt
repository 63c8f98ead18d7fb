/*
 * Pairs a source index and a target index as one immutable value.
 */
package com.lanvifen.worklib.model.observe

data class WorkDataMoveAnim(
    val fromItemIndex: Int,
    val toItemIndex: Int,
)
