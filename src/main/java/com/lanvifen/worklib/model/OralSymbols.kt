/*
 * Records a span with start and end positions, its text, the source string with its phonetic text,
 * and a score. All fields are mutable.
 */
package com.lanvifen.worklib.model

data class OralSymbols(var phId: String,
                            var start: Int,//开始位置
                            var end: Int,//结束位置
                            var text: String,//内容
                            var originalStr: String,//原字符串
                            var originalText: String,//原字符串对应音标
                            var score: Int//总分数
)
