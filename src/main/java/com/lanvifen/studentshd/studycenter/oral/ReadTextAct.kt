/*
 * Runs a read-along text exercise by handing sentences and any earlier answers to a template from
 * WorkHub, then reacting to the template's events. isFastClick builds hwReadEntity from cached
 * progress JSON or from the parsed json, and it must run first because every later step reads
 * hwReadEntity, sentenceList, score and recordLimit. SAVE events copy scores and position into
 * hwReadEntity and write it through hwCacheManager. SUBMIT stores the UserAnswer, and when the
 * network is up it registers a recorder callback that merges upload results and posts the answers.
 * A successful post deletes the cache, averages sub-scores and opens HWSubmitResultHDAct.
 */
package com.lanvifen.studentshd.studycenter.oral

import android.content.Intent
import android.util.Log
import com.lanvifen.dataparser.json.CommonJsonBuilder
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
import com.lanvifen.studentshd.global.utils.StringUtils
import com.lanvifen.studentshd.global.utils.ToastUtil
import com.lanvifen.studentshd.main.activity.base.NetWorkAct
import com.lanvifen.studentshd.studycenter.activity.HWSubmitResultHDAct
import com.lanvifen.studentshd.studycenter.entity.HwAnsRecordResultEntity
import com.lanvifen.studentshd.studycenter.entity.HwFinishSubmitEntity
import com.lanvifen.studentshd.studycenter.entity.HwReadEntity
import com.lanvifen.studentshd.studycenter.entity.HwReadSentenceBean
import com.lanvifen.studentshd.studycenter.entity.HwSubmitResultBean
import com.lanvifen.worklib.WorkHub
import com.lanvifen.worklib.event.Event
import com.lanvifen.worklib.event.EventListener
import com.lanvifen.worklib.event.EventType
import com.lanvifen.worklib.model.CacheEntity
import com.lanvifen.worklib.model.EngineRecordResult
import com.lanvifen.worklib.model.ReadSentenceEntity
import com.lanvifen.worklib.model.ReadSentenceItem
import com.lanvifen.worklib.model.UserAnswer
import com.lanvifen.worklib.model.UserAnswerCacheItem
import com.lanvifen.worklib.model.UserAnswerItem
import com.lanvifen.worklib.model.WorkInfo
import com.lanvifen.worklib.template.WorkModeName
import java.io.Serializable

class ReadTextAct : OralAct(), NetWorkAct.RequestCallback {

    /**
     * Working copy of the exercise; its cache_* fields and uploadResult are what saveProgress
     * serializes, and what isFastClick reads back on the next launch.
     */
    private lateinit var hwReadEntity: HwReadEntity

    /**
     * Holds the same list as hwReadEntity.sentence, so beans changed through it by
     * applyAnswerScores show up in the serialized entity.
     */
    private var sentenceList: ArrayList<HwReadSentenceBean>? = null

    /**
     * Earlier answers rebuilt by initUserInfo from cached sentences; it is passed to the template
     * as its starting state.
     */
    private val answerList = ArrayList<UserAnswerCacheItem>()

    /**
     * Gets the same UserAnswerItems as answerList; it is only ever added to.
     */
    private val speechList = ArrayList<UserAnswerItem>()

    /**
     * Picks where hwReadEntity comes from: outside history mode, a cache entry keyed by answerPath
     * is tried first; history mode and an empty cache both parse json.
     */
    override fun isFastClick() {
        super.isFastClick()

        hwReadEntity = if (!isHistory) {
            // For example, hwType 3, hwId "12" and detailId "7" give the key "3_12_7".
            answerPath = "${hwType}_${hwId}_$detailId"
            // The archiveId suffix is added only when StringUtils.isTrimEmpty2Null returns true,
            // turning the key into something like "3_12_7_a1".
            if (StringUtils.isTrimEmpty2Null(hwList?.archiveId)) {
                // 作业
                answerPath = "${answerPath}_${hwList?.archiveId}"
            }
            val cacheResult = hwCacheManager!!.getCachedJson(answerPath)
            // Restoring crosses names: cache_num goes to speechType, cache_index to errorCount,
            // cache_cur_status to sectionMode and cache_time to recordCount; initHwInfo then
            // passes these values on to the template.
            if (cacheResult.isNotEmpty()) {
                answerCached = true
                val bean = CommonJsonBuilder.toObject(cacheResult, HwReadEntity::class.java)
                speechType = bean.cache_num
                errorCount = bean.cache_index
                sectionMode = bean.cache_cur_status
                recordCount = bean.cache_time
                bean
            } else {
                JsonParseUtil.parseHwReadResult(json)
            }
        } else {
            JsonParseUtil.parseHwReadResult(json)
        }
        // On a null entity a toast is shown and the screen closes before any template is created.
        if (hwReadEntity == null) {
            ToastUtil.getInstance().showToast(activity, "数据错误，请重新获取数据~")
            finish()
            return
        }
        sentenceList = hwReadEntity.sentence
        // A non-numeric or missing value becomes 0; jumpToResult uses score and recordLimit as
        // divisors, and 0 turns off stress or tone totals.
        score = DataUtils.convertToInt(hwReadEntity.stress_num, 0)
        recordLimit = DataUtils.convertToInt(hwReadEntity.tone_num, 0)

        // This must run after hwReadEntity, score and recordLimit are set, because initHwInfo
        // reads hwReadEntity.sentence.
        loadIntentExtras()
    }

