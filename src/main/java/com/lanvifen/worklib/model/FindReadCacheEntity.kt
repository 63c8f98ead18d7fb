/*
 * Pairs a ProgressCacheEntity with a nested list of choices, one inner list per group, and the
 * findCorrectNum count.
 */
package com.lanvifen.worklib.model

import com.lanvifen.worklib.model.observe.WorkDataFindSencenceChoice
import java.util.ArrayList

data class FindReadCacheEntity(
    val cacheEntity: ProgressCacheEntity,
    val optionsList: ArrayList<ArrayList<WorkDataFindSencenceChoice>>,
    val findCorrectNum: Int
)
