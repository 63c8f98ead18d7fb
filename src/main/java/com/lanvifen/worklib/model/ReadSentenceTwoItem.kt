/*
 * Wraps one ReadSentenceItem with its unit id and hint; all fields immutable.
 */
package com.lanvifen.worklib.model

data class ReadSentenceTwoItem(
    val sid: String,   //单元Id
    val hint: String,  //中文提示
    val item: ReadSentenceItem
)
