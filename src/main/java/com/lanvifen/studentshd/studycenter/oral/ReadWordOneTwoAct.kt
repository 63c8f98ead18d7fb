/*
 * Runs a spoken word-reading homework screen. On a non-history start it loads the question list
 * from a saved cache entry, restoring the saved position, or otherwise from the activity's raw
 * json, and turns it into a ReadWordEntity for a WorkHub template. SAVE events write the
 * template's progress back into the word beans and persist them with positions and recorder scores
 * under answerPath. SUBMIT events register a RecordUploadCallback whose onScores merges the cached
 * upload results and builds the post. A successful reply deletes the cache and opens the result
 * screen. wordList, cacheEntity and the pageIndex/sentenceIndex/sortType/wordIndex fields are
 * shared by every step.
 */
package com.lanvifen.studentshd.studycenter.oral

import android.content.Intent
import com.lanvifen.dataparser.json.JsonParser
import com.lanvifen.engine.RecordResult
import com.lanvifen.studentshd.EkwStudentApp
import com.lanvifen.studentshd.R
import com.lanvifen.studentshd.global.config.LaunchFlags
import com.lanvifen.studentshd.global.utils.DataUtils
import com.lanvifen.studentshd.global.utils.DialogUtil
import com.lanvifen.studentshd.global.utils.JsonParseUtil
import com.lanvifen.studentshd.global.utils.LogUtils
import com.lanvifen.studentshd.global.utils.NetWorkUtil
import com.lanvifen.studentshd.global.utils.RecordEngineManager
import com.lanvifen.studentshd.global.utils.ToastUtil
import com.lanvifen.studentshd.main.activity.base.NetWorkAct
import com.lanvifen.studentshd.studycenter.activity.HWSubmitResultHDAct
import com.lanvifen.studentshd.studycenter.entity.HwCacheUserCntDataEntity
import com.lanvifen.studentshd.studycenter.entity.HwFinishSubmitEntity
import com.lanvifen.studentshd.studycenter.entity.HwGrammarWordAnswerBean
import com.lanvifen.studentshd.studycenter.entity.HwGrammarWordListBean
import com.lanvifen.studentshd.studycenter.entity.HwSubmitResultBean
import com.lanvifen.studentshd.studycenter.entity.ResultEntity
import com.lanvifen.worklib.WorkHub
import com.lanvifen.worklib.event.Event
import com.lanvifen.worklib.event.EventListener
import com.lanvifen.worklib.event.EventType
import com.lanvifen.worklib.model.OtherItem
import com.lanvifen.worklib.model.ProgressCacheEntity
import com.lanvifen.worklib.model.ReadSentenceItem
import com.lanvifen.worklib.model.ReadWordAnswerCache
import com.lanvifen.worklib.model.ReadWordEntity
import com.lanvifen.worklib.model.ReadWordItem
import com.lanvifen.worklib.model.UserAnswer
import com.lanvifen.worklib.model.UserAnswerCacheItem
import com.lanvifen.worklib.model.UserAnswerItem
import com.lanvifen.worklib.model.WorkInfo
import com.lanvifen.worklib.template.WorkModeName

/**
 * description:朗读单词 一、二
 */
class ReadWordOneTwoAct : OralAct(), NetWorkAct.RequestCallback {
    /**
     * Parsed cache from startup, or created on the first SAVE. The same object is overwritten on
     * each save, and its uploadResult map is merged into the scores on submit.
     */
    private var cacheEntity: HwCacheUserCntDataEntity<HwGrammarWordListBean>? = null

