/*
 * Holds a phonetic item's titles, video, rules and recording duration. recordPath and the words
 * and sentence lists are nullable vars that can be set after construction.
 */
package com.lanvifen.worklib.model

data class PhoneticContentEntity(
        val id: String,
        val topTitle: String,
        val videoTitle: String,
        val video: String,
        val phoneticRules: String,
        val phonetic: String,
        val recordDuration: Int,
        var recordPath: String?,
        var words: ArrayList<ItemReadEntity>?,
        var sentence: ArrayList<ItemReadEntity>?
)
