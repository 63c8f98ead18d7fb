package com.lanvifen.worklib.model

/** Where the student stands in one part of a book-reading homework. */
enum class BookWorkStatus { LOCK, UNSTUDY, STUDYING, FINISH }
