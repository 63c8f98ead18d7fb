package com.lanvifen.worklib.template

/**
 * Represents the type of speech evaluation engine used by a work type.
 */
enum class WorkEngineType {
    /**
     * WorkViewModel derives its engine type from the work type through
     * WorkTypeUtils.getEngineType.
     */
    WORD,
    SENTENCE,
    PARAGRAPH,
    ORAL_ANSWER
}
