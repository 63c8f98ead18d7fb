/*
 * Choice text plus three mutable flags, so one instance can be updated in place.
 */
package com.lanvifen.worklib.model.observe

data class WorkDataFindSencenceChoice(
    val text: String,
    var answerCorrect: Boolean,
    var isSelected: Boolean,
    var isCorrect: Boolean,
)
