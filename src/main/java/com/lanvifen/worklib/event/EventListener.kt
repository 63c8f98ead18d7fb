/*
 * As a fun interface, a lambda can serve as the Boolean-returning Event handler.
 */
package com.lanvifen.worklib.event

fun interface EventListener {
    fun handleEvent(source: Event): Boolean
}
