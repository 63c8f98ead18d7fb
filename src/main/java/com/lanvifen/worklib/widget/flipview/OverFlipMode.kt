package com.lanvifen.worklib.widget.flipview

/** What a FlipView does when the reader tries to flip past its first or last page. */
enum class OverFlipMode { GLOW, RUBBER_BAND }
