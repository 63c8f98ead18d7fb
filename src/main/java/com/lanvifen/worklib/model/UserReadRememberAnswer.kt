package com.lanvifen.worklib.model

/**
 * @description：朗读背诵的用户答案存储
 */
data class UserReadRememberAnswer(
    val title: String,
    val duration: Int,
    val content: ArrayList<ArrayList<UserAnswerItem>>
)
