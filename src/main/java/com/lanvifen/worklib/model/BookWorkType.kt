package com.lanvifen.worklib.model

/** The parts of a book-reading homework; OTHER is a page outside those parts. */
enum class BookWorkType { START, WORD, READ, RECORD, PRACTICE, OTHER }
