/*
 * Runs a sentence-reading exercise without options: it loads items from the assignment JSON or
 * from a saved progress cache, passes them to a WorkHub template, and reacts to that template's
 * events. SAVE events copy the template's answers back into the items and persist a cache entry.
 * SUBMIT events wait for the recorder's upload callback, build a per-sid answer payload and post
 * it. On success, the cache is deleted, averaged scores are written into the result bean and the
 * result screen opens. The template, and so every event, exists only after isFastClick has filled
 * dataList, the restored indices, score and recordLimit.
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
import com.lanvifen.studentshd.studycenter.entity.HwReadSentenceTwoEntity
import com.lanvifen.studentshd.studycenter.entity.HwSubmitResultBean
import com.lanvifen.studentshd.studycenter.entity.ResultEntity
import com.lanvifen.worklib.event.Event
import com.lanvifen.worklib.event.EventListener
import com.lanvifen.worklib.event.EventType
import com.lanvifen.worklib.WorkHub
import com.lanvifen.worklib.model.CacheEntity
import com.lanvifen.worklib.model.EngineRecordResult
import com.lanvifen.worklib.model.ReadSentenceItem
import com.lanvifen.worklib.model.ReadSentenceTwoEntity
import com.lanvifen.worklib.model.ReadSentenceTwoItem
import com.lanvifen.worklib.model.UserAnswer
import com.lanvifen.worklib.model.UserAnswerCacheItem
import com.lanvifen.worklib.model.UserAnswerItem
import com.lanvifen.worklib.model.WorkInfo
import com.lanvifen.worklib.template.WorkModeName

/**
 * 朗读句子二：朗读句子（无选项）
 */
class ReadSentenceTwoAct : OralAct(), NetWorkAct.RequestCallback {
    /**
     * Exercise items in display order; index i here is matched to answer index i during cache
     * restore, submission and result building.
     */
    private var dataList: ArrayList<HwReadSentenceTwoEntity>? = null
    /**
     * Stays null until a cache is parsed in isFastClick or the first SAVE event creates one.
     */
    private var mHwCacheUserCntDataEntity: HwCacheUserCntDataEntity<HwReadSentenceTwoEntity>? = null
    /**
     * Handed to the template as previously given answers, so it must be filled before the template
     * entity is built.
     */
    private val answerList = arrayListOf<UserAnswerCacheItem>()
    private val itemList = arrayListOf<UserAnswerItem>()

    /**
     * Outside history mode, a non-empty cached JSON is used instead of the fresh assignment JSON,
     * and the saved progress fields are restored from it.
     */
    override fun isFastClick() {
        super.isFastClick()
        if (!isHistory) {
            reportId = hwList!!.end_time
            answerPath = "${hwType}_${hwId}_${hwDetail!!.id}"
            val jsonCache = hwCacheManager!!.getCachedJson(answerPath)
            // A null or empty cache string both count as "no cache" and fall back to parsing the
            // assignment JSON.
            if (jsonCache == null || "" == jsonCache) {
                dataList = JsonParseUtil.parseReadSentenceTwo(json)
            } else {
                answerCached = true
                mHwCacheUserCntDataEntity = JsonParseUtil.parseHwCache(jsonCache, HwReadSentenceTwoEntity::class.java)
                        as HwCacheUserCntDataEntity<HwReadSentenceTwoEntity>
                // Cache fields map onto activity state as cache_num to speechType,
                // cache_cur_status to sortType, cache_index to sentenceIndex and cache_time to
                // wordIndex; saveCache writes the same fields back.
                speechType = mHwCacheUserCntDataEntity!!.cache_num
                sortType = mHwCacheUserCntDataEntity!!.cache_cur_status
                sentenceIndex = mHwCacheUserCntDataEntity!!.cache_index
                wordIndex = mHwCacheUserCntDataEntity!!.cache_time
                dataList = mHwCacheUserCntDataEntity!!.cache_list as ArrayList<HwReadSentenceTwoEntity>
            }
        } else {
            dataList = JsonParseUtil.parseReadSentenceTwo(json)
        }
        // When checkDataInValid returns true, no template is created, so no event handling
        // happens.
        if (checkDataInValid(dataList)) return
        // Both values come from the first item only, and a non-numeric value becomes 0; a 0
        // disables stress or tone averaging in jumpResult.
        score = DataUtils.convertToInt(dataList!![0].stress_num, 0)
        recordLimit = DataUtils.convertToInt(dataList!![0].tone_num, 0)
        initWorkHub()
    }

