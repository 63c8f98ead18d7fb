/*
 * Bundles one scoring result: timings, integer scores, reference text, and word, sentence and
 * slice lists. Only audioUrl and recordPath are var, so they can be changed after construction;
 * sentences and statics may be null.
 */
package com.lanvifen.worklib.model

import java.util.ArrayList

data class EngineRecordResult(
    val form: String,
    val id: String,
    val beginMs: Int,
    val endMs: Int,
    val scoreFluency: Int,
    val scoreIntegrity: Int,
    val scorePronunciation: Int,
    val score: Int,
    val scoreStress: Int,
    val scoreTone: Int,
    val scoreSense: Int,
    val refText: ArrayList<String>,
    val words: ArrayList<OralWordResult>,
    val sentences: ArrayList<OralSentenceResult>?,
    var audioUrl: String,
    var recordPath: String,
    val errorChars: ArrayList<Slice>,
    val statics: ArrayList<OralStaticPh>?,
    val rhythm: Int
)
