package com.lanvifen.worklib.template.bookreading

/**
 * A read mode is a name plus two flags, auto read and auto turn.
 */
interface ReadMode {

    companion object {

        @JvmField
        val modeFactory = ReadModeFactory
    }


    /**
     * Each factory call returns a new instance.
     */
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
    }


    fun getModeName(): ReadModeName

    fun isAutoRead(): Boolean

    fun isAutoTurn(): Boolean
}
