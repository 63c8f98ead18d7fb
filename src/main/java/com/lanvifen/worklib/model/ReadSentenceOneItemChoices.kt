/*
 * Pairs a choice key with the text shown for that choice.
 */
package com.lanvifen.worklib.model

data class ReadSentenceOneItemChoices(
    val key:String,
    val text:String
)
