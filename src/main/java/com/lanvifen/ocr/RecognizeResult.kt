package com.lanvifen.ocr

/** The text read from a picture, with the recognition's id and the picture's remote and local place. */
class RecognizeResult(val id: String, val ossUrl: String, val localPath: String, val text: String)
