package com.lanvifen.worklib.template

/** The three ways of doing a reading homework: speed reading, follow reading, correcting. */
enum class WorkModeName { SPEED, FOLLOW, CORRECT }
