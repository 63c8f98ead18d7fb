/*
 * Records one work's index, time used and status as immutable values.
 */
package com.lanvifen.worklib.model

data class BookWorkInfo(val index: Int,
                        val useTime: Int, // 该份work用时
                        val status: BookWorkStatus
)
