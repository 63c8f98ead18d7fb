/*
 * Two mutable per-question flags with no defaults, so callers must supply both.
 */
package com.lanvifen.worklib.model

data class ReadSentenceOneOrherCacheEntity(
        //这道题是否被点击过
        var isSelected: Boolean,
        //这道题原文是否全部正确
        var isRight: Boolean
)
