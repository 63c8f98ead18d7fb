package com.lanvifen.worklib.model

/**
 * The answer and other lists are mutable ArrayLists, unlike List fields elsewhere.
 */
data class ReadWordItem(
        val id: String,//问题ID
        val pid: String,//父ID
        val stem: String,//单词音频
        val stem_audio: String,//对应的音频URL
        val ask: String,//题目文字
        val answer: ArrayList<ReadSentenceItem>,//答案
        val other: ArrayList<OtherItem>
)
