package com.lanvifen.worklib.model

/**
 * Compare each Ref field with its actual twin, e.g. stressRef 1 with stress 0 means a missed
 * stress; phonetics may be null.
 */
data class OralWordResult (
    val slice: Slice,
    val score: Int,//分数
    val stressRef: Int,//参考重音情况: 0 = 不重读 / 1 = 重读
    val toneRef: Int,//参考声调情况：0 = 声调正确 / 1 = 一声 / 2 = 二声 / 3 = 三声 / 4 = 四声 / 5 = 轻声
    val stress: Int,//实际重音情况：0=不重读/1=重读
    val tone: Int,//实际声调情况：0=声调正确/1=一声/2=二声/3=三声/4=四声/5=轻声
    val text: String,//单词
    val phonetics: ArrayList<OralSymbols>?)
