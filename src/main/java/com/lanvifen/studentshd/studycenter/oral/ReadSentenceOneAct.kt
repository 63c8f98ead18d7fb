/*
 * Runs a read-sentence homework with answer choices: it loads the sentence rows, hands them to a
 * WorkHub template and reacts to the template's events. The rows come from the local answer cache
 * when one exists, so the student resumes where they stopped, and otherwise from the parsed json.
 * SAVE events write the answers back into dataList and persist a cache entry. SUBMIT stores the
 * UserAnswer and registers an upload callback on the recorder; that callback posts the submission,
 * and a successful response leads to a score summary and the result screen. isFastClick must fill
 * dataList before loadIntentExtras builds the template, and workModeEntity must be set before any
 * upload callback fires.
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
import com.lanvifen.studentshd.global.utils.LogUtils
import com.lanvifen.studentshd.global.utils.NetWorkUtil
import com.lanvifen.studentshd.global.utils.RecordEngineManager
import com.lanvifen.studentshd.global.utils.ToastUtil
import com.lanvifen.studentshd.main.activity.base.NetWorkAct
import com.lanvifen.studentshd.studycenter.activity.HWSubmitResultHDAct
import com.lanvifen.studentshd.studycenter.entity.HwAnsRecordResultEntity
import com.lanvifen.studentshd.studycenter.entity.HwCacheUserCntDataEntity
import com.lanvifen.studentshd.studycenter.entity.HwFinishSubmitEntity
import com.lanvifen.studentshd.studycenter.entity.HwReadSentenceItemOneEntity
import com.lanvifen.studentshd.studycenter.entity.HwReadSentenceOneEntity
import com.lanvifen.studentshd.studycenter.entity.HwSubmitResultBean
import com.lanvifen.studentshd.studycenter.entity.ResultEntity
import com.lanvifen.worklib.event.Event
import com.lanvifen.worklib.event.EventListener
import com.lanvifen.worklib.event.EventType
import com.lanvifen.worklib.WorkHub
import com.lanvifen.worklib.model.CacheEntity
import com.lanvifen.worklib.model.ReadSentenceItem
import com.lanvifen.worklib.model.ReadSentenceOneCacheEntity
import com.lanvifen.worklib.model.ReadSentenceOneEntity
import com.lanvifen.worklib.model.ReadSentenceOneItem
import com.lanvifen.worklib.model.ReadSentenceOneItemChoices
import com.lanvifen.worklib.model.UserAnswer
import com.lanvifen.worklib.model.UserAnswerCacheItem
import com.lanvifen.worklib.model.UserAnswerItem
import com.lanvifen.worklib.model.WorkInfo
import com.lanvifen.worklib.template.WorkModeName

/**
 * Implements RequestCallback so that the homework post made in submitHomework reports back through
 * onReqSuccess and onReqFailure.
 */
class ReadSentenceOneAct : OralAct(), NetWorkAct.RequestCallback {

    /**
     * Holds the cache entity that is written on each save. It is parsed from an existing cache in
     * isFastClick or created on the first save, and its uploadResult is merged into the recorder
     * scores at submit time.
     */
    private var mHwCacheUserCntDataEntity: HwCacheUserCntDataEntity<HwReadSentenceOneEntity>? = null
    /**
     * Filled by initUserInfo with one restored record per finished sentence and passed by
     * reference into the template entity; sentenceList receives the same answer items in the same
     * order.
     */
    private val answerList: ArrayList<UserAnswerCacheItem> = arrayListOf()
    private val sentenceList: ArrayList<UserAnswerItem> = arrayListOf()
    /**
     * One row per sentence, null until isFastClick parses it. Saves change the rows in place, and
     * index i here matches index i of every cached or submitted answer list.
     */
    private var dataList: ArrayList<HwReadSentenceOneEntity>? = null

