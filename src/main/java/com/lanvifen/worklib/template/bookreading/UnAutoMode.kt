/*
 * Read mode that reports the UNAUTO name, with auto-read and auto-turn both off.
 */
package com.lanvifen.worklib.template.bookreading

class UnAutoMode : ReadMode {
    override fun getModeName(): ReadModeName = ReadModeName.UNAUTO

    override fun isAutoRead(): Boolean = false

    override fun isAutoTurn(): Boolean = false
}