    private fun initWorkHub() {
        template = WorkHub.createReadSentenceTwo(this, buildReadSentenceEntity(), workConfig)
        template.setEventListener(object : EventListener {
            override fun handleEvent(e: Event): Boolean {
                when (e.type) {
                    EventType.BACK -> this@ReadSentenceTwoAct.finish()
                    EventType.WORKMODE -> saveWorkMode(e.data as WorkModeName)
                    EventType.SAVE -> {
                        val cache = e.data as CacheEntity
                        saveCache(cache, cache.progressIndex, cache.answerTime, cache.currentNum)
                    }
                    EventType.SUBMIT -> {
                        workModeEntity = e.data as UserAnswer
                        // The duration string is later sent as the "duration" parameter and parsed
                        // back to Int for the result screen.
                        workMode = workModeEntity!!.duration.toString()
                        // Posting waits until the recorder delivers upload results to
                        // SubmitUploadCallback.
                        submitRecording()
                    }
                    else -> {}
                }
                // Every event type, ignored ones included, is reported as handled.
                return true
            }
        })
    }

    private fun buildReadSentenceEntity(): ReadSentenceTwoEntity {
        val items = ArrayList<ReadSentenceTwoItem>()
        dataList?.forEach {
            // Two text fields are passed as empty strings; the rest come straight from the parsed
            // item.
            val question = ReadSentenceItem(it.start, it.duration, it.record_duration, "", it.text, it.real_txt, "", it.id, it.audio)
            items.add(ReadSentenceTwoItem(it.sid, it.stem, question))
        }
        // Runs before the entity is built so that answerList already holds restored answers when
        // it is passed in.
        buildAnswerItems()
        // The first item's audio serves as the entity-level audio, and the restored wordIndex and
        // sentenceIndex set the starting progress.
        return ReadSentenceTwoEntity(
            detailId!!, items, dataList!![0].audio, WorkInfo("朗读句子（无选项）", true, 0, 0, wordIndex), answerList, sentenceIndex
        )
    }

    /**
     * 从dataList中构建用户答案
     */
    private fun buildAnswerItems() {
        // Answers are restored only when the first item carries a record result; the inclusive
        // range means sentenceIndex 2 restores items 0, 1 and 2, and dataList must be longer than
        // sentenceIndex.
        if (dataList!![0].recordResult != null && sentenceIndex >= 0) {
            for (i in 0..sentenceIndex) {
                var lastResult: EngineRecordResult? = null
                if (dataList!![i].recordResult != null) {
                    // lastResult stays null for an item without its own record result; the paired
                    // item is rebuilt from speechEntity, mirroring how restoreAnswers stores the
                    // two results.
                    lastResult = transformData(dataList!![i].recordResult, dataList!![i].recordPath)
                }
                val res = transformData(dataList!![i].speechEntity.recordResult, dataList!![i].speechEntity.record_path)
                val item = UserAnswerItem(
                    res, dataList!![i].text,
                    dataList!![i].real_txt, "", dataList!![i].id,
                    dataList!![i].audio, dataList!![i].start,
                    dataList!![i].duration, dataList!![i].record_duration
                )
                itemList.add(item)
                answerList.add(UserAnswerCacheItem(lastResult, item))
            }
        }
    }