    override fun getLayoutId(): Int {
        return R.layout.act_oral_container
    }

    /**
     * Creates the template from initHwInfo and workConfig and attaches a listener; every event,
     * handled or not, returns true.
     */
    private fun loadIntentExtras() {
        template = WorkHub.createReadSentenceText(this@ReadTextAct, initHwInfo(), workConfig)
        template.setEventListener(object : EventListener {
            override fun handleEvent(event: Event): Boolean {
                Log.e("asdfg", event.toString())
                when (event.type) {
                    EventType.SUBMIT -> {
                        // 把模板的回答记录返回
                        workModeEntity = event.data as UserAnswer
                        // The duration is kept as a string: it is sent as the duration parameter
                        // and parsed back to Int in jumpToResult.
                        workMode = workModeEntity!!.duration.toString()
                        initWorkMode()
                    }
                    EventType.WORKMODE -> saveWorkMode(event.data as WorkModeName)
                    EventType.BACK -> finish()
                    EventType.SAVE -> {
                        val cache = event.data as CacheEntity
                        // The CacheEntity carries the position, elapsed time and current count
                        // that saveProgress writes into the cache_* fields.
                        saveProgress(cache, cache.progressIndex, cache.answerTime, cache.currentNum)
                    }
                    else -> {
                    }
                }
                return true
            }

        })
    }

    /**
     * Does nothing in history mode; otherwise it copies answer scores into the beans, records
     * position and counters, and then stores the whole entity as JSON.
     */
    private fun saveProgress(progress: CacheEntity, pos: Int, cost_time: Int, recordCount: Int) {
        if (isHistory) return

        applyAnswerScores(progress)

        hwReadEntity.cache_index = pos
        hwReadEntity.cache_time = cost_time
        hwReadEntity.cache_num = recordCount
        // Only a sectionMode of 2 is changed, and other values pass through as they are; with 5
        // sentences, pos 5 gives 3 and pos 2 gives 1.
        if (sectionMode == 2) {
            sectionMode = if (pos == sentenceList?.size) 3 else 1
        }
        hwReadEntity.cache_cur_status = sectionMode

        val count = EkwStudentApp.getInstance().recorder
        // The recorder's current scores map is saved with the entity, so onScores can merge it
        // back after a restore.
        hwReadEntity.uploadResult = count.scores
        // 本地时间早于服务器时间时以服务器时间为准
        val time = System.currentTimeMillis().let {
            // serverTime is compared in seconds; local 1000000 ms is 1000 s, so a serverTime of
            // 1200 makes the stored time 1200000 ms.
            if (it / 1000 < serverTime) serverTime * 1000L else it
        }
        hwCacheManager!!.updateCache(
            answerPath,
            detailId,
            hwId,
            hwType,
            tkBiz,
            hwList!!.end_time,
            cacheSubDir,
            CommonJsonBuilder.toJson(hwReadEntity),
            hwReadEntity.javaClass.name,
            hwStatus,
            time
        )
    }

    /**
     * Pairs the i-th cached answer with the i-th sentence by position, so the answer list must not
     * be longer than sentenceList. A missing lastAnswer stores the string "null" as score, and
     * highUserAnswerItem must be non-null.
     */
    private fun applyAnswerScores(progress: CacheEntity) {
        val size: Int = progress.userAnswerList.size
        for (i in 0 until size) {
            val bean: HwReadSentenceBean = sentenceList?.get(i) as HwReadSentenceBean
            val item: UserAnswerCacheItem = progress.userAnswerList[i]
            // 保存分数
            val lastAnswerItem: EngineRecordResult? = item.lastAnswer
            bean.score = lastAnswerItem?.score.toString()
            val pathAnswer: EngineRecordResult? = item.lastAnswer
            bean.recordPathA = pathAnswer?.recordPath
            bean.speechEntity = transformDataBack(item.highUserAnswerItem!!.answer, bean.id)
            bean.recordResult = transformDataBack(item.lastAnswer)
        }
    }


