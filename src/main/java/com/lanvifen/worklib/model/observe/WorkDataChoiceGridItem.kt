/*
 * Grid cell state with text and flags; isTrue defaults to false when omitted.
 */
package com.lanvifen.worklib.model.observe

data class WorkDataChoiceGridItem(
    val text: String,
    val visible: Boolean,
    val clickable: Boolean,
    val isTrue: Boolean = false,
)
