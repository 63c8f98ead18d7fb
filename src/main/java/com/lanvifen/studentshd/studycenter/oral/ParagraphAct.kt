/*
 * Runs a paragraph read-aloud homework screen on top of an oral-practice base activity. It loads
 * the paragraph list either from a locally cached in-progress answer or from the homework JSON,
 * then hands it to a WorkHub read-sentence template and reacts to that template's events. SAVE
 * writes progress back into the paragraphs and the local cache, while SUBMIT builds the answer
 * payload and posts it with request code 30087. The paragraphs list is shared state that restore,
 * save, submit and result handling all index by position, and a successful submit deletes the
 * cache, averages the scores and opens the result screen.
 */
package com.lanvifen.studentshd.studycenter.oral

import android.content.Intent
import com.lanvifen.dataparser.json.JsonParser
import com.lanvifen.studentshd.EkwStudentApp
import com.lanvifen.studentshd.R
import com.lanvifen.studentshd.global.config.LaunchFlags
import com.lanvifen.studentshd.global.datamanager.LanvifenJsonDataManager
import com.lanvifen.studentshd.global.utils.DataUtils
import com.lanvifen.studentshd.global.utils.DialogUtil
import com.lanvifen.studentshd.global.utils.JsonParseUtil
import com.lanvifen.studentshd.global.utils.NetWorkUtil
import com.lanvifen.studentshd.global.utils.StringUtils
import com.lanvifen.studentshd.global.utils.ToastUtil
import com.lanvifen.studentshd.main.activity.base.NetWorkAct
import com.lanvifen.studentshd.studycenter.activity.HWSubmitResultHDAct
import com.lanvifen.studentshd.studycenter.entity.HwAnsRecordResultEntity
import com.lanvifen.studentshd.studycenter.entity.HwCacheUserCntDataEntity
import com.lanvifen.studentshd.studycenter.entity.HwParegraphAnswerBean
import com.lanvifen.studentshd.studycenter.entity.HwParegraphSbcDetailsBean
import com.lanvifen.studentshd.studycenter.entity.HwParegraphSubmitBean
import com.lanvifen.studentshd.studycenter.entity.HwSubmitResultBean
import com.lanvifen.studentshd.studycenter.entity.ParagraphSentenceBean
import com.lanvifen.worklib.WorkHub
import com.lanvifen.worklib.event.Event
import com.lanvifen.worklib.event.EventListener
import com.lanvifen.worklib.event.EventType
import com.lanvifen.worklib.model.EngineRecordResult
import com.lanvifen.worklib.model.ProgressCacheEntity
import com.lanvifen.worklib.model.ReadSentenceEntity
import com.lanvifen.worklib.model.ReadSentenceItem
import com.lanvifen.worklib.model.UserAnswer
import com.lanvifen.worklib.model.UserAnswerCacheItem
import com.lanvifen.worklib.model.UserAnswerItem
import com.lanvifen.worklib.model.WorkInfo
import com.lanvifen.worklib.template.WorkModeName
import java.io.Serializable
import java.util.ArrayList

/**
 * 描述 :段落朗读
 */
class ParagraphAct: OralAct(), NetWorkAct.RequestCallback {

    /**
     * Cache items, each a last result plus a best answer, handed to the template so it can show
     * earlier recordings; initUserInfo fills it and nothing here clears it.
     */
    private val answers: ArrayList<UserAnswerCacheItem>
    /**
     * UserAnswerItem entries added in step with answers.
     */
    private val records: ArrayList<UserAnswerItem>
    /**
     * Parsed cache entry, created once and overwritten on every save so one object holds the
     * latest progress.
     */
    private var cacheEntity: HwCacheUserCntDataEntity<ParagraphSentenceBean>? = null
    /**
     * Paragraphs in display order; applyAnswers, submit and averaging all assume this order
     * matches the template's answer order.
     */
    private var paragraphs: List<ParagraphSentenceBean>? = null

    init {
        answers = ArrayList()
        records = ArrayList()
    }