    /**
     * History mode never writes a cache.
     */
    private fun saveCache(cache: CacheEntity, progressIndex: Int, answerTime: Int, currentNum: Int) {
        if (isHistory) return
        restoreAnswers(cache)
        if (mHwCacheUserCntDataEntity == null) mHwCacheUserCntDataEntity = HwCacheUserCntDataEntity()
        mHwCacheUserCntDataEntity!!.cache_index = progressIndex
        mHwCacheUserCntDataEntity!!.cache_num = currentNum
        mHwCacheUserCntDataEntity!!.cache_time = answerTime
        mHwCacheUserCntDataEntity!!.cache_cur_status = sortType
        mHwCacheUserCntDataEntity!!.cache_list = dataList as MutableList<HwReadSentenceTwoEntity>
        // The recorder's current upload map is stored so that a later submit can merge it back in
        // SubmitUploadCallback.
        mHwCacheUserCntDataEntity!!.uploadResult = EkwStudentApp.getInstance().recorder.scores
        val currentTimeMillis = System.currentTimeMillis()
        // If the device clock in seconds is behind serverTime, server time in milliseconds is
        // used; device 1,700,000,000,000 ms against serverTime 1,700,000,100 gives
        // 1,700,000,100,000.
        val cacheTime = if (currentTimeMillis / 1000 < serverTime) 1000 * serverTime else currentTimeMillis
        hwCacheManager!!.updateCache(
            answerPath, detailId, hwId, hwType, tkBiz, hwList!!.end_time,
            cacheSubDir, JsonParser.toJson(mHwCacheUserCntDataEntity), mHwCacheUserCntDataEntity!!.javaClass.name, hwStatus, cacheTime
        )
    }

    /**
     * Copies template answers 0..progressIndex into the matching items; it needs at least that
     * many answers with non-null lastAnswer and highUserAnswerItem, otherwise the exception
     * escapes the SAVE handler.
     */
    private fun restoreAnswers(cache: CacheEntity) {
        val answers = cache.userAnswerList
        val position = cache.progressIndex
        if (position >= 0) {
            for (i in 0..position) {
                val entity = dataList!![i]
                val answer = answers[i]
                entity.score = answer.lastAnswer!!.score.toString()
                entity.recordPath = answer.lastAnswer!!.recordPath
                entity.speechEntity = transformDataBack(answer.highUserAnswerItem!!.answer, entity.id)
                entity.recordResult = transformDataBack(answer.lastAnswer!!)
            }
        }
    }

    /**
     * 提交前通过录音器回调获取作答录音的上传结果
     */
    private fun submitRecording() {
        // For this source type, the network check also receives hwDetail.
        if (LaunchFlags.reqCode101 == sourceType) {
            if (NetWorkUtil.isNetworkAvailable(applicationContext, hwDetail)) {
                progressDialog.show()
                // Without network, only a toast appears and nothing is submitted; otherwise the
                // dialog stays up until submitAnswers or the request finishes.
                EkwStudentApp.getInstance().recorder.setCallback(SubmitUploadCallback())
            } else {
                ToastUtil.getInstance().showToastRes(applicationContext, R.string.no_net_hint)
            }
        } else {
            if (NetWorkUtil.isNetworkAvailable(applicationContext)) {
                progressDialog.show()
                EkwStudentApp.getInstance().recorder.setCallback(SubmitUploadCallback())
            } else {
                ToastUtil.getInstance().showToastRes(applicationContext, R.string.no_net_hint)
            }
        }
    }

    /**
     * Bridges the recorder's score callback into submitAnswers, using the answer captured by the
     * SUBMIT event.
     */
    inner class SubmitUploadCallback : RecordEngineManager.ScoresCallback {
        override fun onScores(uploadResult: MutableMap<String, String>) {
            // Cached upload entries are merged in, and putAll lets a cached value replace a
            // recorder entry with the same key.
            if (mHwCacheUserCntDataEntity != null) uploadResult.putAll(mHwCacheUserCntDataEntity!!.uploadResult)
            submitAnswers(workModeEntity!!, uploadResult)
        }
    }

