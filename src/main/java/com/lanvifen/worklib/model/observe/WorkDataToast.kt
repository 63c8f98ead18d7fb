/*
 * Pairs an integer type with message text as one immutable value.
 */
package com.lanvifen.worklib.model.observe

data class WorkDataToast(
    val type: Int,
    val text: String,
)
