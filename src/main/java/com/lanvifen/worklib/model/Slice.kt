package com.lanvifen.worklib.model

/**
 * description : 需要判分的片段 [start,end) 左闭右开
 */
data class Slice(val start: Int, val end: Int)
