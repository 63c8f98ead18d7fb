/*
 * Gates clicks process-wide: after an allowed click, any call within 500 ms returns false without
 * resetting the time, e.g. allowed at 1000, denied at 1400, allowed at 1500.
 */
package com.lanvifen.worklib.utils

class ClickThrottle {
    companion object {

        var lastClickTime: Long = 0

        fun isClickAllowed(): Boolean {
            val currentTime = System.currentTimeMillis()
            if (currentTime - lastClickTime < 500) {
                return false
            }
            lastClickTime = currentTime
            return true
        }

    }
}