    /**
     * Picks the data source. In non-history mode the cache key joins hwType, hwId and the detail
     * id with underscores; for example, type 3, hwId h1 and detail d2 give 3_h1_d2. History mode
     * always parses the json and never reads the cache.
     */
    override fun isFastClick() {
        super.isFastClick()

        if (!isHistory) {
            reportId = hwList!!.end_time
            answerPath = hwType.toString() + "_" + hwId + "_" + hwDetail!!.getId()
            val cacheJson = hwCacheManager!!.getCachedJson(answerPath)
            // A non-empty cached json restores the sort type, the current sentence index, the word
            // index (taken from cache_time) and the saved rows, and marks answerCached.
            if (cacheJson != null && "" != cacheJson) {
                answerCached = true
                mHwCacheUserCntDataEntity =
                    JsonParseUtil.parseHwCache(cacheJson, HwReadSentenceOneEntity::class.java) as HwCacheUserCntDataEntity<HwReadSentenceOneEntity>
                sortType = mHwCacheUserCntDataEntity!!.cache_cur_status
                sentenceIndex = mHwCacheUserCntDataEntity!!.cache_index
                wordIndex = mHwCacheUserCntDataEntity!!.cache_time
                dataList = mHwCacheUserCntDataEntity!!.cache_list as ArrayList<HwReadSentenceOneEntity>
            } else {
                dataList = JsonParseUtil.parseReadSentenceOne(json)
            }
        } else {
            dataList = JsonParseUtil.parseReadSentenceOne(json)
        }

        // Returns before any template is built when checkDataInValid reports the list as invalid,
        // so the later steps never run.
        if (checkDataInValid(dataList)) return

        loadIntentExtras()
    }

    override fun getLayoutId(): Int {
        return R.layout.act_oral_container
    }

    /**
     * Builds the template from the converted rows and attaches the one listener that drives
     * saving, submitting and leaving the screen.
     */
    private fun loadIntentExtras() {
        val workEntity = initHwInfo()
        template = WorkHub.createReadSentenceOne(this, workEntity, workConfig)
        template.setEventListener(object : EventListener {
            override fun handleEvent(e: Event): Boolean {
                when (e.type) {
                    // Keeps the whole answer for the later upload callback and the result summary;
                    // the duration string becomes the duration request parameter and is later read
                    // back with toInt.
                    EventType.SUBMIT -> {
                        workModeEntity = e.data as UserAnswer
                        workMode = workModeEntity!!.duration.toString()
                        initWorkMode()
                    }
                    EventType.BACK -> {
                        finish()
                    }
                    EventType.WORKMODE -> {
                        val data: WorkModeName = e.data as WorkModeName
                        saveWorkMode(data)
                    }
                    // Dispatches on the payload type: a plain CacheEntity restores only the
                    // answers, while a ReadSentenceOneCacheEntity also restores the isRight and
                    // isSelected choice state.
                    EventType.SAVE -> {
                        if (e.data is CacheEntity) {
                            val cache = e.data
                            saveCacheState(null, cache)
                        } else if (e.data is ReadSentenceOneCacheEntity) {
                            val oneCache = e.data
                            saveCacheState(oneCache, null)
                        }
                    }
                    else -> {}
                }
                // Reports every event as handled, including types that fall into the empty else
                // branch.
                return true
            }
        })
    }

    /**
     * 初始化 分拆型 包括工作模式，作答模型
     */
    private fun initHwInfo(): ReadSentenceOneEntity {
        // Maps each row one to one into a template item, passing empty strings for two of the
        // ReadSentenceItem fields, so the template items keep the same order as dataList.
        val itemList: ArrayList<ReadSentenceOneItem> = ArrayList()
        dataList?.forEach {
            itemList.add(
                ReadSentenceOneItem(
                    it.sid, it.pid, it.stem, it.ask, convertItems(it.item), it.answer, it.isSelected, it.isRight,
                    ReadSentenceItem(
                        it.start, it.duration, it.record_duration, "",
                        it.text, it.real_txt, "", it.id, it.question_audio
                    )
                )
            )
        }
        // Fills answerList before the entity is built, so the template starts with the restored
        // answers.
        initUserInfo()
        // Reads the first row's question audio, so dataList must hold at least one row here. The
        // template starts at sentenceIndex and wordIndex, which are restored from the cache or
        // left at their current values.
        return ReadSentenceOneEntity(
            detailId!!, itemList, dataList!![0].question_audio,
            WorkInfo("朗读句子（有选项）", true, 0, 0, wordIndex), answerList, sentenceIndex
        )
    }

