package com.lanvifen.worklib.plugin.player

/** What a clip is: the original audio, the student's recording, or any other sound (hints, feedback). */
enum class PlayType { ORIGINAL, RECORD, OTHER }