    /**
     * Builds one template item per sentence with an empty fourth field, and calls initUserInfo
     * before the entity is built so that answerList is already filled when passed in.
     */
    private fun initHwInfo(): ReadSentenceEntity {
        val list = ArrayList<ReadSentenceItem>()
        for (bean in this.hwReadEntity.sentence) {
            list.add(
                ReadSentenceItem(
                    bean.start, bean.duration, bean.record_duration, "",
                    bean.text, bean.real_txt, bean.translation, bean.id
                )
            )
        }
        initUserInfo()
        return ReadSentenceEntity(
            hwReadEntity.id,
            WorkInfo("课文跟读", true, speechType, itemCount, recordCount),
            hwReadEntity.audio,
            list,
            answerList,
            errorCount
        )
    }

    /**
     * Rebuilds answers only when the first sentence has a speechEntity. After that, every sentence
     * whose speechEntity has a recordResult gives one item, and a bean-level recordResult becomes
     * the optional last attempt.
     */
    private fun initUserInfo() {
        if (hwReadEntity.sentence[0].speechEntity != null) {
            val sentencelist = hwReadEntity.sentence
            val size = sentencelist.size
            for (i in 0 until size) {
                val hwReadSentenceBean: HwReadSentenceBean = hwReadEntity.sentence[i]
                if (hwReadSentenceBean.speechEntity != null && hwReadSentenceBean.speechEntity.recordResult != null) {
                    var recordResult: EngineRecordResult? = null
                    if (hwReadSentenceBean.recordResult != null) {
                        recordResult = transformData(hwReadSentenceBean.recordResult, hwReadSentenceBean.recordPathA)
                    }

                    val userAnswerItem = UserAnswerItem(
                        transformData(
                            hwReadSentenceBean.speechEntity.recordResult,
                            hwReadSentenceBean.speechEntity.record_path
                        ),
                        hwReadSentenceBean.text,
                        hwReadSentenceBean.real_txt,
                        hwReadSentenceBean.translation,
                        hwReadSentenceBean.id,
                        hwReadSentenceBean.audio,
                        hwReadSentenceBean.start,
                        hwReadSentenceBean.duration,
                        hwReadSentenceBean.record_duration
                    )
                    speechList.add(userAnswerItem)
                    answerList.add(UserAnswerCacheItem(recordResult, userAnswerItem))
                }
            }
        }
    }

    /**
     * Both branches show the progress dialog and register UploadResultCallback; they differ only
     * in the network check used. Submission waits until the recorder calls onScores, and without
     * network only a toast is shown while the answer stays in workModeEntity.
     */
    private fun initWorkMode() {
        if (LaunchFlags.reqCode101 == sourceType) {
            if (NetWorkUtil.isNetworkAvailable(applicationContext, hwDetail)) {
                progressDialog.show()
                EkwStudentApp.getInstance().recorder.setCallback(UploadResultCallback())
            } else {
                ToastUtil.getInstance().showToastRes(applicationContext, R.string.no_net_hint)
            }
        } else if (NetWorkUtil.isNetworkAvailable(applicationContext)) {
            progressDialog.show()
            EkwStudentApp.getInstance().recorder.setCallback(UploadResultCallback())
        } else {
            ToastUtil.getInstance().showToastRes(applicationContext, R.string.no_net_hint)
        }
    }

    /**
     * Inner class so it can read hwReadEntity and workModeEntity of this screen.
     */
    inner class UploadResultCallback : RecordEngineManager.ScoresCallback {

        override fun onScores(uploadResult: MutableMap<String, String>) {
            if (hwReadEntity != null) {
                // putAll lets the saved uploadResult entries overwrite fresh entries that have the
                // same key.
                uploadResult.putAll(hwReadEntity.uploadResult)
            }
            submitAnswerData(workModeEntity!!, uploadResult)
        }
    }

