/*
 * Mutable holder for an ask entry's key, image and text, all nullable.
 */
package com.lanvifen.worklib.model

data class BookReadingAskItem(var key: String? = null, var img: String? = null, var text: String? = null)
