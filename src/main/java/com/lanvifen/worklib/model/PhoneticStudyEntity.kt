package com.lanvifen.worklib.model

/**
 * 音标学习数据
 */
data class PhoneticStudyEntity(
    val workInfo: WorkInfo,
    val workStep: Int,
    var progress: Int,
    val phoneticContent: PhoneticContent
)
