package com.lanvifen.worklib.template

/** The Chinese names of the work modes, which the screens show. */
enum class WorkModeNameZH { 速读, 领读, 纠错 }
