package com.lanvifen.worklib.model

/**
 * @description：作业相关信息
 */
data class WorkInfo(
    val name: String,
    val canBack: Boolean,
    val doCount: Int,
    val allCount: Int,
    val answerTime: Int//用时
)
