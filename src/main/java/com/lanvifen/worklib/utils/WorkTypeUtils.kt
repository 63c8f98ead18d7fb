/*
 * Classifies a WorkType for the evaluation flow. It answers whether the type is a sentence task,
 * whether it is READ_SENTENCE_TWO, whether it is a text or paragraph task, and which
 * WorkEngineType scores it. Each function is a standalone when whose else throws
 * IllegalArgumentException, so a type missing from that function's list fails loudly instead of
 * getting a default answer. The lists differ: getEngineType also maps PHONETIC_STUDY and
 * BOOK_READING, which the three predicates send to the throwing branch.
 */
package com.lanvifen.worklib.utils

import com.lanvifen.worklib.WorkType
import com.lanvifen.worklib.WorkType.*
import com.lanvifen.worklib.template.WorkEngineType
import com.lanvifen.worklib.template.WorkEngineType.*

class WorkTypeUtils {
    companion object {
        /**
         * 检测题目类型是否为句子类型. 如果题型未知, 会抛出异常
         */
        fun isSentenceWork(workType: WorkType): Boolean {
            return when(workType) {
                READ_SENTENCE_TEXT, READ_SENTENCE_DIALOGUE, READ_SENTENCE_PARAGRAPH, MAKE_SENTENCE,
                READ_SENTENCE_TWO, READ_SENTENCE_ONE, READ_REMEMBER,
                FIND_SENTENCE, SCENE_DIALOGUE -> true
                // 以下题目, 都不是 句子评测题
                ORAL_REPLY,
                READ_WORD_ONE_TWO, READ_WORD_THREE,
                FINAL_CONFIRM,
                READ_REMEMBER_WORD-> false
                else -> {
                    // Reached for PHONETIC_STUDY and BOOK_READING as well as any other unlisted
                    // type, so callers passing those must expect the exception.
                    throw IllegalArgumentException("尚未支持的题型")
                }
            }
        }

        /**
         * Returns true only for READ_SENTENCE_TWO. Every other listed type returns false, while
         * unlisted types throw instead of returning false.
         */
        fun isReadSentenceTwo(workType: WorkType): Boolean {
            return when(workType) {
                READ_SENTENCE_TEXT,
                READ_SENTENCE_DIALOGUE,
                READ_SENTENCE_PARAGRAPH,
                MAKE_SENTENCE,
                READ_SENTENCE_ONE,
                READ_REMEMBER,
                READ_WORD_ONE_TWO,
                READ_WORD_THREE,
                FIND_SENTENCE,
                FINAL_CONFIRM,
                SCENE_DIALOGUE,
                ORAL_REPLY ,
                READ_REMEMBER_WORD -> false
                READ_SENTENCE_TWO -> true
                else -> {
                    throw IllegalArgumentException("尚未支持的题型")
                }
            }
        }

        /**
         * 返回题目类型对应的评测引擎类型. 如果题型未知, 会抛出异常.
         */
        fun getEngineType(workType: WorkType): WorkEngineType {
            // Most types map to SENTENCE. PARAGRAPH covers READ_SENTENCE_PARAGRAPH and
            // BOOK_READING. WORD covers the two READ_WORD types, PHONETIC_STUDY and
            // READ_REMEMBER_WORD. ORAL_ANSWER covers only ORAL_REPLY.
            return when (workType) {
                READ_SENTENCE_TEXT -> SENTENCE
                READ_SENTENCE_DIALOGUE -> SENTENCE
                READ_SENTENCE_PARAGRAPH -> PARAGRAPH
                MAKE_SENTENCE -> SENTENCE
                READ_SENTENCE_TWO -> SENTENCE
                READ_SENTENCE_ONE -> SENTENCE
                READ_REMEMBER -> SENTENCE
                READ_WORD_ONE_TWO -> WORD
                READ_WORD_THREE -> WORD
                FIND_SENTENCE -> SENTENCE
                FINAL_CONFIRM -> SENTENCE
                SCENE_DIALOGUE -> SENTENCE
                PHONETIC_STUDY -> WORD
                ORAL_REPLY -> ORAL_ANSWER
                READ_REMEMBER_WORD -> WORD
                BOOK_READING -> PARAGRAPH
                else -> {
                    throw IllegalArgumentException("尚未支持的题型")
                }
            }
        }

        /**
         * 检测题目类型是否为课文或段落类型. 如果题型未知, 会抛出异常
         */
        fun isTextOrParagraphWork(workType: WorkType): Boolean {
            return when(workType) {
                // Only the text, dialogue and paragraph reading types return true.
                // READ_SENTENCE_DIALOGUE counts here even though getEngineType scores it with
                // SENTENCE rather than PARAGRAPH.
                READ_SENTENCE_TEXT, READ_SENTENCE_DIALOGUE, READ_SENTENCE_PARAGRAPH -> true
                MAKE_SENTENCE, READ_SENTENCE_TWO, SCENE_DIALOGUE, READ_SENTENCE_ONE, READ_REMEMBER, READ_WORD_ONE_TWO, READ_WORD_THREE, FIND_SENTENCE, FINAL_CONFIRM,
                    ORAL_REPLY, READ_REMEMBER_WORD -> false
                else -> {
                    throw IllegalArgumentException("尚未支持的题型")
                }
            }
        }
    }
}