    /**
     * Picks the paragraph source before the template exists: history mode always reads the
     * homework JSON, otherwise a non-empty cache entry wins and also restores the saved progress
     * counters.
     */
    override fun isFastClick() {
        super.isFastClick()
        //获取本地缓存
        if (!isHistory) {
            // The key is hwType_hwId_detailId, with _archiveId appended when present, e.g. 3, 10,
            // 7 and archive 5 give "3_10_7_5"; saveCache and handleSubmitResult reuse answerPath,
            // so it must be set here first.
            val keyBuilder = StringBuilder()
            keyBuilder.append(hwType)
            keyBuilder.append("_")
            keyBuilder.append(hwId)
            keyBuilder.append("_")
            keyBuilder.append(detailId)
            answerPath = keyBuilder.toString()
            if (StringUtils.isNotEmpty(hwList?.archiveId)) {
                val archiveKeyBuilder = StringBuilder()
                val cachePath = answerPath
                archiveKeyBuilder.append(cachePath)
                archiveKeyBuilder.append("_")
                archiveKeyBuilder.append(hwList?.archiveId)
                answerPath = archiveKeyBuilder.toString()
            }
            val cacheJson = hwCacheManager!!.getCachedJson(answerPath)
            if (cacheJson.isNotEmpty()) {
                answerCached = true
                cacheEntity = JsonParseUtil.parseHwCache(cacheJson, ParagraphSentenceBean::class.java) as HwCacheUserCntDataEntity<ParagraphSentenceBean>
                paragraphs = cacheEntity!!.cache_list as List<ParagraphSentenceBean>

                // Reverses the mapping in saveCache: cache_num held currentNum, cache_cur_status
                // held sectionMode, cache_index held progressIndex and cache_time held answerTime.
                speechType = cacheEntity!!.cache_num
                sectionMode = cacheEntity!!.cache_cur_status
                errorCount = cacheEntity!!.cache_index
                recordCount = cacheEntity!!.cache_time
            } else {
                paragraphs = JsonParseUtil.parseParagraphList(json) as List<ParagraphSentenceBean>
            }
        } else {
            paragraphs = JsonParseUtil.parseParagraphList(json) as List<ParagraphSentenceBean>
        }
        // Stops when the base class reports the list invalid, so no template is built on that
        // data.
        if (super.checkDataInValid(paragraphs)) {
            return
        }
        loadIntentExtras()
    }

    /**
     * Builds the template from the paragraphs and routes its events here; every event, handled or
     * not, returns true.
     */
    private fun loadIntentExtras() {
        val info = initHwInfo()
        template = WorkHub.createReadSentenceParagraph(this, info, workConfig)
        template.setEventListener(object : EventListener {
            override fun handleEvent(e: Event): Boolean {
                when (e.type) {
                    EventType.SAVE -> {
                        val data = e.data as ProgressCacheEntity
                        saveCache(data, data.progressIndex, data.answerTime, data.currentNum)
                    }
                    EventType.BACK -> finish()
                    EventType.WORKMODE -> saveWorkMode(e.data as WorkModeName)
                    EventType.SUBMIT -> {
                        // Keeps the template's final answers and duration, which initWorkMode and
                        // handleSubmitResult later read by paragraph index.
                        workModeEntity = e.data as UserAnswer
                        workMode = workModeEntity!!.duration.toString()
                        initWorkMode()
                    }
                    else -> {
                    }
                }
                return true
            }
        })
    }

    private fun saveCache(
        data: ProgressCacheEntity,
        progressIndex: Int,
        answerTime: Int,
        currentNum: Int
    ) {
        // Nothing is cached in history mode.
        if (isHistory) return
        // Answers are copied into the paragraphs first, so the stored cache_list carries scores
        // and recordings.
        applyAnswers(data)
        if (cacheEntity == null) {
            cacheEntity = HwCacheUserCntDataEntity()
        }
        cacheEntity?.cache_index = progressIndex
        cacheEntity?.cache_num = currentNum
        cacheEntity?.cache_time = answerTime
        cacheEntity?.cache_cur_status = sectionMode
        cacheEntity?.cache_list = paragraphs as MutableList<ParagraphSentenceBean>
        // 存本地 后面保存本地缓存传参
        cacheEntity?.uploadResult = EkwStudentApp.getInstance().recorder.scores
        //缓存保存的时间 以服务器时间为准
        var saveTime = System.currentTimeMillis()
        // serverTime is in seconds and the stored time in milliseconds; the later clock wins, e.g.
        // device 1000 s and server 1200 s give 1,200,000 ms.
        if (saveTime / 1000 < serverTime) {
            saveTime = serverTime * 1000L
        }
        hwCacheManager!!.updateCache(
            answerPath, detailId, hwId, hwType, tkBiz, hwList!!.end_time, cacheSubDir,
            JsonParser.toJson(cacheEntity!!), cacheEntity!!.javaClass.name, hwStatus, saveTime
        )
    }

