/*
 * Describes a reading mode as a name plus auto-read and auto-turn flags. The three implementations
 * are built through a factory object.
 */
package com.lanvifen.worklib.template.bookreading

interface ReadMode {

    companion object {

        @JvmField
        val modeFactory = ReadModeFactory
    }


    object ReadModeFactory {

        fun newAutoRead(): AutoReadMode {
            return AutoReadMode()
        }

        fun newUnAuto(): UnAutoMode {

            return UnAutoMode()
        }

        fun newAutoPlay(): AutoPlayMode {
            return AutoPlayMode()
        }

        // The names the screens call; a page is read by hand unless the student picks otherwise.
        fun autoReadMode(): ReadMode = newAutoRead()
        /**
         * Each alias builds a new instance. manualMode, practiceMode and all three default
         * variants return an UnAutoMode.
         */
        fun autoPlayMode(): ReadMode = newAutoPlay()
        fun manualMode(): ReadMode = newUnAuto()
        fun practiceMode(): ReadMode = newUnAuto()
        fun createDefault(): ReadMode = newUnAuto()
        fun defaultConfig(): ReadMode = newUnAuto()
        fun defaultMode(): ReadMode = newUnAuto()
    }


    fun getModeName(): ReadModeName

    fun isAutoRead(): Boolean

    fun isAutoTurn(): Boolean
}
