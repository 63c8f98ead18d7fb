/*
 * Bundles read-remember content items, their nested finished answers, a progress index and work
 * info.
 */
package com.lanvifen.worklib.model

data class ReadRememberEntity(
    val content: ArrayList<ReadRememberItem>,
    val finish: ArrayList<ArrayList<UserAnswerCacheItem>>,  //列表的列表，第一层表示第几个大题，第二层表示所有题集
    val progressIndex: Int,
    val workInfo: WorkInfo
)