    /**
     * Builds one entity per sentence, then lays the answers over them by index; it stops with a
     * toast when there are more answers than sentences. With 5 sentences and 3 answers, the last 2
     * entities keep only their text and timing fields.
     */
    private fun submitAnswerData(bean: UserAnswer, scores: Map<String, String>) {
        val list = ArrayList<HwFinishSubmitEntity>()
        if (hwReadEntity.sentence.size < bean.content.size) {
            progressDialog.dismiss()
            ToastUtil.getInstance().showToast(applicationContext, "答题数据异常~")
            return
        }
        for (bean in hwReadEntity.sentence) {
            val entity = HwFinishSubmitEntity()
            entity.id = bean.id
            entity.text = bean.text
            entity.realText = bean.real_txt
            entity.role = bean.role
            entity.duration = bean.duration
            entity.record_duration = bean.record_duration
            entity.start = bean.start
            list.add(entity)
        }
        // i stays 0, so answer index and list index are the same.
        val i = 0
        val size = bean.content.size
        for (index in 0 until size) {
            val userSingleAnswerRecord = bean.content[index].answer!!
            val hwRealSubmitEntity = list[i + index]
            // With uploaded scores, audio comes from the map by record id, or is the answer's own
            // if the id is missing. The recorder's score is then removed. Without scores, the
            // answer's own audioUrl is used.
            if (scores.isNotEmpty()) {
                hwRealSubmitEntity.audio = scores[userSingleAnswerRecord.id] ?: userSingleAnswerRecord.audioUrl
                EkwStudentApp.getInstance().recorder.removeScore(userSingleAnswerRecord.id)
            } else {
                hwRealSubmitEntity.audio = userSingleAnswerRecord.audioUrl
            }
            hwRealSubmitEntity.record_id = userSingleAnswerRecord.id
            // Scores are sent as strings, while tone and stress are copied as they are.
            hwRealSubmitEntity.score = userSingleAnswerRecord.score.toString()

            hwRealSubmitEntity.fluency = userSingleAnswerRecord.scoreFluency.toString()
            hwRealSubmitEntity.accuracy = userSingleAnswerRecord.scorePronunciation.toString()
            hwRealSubmitEntity.integrity = userSingleAnswerRecord.scoreIntegrity.toString()
            hwRealSubmitEntity._from = userSingleAnswerRecord.form
            hwRealSubmitEntity.tone = userSingleAnswerRecord.scoreTone
            hwRealSubmitEntity.stress = userSingleAnswerRecord.scoreStress
            list[i + index] = hwRealSubmitEntity
        }
        val data = CommonJsonBuilder.toJson(list)
        Log.e("submitData", data)
        // The reqCode101 source posts a keyed map under request code 30077 together with hwDetail.
        // Other sources post parallel name and value arrays under 30085, which must stay in the
        // same order.
        if (LaunchFlags.reqCode101 == sourceType) {
            val request: LinkedHashMap<String, String> = LinkedHashMap()
            request["hid"] = hwId!!
            request["hwcid"] = detailId!!
            request["method"] = lastPassScore!!
            request["pause"] = lastFailScore!!
            request["duration"] = workMode!!
            request["answer"] = data!!
            request["is_exercise"] = DataUtils.boolToFlag(isHistory)!!
            val archiveKey = "archiveId"
            // A null archiveId is sent as an empty string in this branch.
            request[archiveKey] = hwList!!.archiveId ?: ""
            reqPostParamsHwDoItem("https://mapi.learning.example/stuhd/Hw/hwdoitem", request, 30077, this, true, hwDetail)
        } else {
            val request = arrayOf("unit_id", "type", "record_id", "duration", "answer", "is_exercise", "self_id", "archiveId")
            val response = arrayOf(
                hwDetail!!.unit_id,
                hwType.toString(),
                hwDetail!!.record_id,
                workMode,
                data,
                DataUtils.boolToFlag(isHistory),
                hwDetail!!.hid,
                hwList!!.archiveId
            )
            reqPostParams("https://mapi.learning.example/stuhd/train/itemsubmit", request, response, 30085, this, true)
        }

    }

    /**
     * Both request codes parse the result and move on; a parse failure is logged and a retry toast
     * is shown while the screen stays open.
     */
    override fun onReqSuccess(result: String, where: Int) {
        if (where == 30077 || where == 30085) {
            try {
                val submitResult = JsonParseUtil.parseHwSubmitResult(result)
                jumpToResult(submitResult)
            } catch (e: Exception) {
                LogUtils.error(className, "onReqSuccess——>e=$e")
                ToastUtil.getInstance().showToast(applicationContext, "提交失败，请重试~")
            }
        }
    }

