/*
 * Style values whose defaults turn on the default color, hide the score, and parse a fixed hex
 * color at each construction.
 */
package com.lanvifen.worklib.model.observe

import android.graphics.Color

data class WorkDataConfirmStyle(
    val useDefaultColor: Boolean = true,
    val displayScore: Boolean = false,
    val defaultColor: Int = Color.parseColor("#59cff0"),
)
