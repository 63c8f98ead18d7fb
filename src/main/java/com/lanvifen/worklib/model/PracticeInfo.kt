/*
 * Holds one practice state: a fixed order list, plus a mutable answer and index.
 */
package com.lanvifen.worklib.model

data class PracticeInfo(
    var ans: String,
    val order: List<String>,
    var index: Int
)