    /**
     * Word questions in display order. initHwInfo, restoreCache and submitAnswers all walk it word
     * by word and then answer by answer, so a single flat counter lines up with the template's
     * flat answer lists.
     */
    private var wordList: List<HwGrammarWordListBean>? = null
    private var title: String? = null
    /**
     * Set only in initHwInfo, and only when the last word has a stored record result for every one
     * of its answers.
     */
    private var allAnswered = false
    private val recordedAnswers = ArrayList<UserAnswerCacheItem>()
    /**
     * Builds the data before the template exists. Non-history runs try the cache keyed by
     * answerPath first, while history runs always parse the raw json. If checkDataInValid rejects
     * the list, no template or listener is created.
     */
    override fun isFastClick() {
        super.isFastClick()
        if (!isHistory) {
            reportId = hwList!!.end_time

            // Key such as "107_12_5" for hwType 107, hwId "12" and detail id 5. cacheData writes
            // to the same key and jumpToResult deletes it.
            answerPath = "${hwType}_${hwId}_${hwDetail!!.id}"

            val json = hwCacheManager!!.getCachedJson(answerPath)
            if (!json.isNullOrEmpty()) {
                answerCached = true
                //有缓存答案
                cacheEntity = JsonParseUtil.parseHwCache(
                    json,
                    HwGrammarWordListBean::class.java
                ) as HwCacheUserCntDataEntity<HwGrammarWordListBean>
                //上次做到的那个题
                sortType = cacheEntity!!.cache_cur_status
                // Field mapping that cacheData writes in reverse: cache_cur_status to sortType,
                // cache_current_stem_Index to pageIndex, cache_index to sentenceIndex, cache_time
                // to wordIndex.
                pageIndex = cacheEntity!!.cache_current_stem_Index
                sentenceIndex = cacheEntity!!.cache_index
                wordIndex = cacheEntity!!.cache_time
                // The cached beans carry the score, recordPath, speechEntity and recordResult that
                // restoreCache filled in, so initHwInfo can rebuild the saved answers from them.
                wordList = cacheEntity!!.cache_list as ArrayList<HwGrammarWordListBean>
            } else {
                //无缓存答案
                wordList = JsonParseUtil.parseHwGrammarWordList(this.json) as ArrayList<HwGrammarWordListBean>
            }
        } else {
            wordList = JsonParseUtil.parseHwGrammarWordList(this.json) as ArrayList<HwGrammarWordListBean>
        }
        if (checkDataInValid(wordList)) {
            return
        }
        loadIntentExtras()
    }

    private fun loadIntentExtras() {
        // When hwType is 107 the first title string is used; any other type gets the second.
        title = if (hwType == 107) {
            getString(R.string.press_claim_read_words_one_str)
        } else {
            getString(R.string.press_claim_read_words_two_str)
        }
        // Must run after title is set, because initHwInfo reads title with a non-null assertion.
        val info = initHwInfo()
        template = WorkHub.createReadWordOneTwo(this, info, workConfig)
        template!!.setEventListener(object : EventListener {
            // Every event is reported as handled by returning true, including the ignored types.
            override fun handleEvent(e: Event): Boolean {
                when (e.type) {
                    EventType.SUBMIT -> {
                        // Keeps the UserAnswer for RecordUploadCallback. The duration string is
                        // sent as "duration" and parsed back to an int in jumpToResult.
                        workModeEntity = e.data as UserAnswer
                        workMode = workModeEntity!!.duration.toString()
                        initUserInfo()
                    }
                    EventType.BACK -> finish()
                    EventType.WORKMODE -> {
                        val workModeName: WorkModeName = e.data as WorkModeName
                        saveWorkMode(workModeName)
                    }
                    EventType.SAVE -> {
                        val progress = e.data as ProgressCacheEntity
                        // The template's answerTime becomes cache_time, which is read back into
                        // wordIndex on the next start.
                        cacheData(progress, progress.answerTime)
                    }
                    else -> {
                    }
                }
                return true
            }
        })
    }

