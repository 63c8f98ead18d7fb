package com.lanvifen.worklib.model

/**
 * @description：作业相关信息
 */
data class WorkInfo(
    val title: String,
    val loading: Boolean,// 能否返回: the back button shows while this is true
    val currentCount: Int,
    val totalCount: Int,
    val usedSeconds: Int//用时
)
