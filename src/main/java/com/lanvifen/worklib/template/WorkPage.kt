/*
 * Declares a work page that exposes its Fragment and its visibility and accepts an event listener.
 */
package com.lanvifen.worklib.template

import androidx.fragment.app.Fragment
import com.lanvifen.worklib.event.EventListener

interface WorkPage {
    fun setEventListener(listener: EventListener)
    /**
     * Both aliases forward to setEventListener.
     */
    fun addEventListener(listener: EventListener) = setEventListener(listener)
    fun addListener(listener: EventListener) = setEventListener(listener)
    fun getFragment(): Fragment
    fun isPageVisible(): Boolean
}