    /**
     * For each word it builds a ReadWordItem holding its answers as ReadSentenceItems and its
     * other options. Words whose beans already hold record results also add a ReadWordAnswerCache,
     * so caches can be shorter than items.
     */
    private fun initHwInfo(): ReadWordEntity {
        val items = ArrayList<ReadWordItem>()
        val caches = ArrayList<ReadWordAnswerCache>()
        for (index in 0 until wordList!!.size) {
            val grammarWordListBean = wordList!![index]
            val childrenItems = ArrayList<ReadSentenceItem>()

            val otherItems = ArrayList<OtherItem>()

            recordedAnswers.clear()
            val answerBeanList: List<HwGrammarWordAnswerBean?> =
                grammarWordListBean.answer
            for (length in answerBeanList.indices) {
                // Any null element in a word's answer list throws here.
                val bean = answerBeanList[length]!!
                collectRecord(bean)
                val readSentenceItem = ReadSentenceItem(
                    bean.start,
                    bean.duration,
                    bean.record_duration,
                    bean.role,
                    bean.text,
                    bean.real_text,
                    "",
                    bean.id,
                    bean.audio
                )
                childrenItems.add(readSentenceItem)
            }

            if (recordedAnswers.size > 0) {
                caches.add(ReadWordAnswerCache(grammarWordListBean.id, ArrayList(recordedAnswers)))
                // Example: if the last word has 3 answers and all 3 have a recordResult,
                // allAnswered becomes true; with only 2 it stays false.
                if (index == wordList!!.size - 1) {
                    if (recordedAnswers.size == grammarWordListBean.answer.size) {
                        allAnswered = true
                    }
                }
            }

            for (other in grammarWordListBean.other) {
                val otherItem = OtherItem(other.id, other.text, other.r_text, other.isTrue)
                otherItems.add(otherItem)
            }
            val wordItem = ReadWordItem(
                grammarWordListBean.id,
                grammarWordListBean.pid,
                grammarWordListBean.stem,
                grammarWordListBean.stem_audio,
                grammarWordListBean.ask,
                childrenItems,
                otherItems
            )
            items.add(wordItem)
        }

        // wordIndex holds the saved cache_time on a cached start.
        val workInfo = WorkInfo(
            title!!, true, 0, 0, wordIndex
        )
        // The saved sentence position is passed only when sortType is 1, meaning restoreCache ran
        // out of progress entries partway through the beans; otherwise -1 is passed.
        return ReadWordEntity(
            hwId!!, items, workInfo, caches, pageIndex, if (sortType == 1) sentenceIndex else -1
        )
    }

    //把已有的录音结果转换为缓存答案
    private fun collectRecord(bean: HwGrammarWordAnswerBean) {
        // Reads back the fields restoreCache writes: recordResult and recordPath, plus the
        // speechEntity result and path. Beans without a recordResult contribute nothing.
        if (bean.recordResult != null) {
            val uploadResult: RecordResult = bean.recordResult

            val uploadPath = bean.recordPath
            val uploadAnswer = transformData(uploadResult, uploadPath)

            // speechEntity is read without a null check. For beans filled by restoreCache this
            // holds, because it sets speechEntity together with recordResult.
            val localResult: RecordResult = bean.speechEntity.recordResult
            val localPath = bean.speechEntity.record_path
            val localAnswer = transformData(localResult, localPath)
            val item = UserAnswerItem(
                localAnswer,
                bean.text,
                bean.real_text,
                "",
                bean.id,
                bean.audio,
                bean.start,
                bean.duration,
                bean.record_duration
            )
            recordedAnswers.add(UserAnswerCacheItem(uploadAnswer, item))
        }
    }

    /**
     * 检查网络后等待录音上传结果再提交
     */
    private fun initUserInfo() {
        // Submission does not happen here; it starts when the recorder calls onScores. Only the
        // reqCode101 source passes hwDetail to the network check. Without a network only a toast
        // is shown, and workModeEntity keeps the answers for another attempt.
        if (sourceType == LaunchFlags.reqCode101) {
            if (NetWorkUtil.isNetworkAvailable(applicationContext, hwDetail)) {
                progressDialog.show()
                //添加监听
                EkwStudentApp.getInstance().recorder.setCallback(RecordUploadCallback())
            } else {
                ToastUtil.getInstance().showToastRes(applicationContext, R.string.no_net_hint)
            }
        } else {
            if (NetWorkUtil.isNetworkAvailable(applicationContext)) {
                progressDialog.show()
                EkwStudentApp.getInstance().recorder.setCallback(RecordUploadCallback())
            } else {
                ToastUtil.getInstance().showToastRes(applicationContext, R.string.no_net_hint)
            }
        }
    }