    /**
     * 选择题选项转换
     */
    private fun convertItems(list: ArrayList<HwReadSentenceItemOneEntity>): ArrayList<ReadSentenceOneItemChoices> {
        // Keeps only the key and text of each option, in the original order.
        val choices = arrayListOf<ReadSentenceOneItemChoices>()
        list.forEach {
            choices.add(ReadSentenceOneItemChoices(it.key, it.text))
        }
        return choices
    }

    private fun initUserInfo() {
        // Restores nothing when the first row has no recordResult or the index is negative. The
        // loop is inclusive, so sentenceIndex 2 restores rows 0, 1 and 2, and it stops at the
        // first row whose recordResult is null.
        if (dataList!![0].recordResult == null || sentenceIndex < 0) return
        for (i in 0..sentenceIndex) {
            val entity = dataList!![i]
            val lastAnswer = transformData(
                entity.recordResult ?: break,
                entity.recordPath
            )
            // The speech entity's record supplies the answer item paired with the last answer in
            // each UserAnswerCacheItem.
            val speechAnswer = transformData(entity.speechEntity.recordResult, entity.speechEntity.record_path)
            val answerItem = UserAnswerItem(
                speechAnswer, entity.text, entity.real_txt, "", entity.id,
                entity.question_audio, entity.start, entity.duration, entity.record_duration
            )
            sentenceList.add(answerItem)
            answerList.add(UserAnswerCacheItem(lastAnswer, answerItem))
        }
    }

    /**
     * Does nothing in history mode. The two branches differ only in how the answers are copied
     * back; both refresh the same cache entity and rewrite the cache under answerPath.
     */
    private fun saveCacheState(oneCache: ReadSentenceOneCacheEntity?, cache: CacheEntity?) {
        if (isHistory) return
        oneCache?.let {
            val cacheEntity = it.cacheEntity
            applyCacheAnswers(it)
            if (mHwCacheUserCntDataEntity == null) {
                mHwCacheUserCntDataEntity = HwCacheUserCntDataEntity()
            }
            mHwCacheUserCntDataEntity!!.cache_index = cacheEntity.progressIndex
            mHwCacheUserCntDataEntity!!.cache_num = cacheEntity.currentNum
            mHwCacheUserCntDataEntity!!.cache_time = cacheEntity.answerTime
            // Stores the current sortType; isFastClick reads it back from cache_cur_status on the
            // next launch.
            mHwCacheUserCntDataEntity!!.cache_cur_status = sortType
            mHwCacheUserCntDataEntity!!.cache_list = dataList
            // Saves a snapshot of the recorder scores so that results uploaded in an earlier
            // session can be merged back in UploadCallback.onScores.
            mHwCacheUserCntDataEntity!!.uploadResult =
                EkwStudentApp.getInstance().recorder.scores

            // Keeps the cache timestamp no earlier than serverTime, which is in seconds. If the
            // device clock is behind the server, serverTime times 1000 is used instead.
            var timestamp = System.currentTimeMillis()
            if (timestamp / 1000 < serverTime) {
                timestamp = serverTime * 1000L
            }
            hwCacheManager!!.updateCache(
                answerPath, detailId, hwId,
                hwType, tkBiz, hwList!!.end_time, cacheSubDir,
                JsonParser.toJson(mHwCacheUserCntDataEntity), mHwCacheUserCntDataEntity!!.javaClass.name,
                hwStatus, timestamp
            )
        }
        cache?.let {
            restoreAnswers(it)
            if (mHwCacheUserCntDataEntity == null) {
                mHwCacheUserCntDataEntity = HwCacheUserCntDataEntity()
            }
            mHwCacheUserCntDataEntity!!.cache_index = it.progressIndex
            mHwCacheUserCntDataEntity!!.cache_num = it.currentNum
            mHwCacheUserCntDataEntity!!.cache_time = it.answerTime
            mHwCacheUserCntDataEntity!!.cache_cur_status = sortType
            mHwCacheUserCntDataEntity!!.cache_list = dataList
            mHwCacheUserCntDataEntity!!.uploadResult =
                EkwStudentApp.getInstance().recorder.scores
            // Applies the same server-time floor as the branch above.
            var timestamp = System.currentTimeMillis()
            if (timestamp / 1000 < serverTime) {
                timestamp = serverTime * 1000L
            }
            hwCacheManager!!.updateCache(
                answerPath, detailId, hwId, hwType, tkBiz,
                hwList!!.end_time, cacheSubDir,
                JsonParser.toJson(mHwCacheUserCntDataEntity),
                mHwCacheUserCntDataEntity!!.javaClass.name, hwStatus, timestamp
            )
        }
    }

