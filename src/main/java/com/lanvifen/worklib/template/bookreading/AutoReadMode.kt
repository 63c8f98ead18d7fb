/*
 * Read mode that reports the AUTOREAD name, with both auto-read and auto-turn on.
 */
package com.lanvifen.worklib.template.bookreading

class AutoReadMode : ReadMode {
    override fun getModeName(): ReadModeName = ReadModeName.AUTOREAD

    override fun isAutoRead(): Boolean = true

    override fun isAutoTurn(): Boolean = true
}
