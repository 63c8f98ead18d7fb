/*
 * Holds one sentence's integer start and duration plus two nullable text forms, all defaulted.
 */
package com.lanvifen.worklib.model

data class BookReadingSentenceEntity(var start: Int = 0,
                                     var duration: Int = 0,
                                     var text: String? = null,
                                     var real_txt: String? = null)