    /**
     * Copies indices 0 through progressIndex inclusive, so both lists need at least progressIndex
     * + 1 entries; a negative index copies nothing.
     */
    private fun applyAnswers(progress: ProgressCacheEntity) {
        val paragraphsCache = progress.userAnswerList
        val currentIndex = progress.progressIndex
        if (currentIndex >= 0) {
            for (idx in 0..currentIndex) {
                // 分句得分 分句录音路径
                val paragraph = paragraphs!![idx]
                val cacheItem = paragraphsCache!![idx]
                val answer = cacheItem.lastAnswer
                // With no last answer the score becomes the string "null" and the record path
                // null.
                paragraph.score = answer?.score.toString()
                paragraph.recordAudio = cacheItem.lastAnswer?.recordPath
                // 分句录音信息
                val ansItem = cacheItem.highUserAnswerItem
                // The !! throws when a paragraph has no best answer, and the SAVE handler does not
                // catch it.
                val transformDataBackAnswer = ansItem!!.answer
                paragraph.speechEntity =
                    transformDataBack(transformDataBackAnswer, paragraph.id)
                paragraph.recordResult =
                    transformDataBack(cacheItem.lastAnswer)
            }
        }
    }

    /**
     * One ReadSentenceItem per paragraph with an empty fourth field; the shared audio comes from
     * the first paragraph, so an empty list throws here.
     */
    private fun initHwInfo(): ReadSentenceEntity {
        val content = mutableListOf<ReadSentenceItem>()
        paragraphs?.forEach {
            content.add(
                ReadSentenceItem(
                    it.start, it.duration,
                    it.p_record_duration, "", it.text, it.real_txt, it.translation, it.id
                )
            )
        }
        // Must run before the entity is built so answers already holds restored recordings when it
        // is passed in.
        initUserInfo()
        val info =
            ReadSentenceEntity(
                detailId!!,
                WorkInfo(
                    "段落朗读",
                    true,
                    speechType,
                    itemCount,
                    recordCount
                ),
                paragraphs!![0].audio, content, answers, errorCount
            )
        return info
    }

    private fun initUserInfo() {
        // Only the first paragraph's speech entity gates the restore, so a fresh load leaves
        // answers empty; paragraphs lacking a speech entity or its record result are skipped, so
        // answers can be shorter than paragraphs.
        if (paragraphs!![0].speechEntity != null) {
            paragraphs?.forEach {
                if (it.speechEntity != null) {
                    if (it.speechEntity.recordResult != null) {
                        // The last result is optional while the best answer is always built.
                        var result: EngineRecordResult? = null
                        if (it.recordResult != null) {
                            result = transformData(it.recordResult, it.recordAudio)
                        }
                        val item = UserAnswerItem(
                            transformData(
                                it.speechEntity.recordResult, it.speechEntity.record_path
                            ),
                            it.text, it.real_txt, it.translation, it.id, it.audio,
                            it.start, it.duration, it.p_record_duration
                        )
                        records.add(item)
                        answers.add(
                            UserAnswerCacheItem(result, item)
                        )
                    }
                }
            }
        }
    }

    /**
     * Turns the submitted UserAnswer into one request body and posts it to the homework endpoint.
     */
    private fun initWorkMode() {
        try {
            val answerInfo = mutableListOf<HwParegraphAnswerBean>()
            val submits = mutableListOf<HwParegraphSubmitBean>()
            // More submitted answers than paragraphs aborts with a toast; fewer is allowed.
            if (paragraphs!!.size < workModeEntity!!.content.size) {
                ToastUtil.getInstance().showToast(applicationContext, "答题数据异常~")
                return
            }
            paragraphs?.forEach {
                val paragraphAnswer = HwParegraphAnswerBean()
                val details = mutableListOf<HwParegraphSbcDetailsBean>()
                val detailsInfo = HwParegraphSbcDetailsBean()
                paragraphAnswer.text = it.text
                paragraphAnswer.realText = it.real_txt
                paragraphAnswer.setDuration(it.duration)
                paragraphAnswer.setRecord_duration(it.p_record_duration)
                paragraphAnswer.setStart(it.p_start)
                detailsInfo.text = it.text
                detailsInfo.realText = it.real_txt
                details.add(detailsInfo)
                paragraphAnswer.details = details
                answerInfo.add(paragraphAnswer)
            }
            // Only the first content.size paragraphs get scores, e.g. three paragraphs and two
            // answers give three submit beans, the last with text and timing only.
            answerInfo.forEachIndexed { index, item ->
                if (index < workModeEntity!!.content.size) {
                    val answerItem = workModeEntity!!.content[index]
                    val data = answerItem.answer
                    item.audio = data.audioUrl
                    item.recordId = data.id
                    item.score = data.score
                    item.fluency = data.scoreFluency
                    item.accuracy = data.scorePronunciation
                    item.integrity = data.scoreIntegrity
                    // overall copies the pronunciation score.
                    item.overall = data.scorePronunciation
                    item._from = data.form
                    (item.details[0] as HwParegraphSbcDetailsBean).score = data.score
                    item.rank = 100
                }
                // Each paragraph goes into its own submit bean holding a one-element ans list.
                val submitBean = HwParegraphSubmitBean()
                val ans = mutableListOf<HwParegraphAnswerBean>()
                ans.add(item)
                submitBean.ans = ans
                submits.add(submitBean)
            }
            val answer = JsonParser.toJson(submits)
            val map = HashMap<String, String>()
            map["hid"] = hwId!!
            map["hwcid"] = detailId!!
            // The method and pause values are taken from these fields as they stand.
            map["method"] = lastPassScore!!
            map["pause"] = lastFailScore!!
            map["duration"] = workMode!!
            map["answer"] = answer
            // The exercise flag is derived from history mode.
            map["is_exercise"] = DataUtils.boolToFlag(isHistory)
            val archiveId = hwList!!.archiveId
            map["archiveId"] = archiveId
            val url = "https://mapi.example/stuhd/Hw/hwdoitem"
            // Code 30087 is what onReqSuccess and onReqFailure check for.
            super.reqPostParamsHwDoItem(url, map, 30087, this, true, hwDetail)
        } catch (e: Exception) {
            // Any exception, including a null hit by the !! reads above, ends in the same toast as
            // the count check.
            e.printStackTrace()
            ToastUtil.getInstance().showToast(applicationContext, "答题数据异常~")
        }
    }