    /**
     * Builds one ResultEntity per distinct sid and posts the JSON answer together with the
     * assignment parameters; any exception dismisses the dialog and shows a toast.
     */
    private fun submitAnswers(userAnswer: UserAnswer, map: Map<String, String>) {
        //组装答案传服务器
        try {
            //收集不重复的sid
            val ids = HashSet<String>()
            if (dataList?.isNotEmpty() == true) {
                for (entity in dataList!!) {
                    ids.add(entity.sid)
                }
            }
            // More answers than items would index past the per-item list below, so the submit
            // stops here.
            if (dataList!!.size < userAnswer.content.size) {
                progressDialog.dismiss()
                ToastUtil.getInstance().showToast(applicationContext, "答题数据比元数据多了，出错了")
                return
            }
            val list = ArrayList<ResultEntity>()
            // HashSet iteration order decides the order of ResultEntity objects; each one's ans
            // list is built from every item in dataList.
            if (ids.isNotEmpty()) {
                val iterator = ids.iterator()
                while (iterator.hasNext()) {
                    val sidItem = iterator.next()
                    val resultEntity = ResultEntity()
                    resultEntity.id = sidItem
                    val ans = arrayListOf<HwFinishSubmitEntity>()
                    dataList?.forEach {
                        ans.add(HwFinishSubmitEntity().apply {
                            id = it.id
                            text = it.text
                            realText = it.real_txt
                            duration = it.duration
                            record_duration = it.record_duration
                            start = it.start
                        })
                    }
                    // Answers are matched to items by position, so items after the last answer
                    // keep no audio, record id or scores.
                    for (j in userAnswer.content.indices) {
                        //有上传结果时使用上传后的音频地址，否则使用原音频地址
                        val answerResult = userAnswer.content[j].answer
                        val entity = ans[j]
                        // Once the map has any entry, an answer's audio comes from it by record id,
                        // or is the answer's own when the map has none for it.
                        if (map.isNotEmpty()) {
                            entity.audio = map[answerResult.id] ?: answerResult.audioUrl
                            // The recorder drops each used score entry only when the map had
                            // entries at all.
                            EkwStudentApp.getInstance().recorder.removeScore(answerResult.id)
                        } else {
                            entity.audio = answerResult.audioUrl
                        }
                        entity.record_id = answerResult.id
                        entity.score = answerResult.score.toString()
                        entity.fluency = answerResult.scoreFluency.toString()
                        entity.accuracy = answerResult.scorePronunciation.toString()
                        entity.integrity = answerResult.scoreIntegrity.toString()
                        entity._from = answerResult.form
                        entity.tone = answerResult.scoreTone
                        entity.stress = answerResult.scoreStress
                    }
                    resultEntity.ans = ans
                    list.add(resultEntity)
                }
            }
            //此为组装结束后新的答案
            val answer = JsonParser.toJson(list)
            val params = HashMap<String, String>()
            params["hid"] = hwId!!
            params["hwcid"] = detailId!!
            params["method"] = lastPassScore!!
            params["pause"] = lastFailScore!!
            params["duration"] = workMode!!
            params["answer"] = answer
            params["is_exercise"] = DataUtils.boolToFlag(isHistory)
            params["archiveId"] = hwList!!.archiveId
            // Tag 30088 identifies this submit in onReqSuccess and onReqFailure.
            reqPostParamsHwDoItem("https://mapi.edu.example/stuhd/Hw/hwdoitem", params, 30088, this, true, hwDetail)
        } catch (e: Exception) {
            LogUtils.error(className, "submitJson1——>e=${e.message}")
            progressDialog.dismiss()
            ToastUtil.getInstance().showToast(applicationContext, "答题数据异常~")
        }
    }

    /**
     * If parsing the submit result fails, the error is only logged and the screen stays open.
     */
    override fun onReqSuccess(result: String, where: Int) {
        if (where == 30088) {
            try {
                jumpResult(JsonParseUtil.parseHwSubmitResult(result))
            } catch (e: Exception) {
                LogUtils.error(className, "onReqSuccess——>e=${e.message}")
            }
        }
    }

    override fun onReqFailure(errorCode: Int, result: String, where: Int) {
        // Only special error codes on the submit request get the homework action dialog; all other
        // failures use the generic handler.
        if (DialogUtil.isSpecialErrorCode(errorCode) && where == 30088) {
            DialogUtil.showHwActionDialog(this, hwId, errorCode, result, true, 1001)
        } else {
            NetWorkUtil.handleRequestError(errorCode, applicationContext, result)
        }
    }

