package com.lanvifen.worklib.model

/**
 * 单词实体类
 */
data class WordItem(
    val audioStart: Int,
    val audioDuration: Int,
    val recordDuration: Int,
    val phonetic: String?,
    val text: String,// 显示的单词句子文本
    val textForEngine: String,// 用于计算机判分的原文
    val wordType: String?,
    val translation: String,
    val sentenceExam: String,
    val sentenceExamTrans: String,
    val wordPic: String,
    val id: String,
    val audioUrl: String
)
