package com.lanvifen.worklib.model

/**
 * r_ask is only a fragment; the question text is built by joining it.
 */
data class ReadWordThreeItem(
    val stem: String, //音频文字
    val id: String,   //问题ID
    val ask: String, //无法发音类型:阅读，跟读
    val r_ask: String,//用以拼接题目文字的
    val audio: String,//对应的音频URL
    val text: ArrayList<ReadSentenceItem>//答案
)
