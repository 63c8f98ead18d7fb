package com.lanvifen.worklib.template.bookreading

/** How a book page is read: auto reading, auto turning, or by hand. */
enum class ReadModeName { AUTOREAD, AUTOPLAY, UNAUTO }
