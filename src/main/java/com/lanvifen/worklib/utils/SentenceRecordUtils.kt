/*
 * Merges new pronunciation-evaluation results into cached answer items and pulls the best-scored
 * answers back out of cache lists in flat, nested or index-aligned shapes. The two merge methods
 * follow one pattern. With no cached item they build a new one from the engine result. Otherwise
 * they compare scores, and if the new score is strictly higher they copy the recording to a
 * score-suffixed path, point the result at that path and store it as the item's answer. The
 * extract, flatten and merge-list methods only read cache entries into new lists and never change
 * the caches.
 */
package com.lanvifen.worklib.utils

import com.lanvifen.worklib.model.EngineRecordResult
import com.lanvifen.worklib.model.OralReplyAnswerCacheItem
import com.lanvifen.worklib.model.OralReplyAnswerItem
import com.lanvifen.worklib.model.ReadWordAnswerCache
import com.lanvifen.worklib.model.UserAnswerCacheItem
import com.lanvifen.worklib.model.UserAnswerItem

/**
 * Holds only companion functions, so callers use SentenceRecordUtils.mergeSentenceCache and the
 * others without an instance.
 */
class SentenceRecordUtils {
    companion object {

        /**
         * 1.录音库，保存原始录音
         * 2.保存消息体
         */
        fun mergeSentenceCache(oriEn: String, record: EngineRecordResult, id: String, textForEngine: String
                               , recordPath: String, oriRecordPath: String, oriStartTime: Int, oriDuration: Int
                               , recordDuration: Int, localHigh: UserAnswerItem?): UserAnswerItem? {
            //2.保存消息体
            if (localHigh == null) {
                // 本地不存在对应的句子的录音, 直接返回或新增
                return UserAnswerItem(record, oriEn, textForEngine, recordPath, id, oriRecordPath, oriStartTime, oriDuration, recordDuration)
            } else {
                // The returned item is the same object that was passed in, changed in place, so
                // any caller holding localHigh sees the new answer.
                localHigh.also {
                    // 本地存在对应句子录音, 处理score.
                    val oldScore = NumberUtils.parseIntOrDefault(it.answer!!.score, 0)
                    // 1. 新录音得分高, 则保留新录音, 并存储.
                    if (oldScore < record.score) {
                        val subfix = "_${record.score}"
                        // The path gets the score appended: a recordPath of "p" with score 85
                        // becomes "p_85".
                        val newRecordPath = StringBuilder(record.recordPath).append(subfix).toString()
                        FileUtils2.copyFile(record.recordPath, newRecordPath)
                        // This mutates the caller's record, so after the call its recordPath names
                        // the suffixed copy.
                        record.recordPath = newRecordPath
                        it.answer = record
                    }
                }
                return localHigh
            }
        }

        /**
         * 1.录音库，保存原始录音
         * 2.保存消息体
         */
        fun mergeWordCache(text: List<String>, lastRecordResult: EngineRecordResult, id: String, textForEngine: List<String>, idx: Int, cacheItem: OralReplyAnswerItem?): OralReplyAnswerItem? {
            // With no cached item for this id, the result is wrapped with the texts and idx in a
            // new item and no file is copied.
            if (cacheItem == null) {
                // 当前不存在对应id的缓存
                return OralReplyAnswerItem(lastRecordResult, text, textForEngine, id, idx)
            } else {
                cacheItem.also {
                    val originScore = NumberUtils.parseIntOrDefault(it.answer!!.score, 0)
                    // The same strict rule as mergeSentenceCache applies: only a higher new score
                    // replaces the answer and gets the "_score" copy.
                    if (originScore < lastRecordResult.score) {
                        // 如果新的评测分数高于原分数, 则存储新语音
                        val newFilePath = StringBuilder(lastRecordResult.recordPath).append("_${lastRecordResult.score}").toString()
                        FileUtils2.copyFile(lastRecordResult.recordPath, newFilePath)
                        lastRecordResult.recordPath = newFilePath
                        it.answer = lastRecordResult
                    }
                }
                return cacheItem
            }
        }

        /**
         * 从本地缓存列表中摘出评测结果.
         */
        fun extractRecords(userAnswerCacheList: ArrayList<out UserAnswerCacheItem?>): List<UserAnswerItem> {
            val records = ArrayList<UserAnswerItem>()
            // Null entries and entries whose highUserAnswerItem is null are skipped, so the result
            // can be shorter than the input and positions need not match.
            for (i in userAnswerCacheList.indices) {
                if (userAnswerCacheList[i] != null) {
                    userAnswerCacheList[i]?.highUserAnswerItem?.also {
                        records.add(it)
                    }
                }
            }
            return records
        }

        /**
         * Unlike the ArrayList overload, this keeps one slot per entry, with null where the entry
         * or its best answer is null, so indexes match the input.
         */
        fun extractRecords(userAnswerCacheList: List<UserAnswerCacheItem?>): List<UserAnswerItem?> {
            val records = ArrayList<UserAnswerItem?>()
            for (cacheItem in userAnswerCacheList) {
                records.add(cacheItem?.highUserAnswerItem)
            }
            return records
        }

        /**
         * Joins every page's answers in page order. A null highUserAnswerItem makes `!!` throw
         * NullPointerException, so each cached answer must hold one.
         */
        fun flattenRecords(userAnswerCacheList: ArrayList<ReadWordAnswerCache>) : ArrayList<UserAnswerItem> {
            val records = ArrayList<UserAnswerItem>()
            for (page in userAnswerCacheList) {
                for (answerCacheItem in page.answers) {
                    records.add(answerCacheItem.highUserAnswerItem!!)
                }
            }
            return records
        }

        /**
         * The result lists all page answers in page order, followed by extraList. Only references
         * are added, so the items are shared with the inputs.
         */
        fun mergeAnswerLists(userAnswerCacheList: ArrayList<ReadWordAnswerCache>, extraList: ArrayList<UserAnswerCacheItem>): ArrayList<UserAnswerCacheItem> {
            val records = ArrayList<UserAnswerCacheItem>()
            for (page in userAnswerCacheList) {
                records.addAll(page.answers)
            }
            records.addAll(extraList)
            return records
        }


        /**
         * Keeps the page structure: output page n holds the best answers of input page n in the
         * same order. As in flattenRecords, a null best answer throws.
         */
        fun extractNestedRecords(userAnswerCacheList: ArrayList<ArrayList<UserAnswerCacheItem>>): ArrayList<ArrayList<UserAnswerItem>> {
            val records = ArrayList<ArrayList<UserAnswerItem>>()
            userAnswerCacheList.forEach { page ->
                val pageList = ArrayList<UserAnswerItem>()
                page.forEach {
                    pageList.add(it.highUserAnswerItem!!)
                }
                records.add(pageList)
            }
            return records
        }

        /**
         * Index-aligned like the List overload of extractRecords: a null cache entry or a null
         * best answer gives a null slot.
         */
        fun extractWordCaches(cacheList: ArrayList<OralReplyAnswerCacheItem?>): ArrayList<OralReplyAnswerItem?> {
            val retList = ArrayList<OralReplyAnswerItem?>()
            cacheList.forEach { cacheItem ->
                retList.add(cacheItem?.highUserAnswerItem)
            }
            return retList
        }
    }
}