    /**
     * A flat index pairs userAnswer.content with the beans in wordList order. Example: words with
     * 2 and 3 answers and content of size 4 means the fifth bean is sent with only its static
     * fields, since the index < listSize guard skips it.
     */
    private fun submitAnswers(
        userAnswer: UserAnswer, uploadResults: Map<String, String>
    ) {
        val answers = userAnswer.content

        val listSize = userAnswer.content.size
        var index = 0
        val uploadList = ArrayList<ResultEntity>()
        for (grammarWordListBean in wordList!!) {
            val answerBeanList = grammarWordListBean.answer
            val result = ResultEntity()
            result.id = grammarWordListBean.id
            val submitList = ArrayList<HwFinishSubmitEntity>()
            for (bean in answerBeanList) {
                val submitEntity = HwFinishSubmitEntity()
                submitEntity.id = bean.id
                submitEntity.text = bean.text
                submitEntity.realText = bean.real_text
                submitEntity.duration = bean.duration
                submitEntity.record_duration = bean.record_duration
                submitEntity.isRight = bean.isRight
                submitEntity.start = bean.start
                if (index < listSize) {
                    //上传结果在answer这里
                    val cell = answers[index].answer
                    if (!uploadResults.isEmpty()) {
                        // An uploaded URL keyed by the record id wins over the template's
                        // audioUrl. The recorder's score entry is removed once it has been used.
                        submitEntity.audio = uploadResults[cell.id] ?: cell.audioUrl
                        EkwStudentApp.getInstance().recorder.removeScore(cell.id)
                    } else {
                        submitEntity.audio = cell.audioUrl
                    }
                    submitEntity.record_id = cell.id
                    submitEntity.score = cell.score.toString()
                    submitEntity.fluency = cell.scoreFluency.toString()
                    submitEntity.accuracy = cell.scorePronunciation.toString()
                    submitEntity.integrity = cell.scoreIntegrity.toString()
                    submitEntity._from = cell.form
                    submitEntity.tone = cell.scoreTone
                    submitEntity.stress = cell.scoreStress
                    index++
                }
                submitList.add(submitEntity)
            }
            result.ans = submitList
            uploadList.add(result)
        }

        // The flag for is_exercise comes from isHistory. Request id 30065 is the one onReqSuccess
        // and onReqFailure match on.
        val answerJson = JsonParser.toJson(uploadList)

        val map = HashMap<String, String>()
        map["hid"] = hwId!!
        map["hwcid"] = detailId!!
        map["method"] = lastPassScore
        map["pause"] = lastFailScore
        map["duration"] = workMode!!
        map["answer"] = answerJson
        map["is_exercise"] = DataUtils.boolToFlag(isHistory)
        map["archiveId"] = hwList!!.archiveId
        reqPostParamsHwDoItem(
            "https://api.example/stuhd/Hw/hwdoitem", map, 30065, this, true, hwDetail
        )
    }

    /**
     * Does nothing in history mode. restoreCache runs first, so the beans serialized as cache_list
     * already carry the latest results and positions.
     */
    fun cacheData(progressEntity: ProgressCacheEntity, time: Int) {
        if (!isHistory) {
            //缓存原始答案
            restoreCache(progressEntity)
            if (cacheEntity == null) {
                cacheEntity = HwCacheUserCntDataEntity()
            }
            cacheEntity!!.cache_current_stem_Index = pageIndex
            cacheEntity!!.cache_index = sentenceIndex
            cacheEntity!!.cache_time = time
            cacheEntity!!.cache_cur_status = sortType
            cacheEntity!!.cache_list = wordList
            // The recorder's current scores are stored so a later session can merge them in
            // RecordUploadCallback.
            cacheEntity!!.uploadResult =
                EkwStudentApp.getInstance().recorder.scores
            val currentTime = System.currentTimeMillis()
            // Guards against a device clock behind the server. Example: currentTime 1,000,000 ms
            // gives 1000 s, which is below a serverTime of 1500, so the saved time becomes
            // 1,500,000.
            val saveTime =
                if (currentTime / 1000 < serverTime) serverTime * 1000 else currentTime
            hwCacheManager!!.updateCache(
                answerPath,
                detailId,
                hwId,
                hwType,
                hwDetail!!.tk_biz,
                hwList!!.end_time,
                cacheSubDir,
                JsonParser.toJson(cacheEntity),
                cacheEntity!!.javaClass.name,
                hwList!!.status,
                saveTime
            )
        }
    }