    /**
     * Copies cached answer i into dataList row i, setting score, record path, speech entity and
     * record result, and takes the isRight and isSelected flags from the option list at the same
     * index.
     */
    private fun applyCacheAnswers(oneCache: ReadSentenceOneCacheEntity) {
        val list: ArrayList<UserAnswerCacheItem>? = oneCache.cacheEntity?.userAnswerList
        val otherList = oneCache.sentenceOneOtherList
        // An empty answer list gives max -1, and the size check skips the loop.
        val max: Int = list!!.size - 1
        if (list.size > 0) {
            for (i in 0..max) {
                val item = dataList?.get(i)
                val cacheItem = list[i]
                item!!.score = cacheItem.lastAnswer!!.score.toString()
                item.isRight = otherList[i].isRight
                item.isSelected = otherList[i].isSelected
                item.recordPath = cacheItem.lastAnswer!!.recordPath
                item.speechEntity =
                    transformDataBack(cacheItem.highUserAnswerItem!!.answer, item.id)
                item.recordResult = transformDataBack(cacheItem.lastAnswer!!)
            }
        }
        //选项列表可能比作答列表长
        if (otherList.size > list.size) {
            // Only the last option entry is copied. For example, 3 answers and 4 option states set
            // the flags of row 3, the one the student is choosing on but has not recorded.
            dataList!![otherList.size - 1].isRight = otherList[otherList.size - 1].isRight
            dataList!![otherList.size - 1].isSelected = otherList[otherList.size - 1].isSelected
        }
    }

    /**
     * 恢复答案
     */
    private fun restoreAnswers(cache: CacheEntity) {
        // Same copy as applyCacheAnswers without the choice flags, used when the saved payload
        // carries no option state.
        val list = cache.userAnswerList
        val max: Int = list.size - 1
        if (list.size > 0) {
            for (i in 0..max) {
                val item = dataList!![i]
                val cacheItem = list[i]
                item.score = cacheItem.lastAnswer!!.score.toString()
                item.recordPath = cacheItem.lastAnswer!!.recordPath
                item.speechEntity = transformDataBack(cacheItem.highUserAnswerItem!!.answer, item.id)
                item.recordResult = transformDataBack(cacheItem.lastAnswer!!)
            }
        }
    }

    private fun initWorkMode() {
        // The reqCode101 source checks the network with hwDetail as well; otherwise the plain
        // check is used. Without a network only a toast appears, the dialog is not shown and
        // nothing is submitted.
        if (LaunchFlags.reqCode101 == sourceType) {
            if (NetWorkUtil.isNetworkAvailable(applicationContext, hwDetail)) {
                progressDialog.show()
                // Submission goes on only when the recorder calls onScores on this callback.
                EkwStudentApp.getInstance().recorder.setCallback(UploadCallback())
            } else {
                ToastUtil.getInstance().showToastRes(applicationContext, R.string.no_net_hint)
            }
        } else {
            if (NetWorkUtil.isNetworkAvailable(applicationContext)) {
                progressDialog.show()
                EkwStudentApp.getInstance().recorder.setCallback(UploadCallback())
            } else {
                ToastUtil.getInstance().showToastRes(applicationContext, R.string.no_net_hint)
            }
        }
    }

    inner class UploadCallback : RecordEngineManager.ScoresCallback {

        /**
         * Adds the scores uploaded in earlier sessions; putAll lets a cached value replace a fresh
         * one with the same key.
         */
        override fun onScores(uploadResult: MutableMap<String, String>) {
            if (mHwCacheUserCntDataEntity != null) {
                uploadResult.putAll(mHwCacheUserCntDataEntity!!.uploadResult)
            }
            submitHomework(workModeEntity!!, uploadResult)
        }
    }

