/*
 * Mutable record of one recording's audio and scores; accuracy, fluency, integrity and score are
 * strings, while start, duration, stress and tone are ints.
 */
package com.lanvifen.worklib.model

data class RecordInfo(
    var accuracy: String,
    var audio: String,
    var fluency: String,
    var id: String,
    var img: String,
    var integrity: String,
    var play_audio: String,
    var start: Int,//开始进度
    var duration: Int, //结束进度
    var realText: String,
    var record_duration: String,//录音时长
    var record_id: String,//录音id
    var score: String,//总得分
    var stress: Int,
    var text: String,
    var tone: Int,
    var _form: String
)