    //恢复需要的缓存数据
    private fun restoreCache(progress: ProgressCacheEntity) {
        // The progress list is flat, with one entry per answer bean in word order. Example: 3
        // entries over words with 2 and 2 answers fill the first word and the second word's first
        // bean, then set sortType to 1 and return, leaving the last bean untouched.
        val levels: List<UserAnswerCacheItem> = progress.userAnswerList
        val size = levels.size

        //把进度恢复了，然后保存上次结果
        pageIndex = progress.progressIndex
        sentenceIndex = progress.detailIndex
        // Stays 0 when there are more entries than beans, because the loop then ends without
        // reaching the early return.
        sortType = 0

        var index = 0

        for (grammarWordListBean in wordList!!) {
            val answerBeanList = grammarWordListBean.answer
            for (bean in answerBeanList) {
                val cacheItem = levels[index]

                bean.score = cacheItem.lastAnswer!!.score.toString()
                bean.recordPath = cacheItem.lastAnswer!!.recordPath

                val highItem = cacheItem.highUserAnswerItem
                // The best attempt goes into speechEntity and the latest attempt into
                // recordResult, which is the pairing collectRecord reads back.
                bean.speechEntity = transformDataBack(highItem!!.answer, grammarWordListBean.id!!)

                bean.recordResult = transformDataBack(cacheItem.lastAnswer!!)

                if (index >= size - 1) {
                    sortType = 1
                    return
                }
                index++
            }
        }
    }

    /**
     * 代理网络请求错误
     *
     * @param errorcode 错误码
     * @param throwable 错误信息
     * @param where     int
     */
    override fun onReqFailure(errorcode: Int, throwable: String?, where: Int) {
        // Only the submit request with a special error code gets the homework dialog; every other
        // failure goes to the generic handler.
        if (DialogUtil.isSpecialErrorCode(errorcode) && where == 30065) {
            DialogUtil.showHwActionDialog(
                this,
                hwId,
                errorcode,
                throwable,
                true,
                1001
            )
        } else {
            NetWorkUtil.handleRequestError(errorcode, applicationContext, throwable)
        }
    }

    /**
     * 代理网络请求完成
     *
     * @param result 内容
     * @param where  int
     */
    override fun onReqSuccess(result: String?, where: Int) {
        if (where == 30065) {
            try {
                // Parse errors and other exceptions are caught here: the error is logged and a
                // toast asks the user to retry. The cache is kept and the screen stays open.
                val bean = JsonParseUtil.parseHwSubmitResult(
                    result!!
                )
                jumpToResult(bean)
            } catch (e: Exception) {
                LogUtils.error(className, "onReqSuccess: -----------e--------->$e")
                ToastUtil.getInstance().showToast(applicationContext, "提交失败，请重试~")
            }
        }

    }

    private fun jumpToResult(bean: HwSubmitResultBean) {
        try {
            // Deleting the cache before leaving means the next opening of this homework starts
            // from the raw json.
            hwCacheManager!!.deleteCache(answerPath)

            val intent = Intent(this, HWSubmitResultHDAct::class.java)
            intent.putExtra("type", hwType)
            intent.putExtra("hw", hwDetail)
            intent.putExtra("hw_list", hwList)
            intent.putExtra("submit", bean)
            // workMode holds the duration string from the SUBMIT event. If anything here throws,
            // it is only logged and the screen stays open, though the cache may already be gone.
            intent.putExtra("time", Integer.valueOf(workMode!!)!!.toInt())
            intent.putExtra("title", title)
            intent.putExtra("json", json)
            intent.putExtra(LaunchFlags.unfinishOrHistoryKey, intentMode)
            intent.putExtra(LaunchFlags.fromSubmitKey, true)
            startActivity(intent)
            finish()
        } catch (e: Exception) {
            LogUtils.error(className, "jumpResult: -----------e--------->$e")
        }
    }

    /**
     * Adds the cached upload results to the recorder's map. Cached entries replace current ones
     * that have the same key. Both the map and workModeEntity must be non-null.
     */
    inner class RecordUploadCallback : RecordEngineManager.ScoresCallback {
        override fun onScores(results: MutableMap<String, String>?) {
            //添加当前的上次的缓存结果
            if (cacheEntity != null) {
                results!!.putAll(cacheEntity!!.uploadResult)
            }
            submitAnswers(workModeEntity!!, results!!)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.act_oral_container
    }
}
