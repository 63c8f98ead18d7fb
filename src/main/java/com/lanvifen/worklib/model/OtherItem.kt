/*
 * Only isTrue is a var, so it can change after the item is built, while id, text and r_text stay
 * fixed.
 */
package com.lanvifen.worklib.model

data class OtherItem(val id: String,// 用户答案
                          val text: String,// 富文本显示字段
                          val r_text: String,// 实际答案，判分用
                          var isTrue: Boolean
)
