/*
 * Builds two static lookup tables that turn a WorkType into a small positive case number by
 * indexing with the constant's ordinal. Both are filled once, when the companion object is first
 * loaded, and are only read afterwards. They number the same sixteen constants but diverge after
 * READ_REMEMBER, so a number read from one table must be matched against that table's own cases.
 */
package com.lanvifen.worklib.template.base

import com.lanvifen.worklib.WorkType

/**
 * Case numbers of two switches over [WorkType], indexed by the enum's ordinal.
 */
public class WorkTypeSwitchMapA  {

    companion object {
        /**
         * Sized by WorkType.values().size, so every ordinal is a valid index. Constants not
         * assigned below keep the IntArray default of 0, which differs from every number assigned
         * here.
         */
        @JvmField
        val FIRST_SWITCH_CASES: IntArray = IntArray(WorkType.values().size)

        /**
         * Declared without an initializer, so the init block must assign it before any element is
         * written.
         */
        @JvmField
        val SECOND_SWITCH_CASES: IntArray

        /**
         * Kotlin runs property initializers and init blocks in source order, so FIRST_SWITCH_CASES
         * already exists when this block writes into it.
         */
        init {
            FIRST_SWITCH_CASES[WorkType.READ_SENTENCE_TEXT.ordinal] = 1
            FIRST_SWITCH_CASES[WorkType.READ_SENTENCE_DIALOGUE.ordinal] = 2
            FIRST_SWITCH_CASES[WorkType.READ_SENTENCE_PARAGRAPH.ordinal] = 3
            FIRST_SWITCH_CASES[WorkType.MAKE_SENTENCE.ordinal] = 4
            FIRST_SWITCH_CASES[WorkType.READ_WORD_ONE_TWO.ordinal] = 5
            FIRST_SWITCH_CASES[WorkType.READ_WORD_THREE.ordinal] = 6
            FIRST_SWITCH_CASES[WorkType.READ_SENTENCE_ONE.ordinal] = 7
            FIRST_SWITCH_CASES[WorkType.READ_SENTENCE_TWO.ordinal] = 8
            FIRST_SWITCH_CASES[WorkType.READ_REMEMBER.ordinal] = 9
            FIRST_SWITCH_CASES[WorkType.FIND_SENTENCE.ordinal] = 10
            FIRST_SWITCH_CASES[WorkType.ORAL_REPLY.ordinal] = 11
            FIRST_SWITCH_CASES[WorkType.READ_REMEMBER_WORD.ordinal] = 12
            FIRST_SWITCH_CASES[WorkType.PHONETIC_STUDY.ordinal] = 13
            FIRST_SWITCH_CASES[WorkType.SCENE_DIALOGUE.ordinal] = 14
            FIRST_SWITCH_CASES[WorkType.FINAL_CONFIRM.ordinal] = 15
            FIRST_SWITCH_CASES[WorkType.BOOK_READING.ordinal] = 16
            SECOND_SWITCH_CASES = IntArray(WorkType.values().size)
            SECOND_SWITCH_CASES[WorkType.READ_SENTENCE_TEXT.ordinal] = 1
            SECOND_SWITCH_CASES[WorkType.READ_SENTENCE_DIALOGUE.ordinal] = 2
            SECOND_SWITCH_CASES[WorkType.READ_SENTENCE_PARAGRAPH.ordinal] = 3
            SECOND_SWITCH_CASES[WorkType.MAKE_SENTENCE.ordinal] = 4
            SECOND_SWITCH_CASES[WorkType.READ_WORD_ONE_TWO.ordinal] = 5
            SECOND_SWITCH_CASES[WorkType.READ_WORD_THREE.ordinal] = 6
            SECOND_SWITCH_CASES[WorkType.READ_SENTENCE_ONE.ordinal] = 7
            SECOND_SWITCH_CASES[WorkType.READ_SENTENCE_TWO.ordinal] = 8
            SECOND_SWITCH_CASES[WorkType.READ_REMEMBER.ordinal] = 9
            // From here the numbering departs from FIRST_SWITCH_CASES. For example, ORAL_REPLY is
            // 11 there but 10 here, and FIND_SENTENCE moves from 10 to 13.
            SECOND_SWITCH_CASES[WorkType.ORAL_REPLY.ordinal] = 10
            SECOND_SWITCH_CASES[WorkType.SCENE_DIALOGUE.ordinal] = 11
            SECOND_SWITCH_CASES[WorkType.FINAL_CONFIRM.ordinal] = 12
            SECOND_SWITCH_CASES[WorkType.FIND_SENTENCE.ordinal] = 13
            SECOND_SWITCH_CASES[WorkType.READ_REMEMBER_WORD.ordinal] = 14
            SECOND_SWITCH_CASES[WorkType.PHONETIC_STUDY.ordinal] = 15
            SECOND_SWITCH_CASES[WorkType.BOOK_READING.ordinal] = 16
        }
    }
}
