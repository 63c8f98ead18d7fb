/*
 * Pairs display text with a visibility flag; equality compares both fields.
 */
package com.lanvifen.worklib.model.observe

data class WorkDataAnswerGridItem(
    val text: String,
    val visible: Boolean,
)
