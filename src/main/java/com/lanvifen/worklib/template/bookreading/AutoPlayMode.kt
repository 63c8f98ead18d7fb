/*
 * Read mode that reports the AUTOPLAY name, with auto-turn on and auto-read off.
 */
package com.lanvifen.worklib.template.bookreading

class AutoPlayMode : ReadMode {
    override fun getModeName(): ReadModeName = ReadModeName.AUTOPLAY

    override fun isAutoRead(): Boolean = false

    override fun isAutoTurn(): Boolean = true
}
