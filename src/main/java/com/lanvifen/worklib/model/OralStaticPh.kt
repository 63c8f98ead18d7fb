package com.lanvifen.worklib.model

/**
 * score is a total, not a mean: count 2 with score 170 gives 85 per word, so check count for zero
 * before dividing.
 */
data class OralStaticPh(
    var charText: String,//单词字符串
    var count: Int,//音标关联单词总次数
    var score: Int//音标总分
)