    /**
     * Special error codes open a dialog chosen by request code, passing 1001 or 1002; any other
     * code goes to the generic handler.
     */
    override fun onReqFailure(errorCode: Int, result: String, where: Int) {
        if (DialogUtil.isSpecialErrorCode(errorCode)) {
            if (where == 30077) DialogUtil.showHwActionDialog(this, hwId, errorCode, result, true, 1001)
            else if (where == 30085)
                DialogUtil.showHwResultDialog(this, errorCode, result, true, 1002)
            else NetWorkUtil.handleRequestError(errorCode, applicationContext, result)
        } else {
            NetWorkUtil.handleRequestError(errorCode, applicationContext, result)
        }
    }

    /**
     * Deletes the cached progress first, then builds one record per sentence and the averaged
     * sub-scores; any exception in here is only logged and leaves the screen open.
     */
    private fun jumpToResult(result: HwSubmitResultBean) {
        try {
            hwCacheManager!!.deleteCache(answerPath)
            // -1 marks tone or stress as unscored; it stays -1 when the divisor is 0 or when every
            // answer reports -1.
            var stressScore = -1
            var toneScore = -1
            var fluScore = 0
            var pronScore = 0
            var intScore = 0
            val record = ArrayList<HwAnsRecordResultEntity>()
            if (sentenceList != null && sentenceList!!.isNotEmpty()) {
                val size = sentenceList!!.size
                for (i in 0 until size) {
                    val entity = HwAnsRecordResultEntity()
                    val bean = sentenceList!![i]
                    // Sentences past the answer count get a record with only their id.
                    if (i < workModeEntity!!.content.size) {
                        val answer = workModeEntity!!.content[i].answer!!
                        entity.recordResult = transformDataBack(answer)
                        fluScore += answer.scoreFluency
                        pronScore += answer.scorePronunciation
                        intScore += answer.scoreIntegrity
                        val tone = answer.scoreTone
                        LogUtils.error(className, "111——item_tone=$tone")
                        if (0 != recordLimit) {
                            if (tone != -1) {
                                if (toneScore == -1) {
                                    toneScore = 0
                                }
                                toneScore += tone
                            }
                        }
                        val stress = answer.scoreStress
                        LogUtils.error(className, "111——item_stress=$stress")
                        if (0 != score) {
                            if (stress != -1) {
                                if (stressScore == -1) {
                                    stressScore = 0
                                }
                                stressScore += stress
                            }
                        }
                    }
                    entity.id = bean.id
                    record.add(entity)
                }
                // Integer division by the sentence count, not the answer count; fluency 80, 90 and
                // 70 over 4 sentences gives 240/4 = 60.
                fluScore /= size
                pronScore /= size
                intScore /= size
                if (0 != score) {
                    // Stress is averaged over score (stress_num) rather than over sentences. A
                    // total left at -1 gives a negative average and becomes 0. For example, 170
                    // over a score of 2 gives 85.
                    val averageStress = stressScore.toFloat() / score
                    stressScore = if (averageStress < 0) 0 else averageStress.toInt()
                }
                if (0 != recordLimit) {
                    // Tone is averaged over recordLimit; a total of 150 with recordLimit 2 gives
                    // 75, and an unscored -1 gives -0.5, which becomes 0.
                    val averageTone = toneScore.toFloat() / recordLimit
                    toneScore = if (averageTone < 0) 0 else averageTone.toInt()
                }
            }

            // answerCached is true only when cachePrefix equals the score from the server.
            answerCached = cachePrefix == result.score
            val manager = LanvifenJsonDataManager(activity)
            // Per-sentence results are stored as JSON under the cachePrefix key.
            manager.putJson(cachePrefix, CommonJsonBuilder.toJson(record))
            result.setPronunciation("$pronScore")
            result.setFluency("$fluScore")
            result.setIntegrity("$intScore")
            result.tone = toneScore
            result.stress = stressScore
            val state = Intent(this, HWSubmitResultHDAct::class.java)
            state.putExtra("type", hwType)
            state.putExtra("hw", hwDetail as Serializable)
            state.putExtra("hw_list", hwList as Serializable)
            state.putExtra("submit", result as Serializable)
            // workMode is parsed to Int here; a non-numeric value throws and is caught below, so
            // the result screen is not opened.
            state.putExtra("time", workMode!!.toInt())
            state.putExtra("json", json)
            state.putExtra(LaunchFlags.hwOrXlKey, sourceType)
            state.putExtra(LaunchFlags.unfinishOrHistoryKey, intentMode)
            state.putExtra(LaunchFlags.fromSubmitKey, true)
            startActivity(state)
            finish()
        } catch (e: Exception) {
            LogUtils.error(className, "jumpResult——>e=$e")
        }
    }
}