    private fun submitHomework(userAnswer: UserAnswer, map: Map<String, String>) {
        try {
            // Collects the distinct sid values; each becomes one ResultEntity, and each such
            // entity receives a list built from every row in dataList.
            val rootKeys: HashSet<String> = HashSet()
            if (dataList != null && dataList!!.isNotEmpty()) {
                dataList!!.forEach { entity -> rootKeys.add(entity.sid) }
            }
            // More answers than rows would index past resList, so the submit is cancelled with a
            // message instead.
            if (dataList!!.size < userAnswer.content.size) {
                progressDialog.dismiss()
                ToastUtil.getInstance()
                    .showToast(applicationContext, "答题数据比元数据多了，出错了")
                return
            }
            val list = ArrayList<ResultEntity>()
            if (rootKeys.isNotEmpty())
                rootKeys.forEach { item ->
                    val resultEntity = ResultEntity()
                    resultEntity.id = item
                    val resList = ArrayList<HwFinishSubmitEntity>()
                    dataList!!.forEach { entity ->
                        val data = HwFinishSubmitEntity()
                        data.id = entity.id
                        data.text = entity.text
                        data.realText = entity.real_txt
                        data.duration = entity.duration
                        data.record_duration = entity.record_duration
                        data.start = entity.start
                        resList.add(data)
                    }
                    // Answer i fills row i; rows past the answer count keep only their text and
                    // timing fields.
                    for (i in 0 until userAnswer.content.size) {
                        val answer = userAnswer.content[i].answer

                        val entity = resList[i]
                        if (map.isNotEmpty()) {
                            // Uses the uploaded URL for the answer id when the map has one,
                            // falling back to audioUrl, and removes that id's score from the
                            // recorder whenever the map is not empty.
                            entity.audio = map[answer.id] ?: answer.audioUrl
                            EkwStudentApp.getInstance().recorder.removeScore(answer.id)
                        } else
                            entity.audio = answer.audioUrl
                        entity.record_id = answer.id
                        entity.score = answer.score.toString()
                        entity.fluency = answer.scoreFluency.toString()
                        entity.accuracy = answer.scorePronunciation.toString()
                        entity.integrity = answer.scoreIntegrity.toString()
                        entity._from = answer.form
                        entity.tone = answer.scoreTone
                        entity.stress = answer.scoreStress
                    }
                    resultEntity.ans = resList
                    list.add(resultEntity)
                }
            val submitJson = JsonParser.toJson(list)
            // is_exercise reflects history mode, and duration is the string stored when SUBMIT
            // arrived.
            val params = hashMapOf(
                "hid" to hwId!!,
                "hwcid" to detailId!!,
                "method" to lastPassScore,
                "pause" to lastFailScore,
                "duration" to workMode!!,
                "answer" to submitJson,
                "is_exercise" to DataUtils.boolToFlag(this.isHistory),
                "archiveId" to hwList!!.archiveId
            )
            // The request code 30071 links the response to onReqSuccess and onReqFailure.
            reqPostParamsHwDoItem(
                "https://api.example/stuhd/Hw/hwdoitem", params,
                30071, this, true,
                hwDetail
            )
        } catch (e: Exception) {
            // Any failure while building the request closes the dialog, and no request is sent.
            LogUtils.error(className, "submitJson1——>e=${e.message}")
            progressDialog.dismiss()
            ToastUtil.getInstance().showToast(applicationContext, "答题数据异常~")
        }
    }

    override fun onReqSuccess(result: String, where: Int) {
        // Only request 30071 is handled; a parse failure is logged and the result screen is not
        // opened.
        when (where) {
            30071 -> {
                try {
                    jumpToResult(JsonParseUtil.parseHwSubmitResult(result))
                } catch (e: Exception) {
                    LogUtils.error(className, "onReqSuccess——>e=${e.message}")
                }
            }
        }
    }


    override fun onReqFailure(errorCode: Int, reason: String, where: Int) {
        // Special error codes for this request open the homework action dialog; all others go to
        // the general error handler.
        if (DialogUtil.isSpecialErrorCode(errorCode) && where == 30071) {
            DialogUtil.showHwActionDialog(this, hwId, errorCode, reason, true, 1001)
        } else {
            NetWorkUtil.handleRequestError(errorCode, applicationContext, reason)
        }
    }

