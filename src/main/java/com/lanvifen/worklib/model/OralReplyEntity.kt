/*
 * Bundles work info, one content item, the cached finished answers and a progress index.
 */
package com.lanvifen.worklib.model

data class OralReplyEntity (
    val workInfo: WorkInfo,
    val content: OralReplyContentItem,
    val finish: ArrayList<OralReplyAnswerCacheItem>,
    val progressIndex: Int)
