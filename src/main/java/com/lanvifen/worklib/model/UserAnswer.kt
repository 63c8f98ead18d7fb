package com.lanvifen.worklib.model

/**
 * @description：合并试题解析类
 */
data class UserAnswer(val title: String, val duration: Int, val content: List<UserAnswerItem>)