    private fun jumpToResult(bean: HwSubmitResultBean) {
        try {
            // Deletes the answer cache first, so a later launch starts fresh rather than resuming.
            hwCacheManager!!.deleteCache(answerPath)
            val list = ArrayList<HwAnsRecordResultEntity>()
            var score_uo = 0
            var score_re = 0
            var score_coh = 0
            // Tone and stress start at -1 to mean "no value yet"; the first valid item value (not
            // -1) resets the total to 0 before adding to it. Counted only when recordLimit or
            // score is non-zero.
            var score_stress = -1
            var score_tone = -1
            // Pronunciation, fluency and integrity are averaged over all rows, answered or not.
            // For example, 3 rows with two answered pronunciations of 80 and 70 give 150 / 3 = 50.
            if (dataList != null && dataList!!.size > 0) {
                val size = dataList!!.size
                for (i in dataList!!.indices) {
                    val hwAnsRecordResultEntity = HwAnsRecordResultEntity()
                    val item = dataList!![i]
                    if (i < workModeEntity!!.content.size) {
                        val answer = workModeEntity!!.content[i].answer!!
                        hwAnsRecordResultEntity.recordResult = transformDataBack(answer)
                        score_uo += answer.scorePronunciation
                        score_re += answer.scoreFluency
                        score_coh += answer.scoreIntegrity
                        val item_tone = answer.scoreTone
                        LogUtils.error(className, "111——item_tone=$item_tone")
                        // Tone is summed only when recordLimit is non-zero and the item has a
                        // value.
                        if (recordLimit != 0 && item_tone != -1) {
                            if (score_tone == -1) {
                                score_tone = 0
                            }
                            score_tone += item_tone
                        }
                        val item_stress = answer.scoreStress
                        LogUtils.error(className, "111——item_stress=$item_stress")
                        if (score != 0 && item_stress != -1) {
                            if (score_stress == -1) {
                                score_stress = 0
                            }
                            score_stress += item_stress
                        }
                    }
                    hwAnsRecordResultEntity.id = item.id
                    list.add(hwAnsRecordResultEntity)
                }
                score_uo /= size
                score_re /= size
                score_coh /= size
                if (score != 0) {
                    // Stress is averaged over score, not over the item count. If score
                    // is non-zero but no item gave a value, -1 / 2 = -0.5 is clamped to 0.
                    // Example: values 80, -1 and 90 with score 2 give 170 / 2 = 85.
                    val average = score_stress.toFloat() / score
                    score_stress = if (average < 0) 0 else average.toInt()
                }
                // Tone is averaged over recordLimit. For example, tone values 70 and 80 with
                // recordLimit 2 give 150 / 2 = 75, and a total still at -1 becomes 0.
                if (recordLimit != 0) {
                    val average = score_tone.toFloat() / recordLimit
                    score_tone = if (average < 0) 0 else average.toInt()
                }

                LogUtils.error(className, "111——tone=$score_tone——stress=$score_stress")
            }
            // answerCached becomes true only when cachePrefix equals the returned score.
            answerCached = cachePrefix == bean.score
            // Stores the per-row record results under cachePrefix.
            LanvifenJsonDataManager(activity).putJson(cachePrefix, JsonParser.toJson(list))
            bean.setPronunciation(score_uo.toString() + "")
            bean.setFluency(score_re.toString() + "")
            bean.setIntegrity(score_coh.toString() + "")
            bean.tone = score_tone
            bean.stress = score_stress

            // The extras pass the homework, the submit result and the launch flags to the result
            // screen. If workMode is not an integer, toInt throws, the exception is logged and the
            // screen stays open.
            val intent = Intent(this, HWSubmitResultHDAct::class.java)
            intent.putExtra("type", hwType)
            intent.putExtra("hw", hwDetail)
            intent.putExtra("hw_list", hwList)
            intent.putExtra("submit", bean)
            intent.putExtra("time", workMode!!.toInt())
            intent.putExtra("end_time", hwList!!.end_time)
            intent.putExtra("return_s", hwStatus)
            intent.putExtra("title", "朗读句子二")
            intent.putExtra("json", json)
            intent.putExtra(LaunchFlags.hwOrXlKey, sourceType)
            intent.putExtra(LaunchFlags.unfinishOrHistoryKey, intentMode)
            intent.putExtra(LaunchFlags.fromSubmitKey, true)
            startActivity(intent)
            // Closes this screen after the result screen starts, so going back does not return to
            // the finished task.
            finish()
        } catch (e: Exception) {
            LogUtils.error(className, "jumpResult——>e=$e")
        }
    }

}