    /**
     * Deletes the progress cache, computes average sub-scores over all items, stores per-item
     * results and opens the result screen, then finishes this one.
     */
    private fun jumpResult(bean: HwSubmitResultBean) {
        try {
            hwCacheManager!!.deleteCache(answerPath)
            // -1 means no tone or stress value was counted yet; the first counted value resets the
            // total to 0 before adding.
            var stress = -1
            var tone = -1
            var accuracy = 0
            var fluency = 0
            var integrity = 0
            val submitEntityList = arrayListOf<HwAnsRecordResultEntity>()
            if (dataList?.isNotEmpty() == true) {
                val num = dataList!!.size
                for (i in dataList!!.indices) {
                    val entity = HwAnsRecordResultEntity()
                    val source = dataList!![i]
                    // Unanswered items still add to num, so accuracies of 90 and 60 on two of
                    // three items average to 150 / 3 = 50.
                    if (i < workModeEntity!!.content.size) {
                        val answer = workModeEntity!!.content[i].answer!!
                        entity.recordResult = transformDataBack(answer)
                        accuracy += answer.scorePronunciation
                        fluency += answer.scoreFluency
                        integrity += answer.scoreIntegrity
                        val item_tone = answer.scoreTone
                        LogUtils.error(className, "111——item_tone=$item_tone")
                        if (recordLimit != 0 && item_tone != -1) {
                            if (tone == -1) tone = 0
                            tone += item_tone
                        }
                        val item_stress = answer.scoreStress
                        LogUtils.error(className, "111——item_stress=$item_stress")
                        if (score != 0 && item_stress != -1) {
                            if (stress == -1) stress = 0
                            stress += item_stress
                        }
                    }
                    entity.id = source.id
                    submitEntityList.add(entity)
                }
                accuracy /= num
                fluency /= num
                integrity /= num
                if (score != 0) {
                    // The total is divided by score rather than by item count; a total left at -1
                    // gives a negative average, which becomes 0.
                    val averageStress = stress.toFloat() / score
                    stress = if (averageStress < 0) 0 else averageStress.toInt()
                }
                if (recordLimit != 0) {
                    // For example, tones of 80 and 60 with recordLimit = 2 give 70.
                    val averageTone = tone.toFloat() / recordLimit
                    tone = if (averageTone < 0) 0 else averageTone.toInt()
                }
                LogUtils.error(className, "111——tone=$tone——stress=$stress")
            }
            // answerCached becomes true only when cachePrefix equals the returned score.
            answerCached = (cachePrefix == bean.score)
            // Per-item record results are saved as JSON under the cachePrefix key.
            LanvifenJsonDataManager(activity).putJson(cachePrefix, JsonParser.toJson(submitEntityList))
            bean.setPronunciation("" + accuracy)
            bean.setFluency("" + fluency)
            bean.setIntegrity("" + integrity)
            bean.setTone(tone)
            bean.setStress(stress)
            val intent = Intent(this, HWSubmitResultHDAct::class.java)
            intent.putExtra("type", hwType)
            intent.putExtra("hw", hwDetail)
            intent.putExtra("hw_list", hwList)
            intent.putExtra("submit", bean)
            // A non-numeric workMode throws here, which the catch below only logs, so no
            // navigation happens.
            intent.putExtra("time", workMode!!.toInt())
            intent.putExtra("end_time", hwList!!.end_time)
            intent.putExtra("return_s", hwStatus)
            intent.putExtra("title", "朗读句子二")
            intent.putExtra("json", json)
            intent.putExtra(LaunchFlags.hwOrXlKey, sourceType)
            intent.putExtra(LaunchFlags.unfinishOrHistoryKey, intentMode)
            intent.putExtra(LaunchFlags.fromSubmitKey, true)
            startActivity(intent)
            // This activity closes once the result screen has been started, so back navigation
            // does not return to the finished exercise.
            finish()
        } catch (e: Exception) {
            LogUtils.error(className, "jumpResult——>e=$e")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.act_oral_container
    }
}
