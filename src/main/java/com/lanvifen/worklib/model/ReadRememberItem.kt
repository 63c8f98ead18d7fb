/*
 * Groups an ordered ArrayList of sentence items under one string id.
 */
package com.lanvifen.worklib.model

data class ReadRememberItem(
    val items: ArrayList<ReadSentenceItem>,
    val id: String
)
