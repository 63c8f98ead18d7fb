/*
 * Holds two static tables that map a WorkType's ordinal to a case number, filled once when the
 * companion object loads. Both tables receive the same fifteen assignments, so they hold equal
 * values. BOOK_READING is not assigned, so it reads as 0 in both tables.
 */
package com.lanvifen.worklib.template.base

import com.lanvifen.worklib.WorkType

/**
 * Case numbers of two switches over [WorkType], indexed by the enum's ordinal.
 */
class WorkTypeSwitchMapB  {

    companion object {
        /**
         * Allocated at declaration, so the init block below, which runs after this initializer,
         * can write into it. Every slot left unassigned stays 0.
         */
        @JvmField
        val FIRST_SWITCH_CASES: IntArray = IntArray(WorkType.values().size)

        /**
         * Has no initializer and gets its array inside the init block before any element is set.
         */
        @JvmField
        val SECOND_SWITCH_CASES: IntArray

        init {
            FIRST_SWITCH_CASES[WorkType.READ_SENTENCE_TEXT.ordinal] = 1
            FIRST_SWITCH_CASES[WorkType.READ_SENTENCE_DIALOGUE.ordinal] = 2
            FIRST_SWITCH_CASES[WorkType.READ_SENTENCE_PARAGRAPH.ordinal] = 3
            FIRST_SWITCH_CASES[WorkType.MAKE_SENTENCE.ordinal] = 4
            // READ_SENTENCE_TWO takes 5 and READ_SENTENCE_ONE takes 6 here, the reverse of their
            // order in WorkTypeSwitchMapA. Numbers from the two classes are therefore not
            // interchangeable.
            FIRST_SWITCH_CASES[WorkType.READ_SENTENCE_TWO.ordinal] = 5
            FIRST_SWITCH_CASES[WorkType.READ_SENTENCE_ONE.ordinal] = 6
            FIRST_SWITCH_CASES[WorkType.READ_REMEMBER.ordinal] = 7
            FIRST_SWITCH_CASES[WorkType.READ_WORD_ONE_TWO.ordinal] = 8
            FIRST_SWITCH_CASES[WorkType.READ_WORD_THREE.ordinal] = 9
            FIRST_SWITCH_CASES[WorkType.FIND_SENTENCE.ordinal] = 10
            FIRST_SWITCH_CASES[WorkType.ORAL_REPLY.ordinal] = 11
            FIRST_SWITCH_CASES[WorkType.SCENE_DIALOGUE.ordinal] = 12
            FIRST_SWITCH_CASES[WorkType.READ_REMEMBER_WORD.ordinal] = 13
            FIRST_SWITCH_CASES[WorkType.PHONETIC_STUDY.ordinal] = 14
            FIRST_SWITCH_CASES[WorkType.FINAL_CONFIRM.ordinal] = 15
            // One slot per WorkType constant, indexed by ordinal, the same length rule as the
            // first table.
            SECOND_SWITCH_CASES = IntArray(WorkType.values().size)
            SECOND_SWITCH_CASES[WorkType.READ_SENTENCE_TEXT.ordinal] = 1
            SECOND_SWITCH_CASES[WorkType.READ_SENTENCE_DIALOGUE.ordinal] = 2
            SECOND_SWITCH_CASES[WorkType.READ_SENTENCE_PARAGRAPH.ordinal] = 3
            SECOND_SWITCH_CASES[WorkType.MAKE_SENTENCE.ordinal] = 4
            SECOND_SWITCH_CASES[WorkType.READ_SENTENCE_TWO.ordinal] = 5
            SECOND_SWITCH_CASES[WorkType.READ_SENTENCE_ONE.ordinal] = 6
            SECOND_SWITCH_CASES[WorkType.READ_REMEMBER.ordinal] = 7
            SECOND_SWITCH_CASES[WorkType.READ_WORD_ONE_TWO.ordinal] = 8
            SECOND_SWITCH_CASES[WorkType.READ_WORD_THREE.ordinal] = 9
            SECOND_SWITCH_CASES[WorkType.FIND_SENTENCE.ordinal] = 10
            SECOND_SWITCH_CASES[WorkType.ORAL_REPLY.ordinal] = 11
            SECOND_SWITCH_CASES[WorkType.SCENE_DIALOGUE.ordinal] = 12
            SECOND_SWITCH_CASES[WorkType.READ_REMEMBER_WORD.ordinal] = 13
            SECOND_SWITCH_CASES[WorkType.PHONETIC_STUDY.ordinal] = 14
            SECOND_SWITCH_CASES[WorkType.FINAL_CONFIRM.ordinal] = 15
        }
    }
}