    override fun onReqSuccess(result: String, where: Int) {
        // Only the submit response is handled; parse or handling failures are swallowed with no
        // message.
        if (where == 30087) {
            try {
                handleSubmitResult(JsonParseUtil.parseHwSubmitResult(result))
            } catch (e: Exception) {

            }
        }

    }

    override fun onReqFailure(errorCode: Int, result: String, where: Int) {
        // Special error codes on the submit request open the homework dialog with 1001; every
        // other failure goes to the generic handler.
        if (DialogUtil.isSpecialErrorCode(errorCode) && where == 30087) {
            DialogUtil.showHwActionDialog(this, hwId, errorCode, result, true, 1001)
        } else {
            NetWorkUtil.handleRequestError(errorCode, applicationContext, result)
        }
    }

    /**
     * Builds per-paragraph results and averages, then moves on to the result screen.
     */
    private fun handleSubmitResult(result: HwSubmitResultBean) {
        try {
            // The cache is removed first, so reopening loads the homework JSON even if a later
            // step fails.
            hwCacheManager!!.deleteCache(answerPath)
            val info = mutableListOf<HwAnsRecordResultEntity>()
            //统计每个分句得分,各维度均分
            var pronunciation = 0
            var fluency = 0
            var integrity = 0
            if (!paragraphs.isNullOrEmpty()) {
                val size = paragraphs!!.size
                paragraphs?.forEachIndexed { index, item ->
                    val recordResultEntity = HwAnsRecordResultEntity()
                    // Paragraphs past the answered count get an entry with default values and add
                    // nothing to the sums.
                    if (index < workModeEntity!!.content.size) {
                        val answerItem = workModeEntity!!.content[index]
                        recordResultEntity.recordResult =
                            transformDataBack(answerItem.answer)
                        recordResultEntity.id = item.id
                        if (answerItem.answer != null) {
                            val aswer = answerItem.answer
                            pronunciation += aswer.scorePronunciation
                            fluency += aswer.scoreFluency
                            integrity += aswer.scoreIntegrity
                        }
                    }
                    info.add(recordResultEntity)
                }
                // Integer division by the paragraph count, not the answered count: 80 and 90
                // across three paragraphs give 170 / 3 = 56.
                pronunciation /= size
                fluency /= size
                integrity /= size
            }
            // answerCached becomes true only when cachePrefix equals the returned score.
            answerCached = cachePrefix == result.score
            // The per-paragraph results are stored as JSON under the cachePrefix key.
            LanvifenJsonDataManager(mContext).putJson(
                cachePrefix,
                JsonParser.toJson(info)
            )
            result.setPronunciation("" + pronunciation)
            result.setFluency("" + fluency)
            result.setIntegrity("" + integrity)
            val i = Intent(this, HWSubmitResultHDAct::class.java)
            i.putExtra("type", hwType)
            i.putExtra("hw", hwDetail as Serializable)
            i.putExtra("hw_list", hwList as Serializable)
            i.putExtra("submit", result as Serializable)
            // The duration string is converted back to an int; a non-numeric value throws and the
            // silent catch leaves this screen open.
            i.putExtra("time", workMode!!.toInt())
            i.putExtra("json", json)
            i.putExtra(LaunchFlags.unfinishOrHistoryKey, intentMode)
            //标识从提交页面跳转过去.
            i.putExtra(LaunchFlags.fromSubmitKey, true)
            startActivity(i)
            // Finishing removes this screen, so going back from the results does not return here.
            this.finish()
        } catch (e: Exception) {
        }
    }

    /**
     * Uses the shared oral container layout.
     */
    override fun getLayoutId(): Int {
        return R.layout.act_oral_container
    }
}
