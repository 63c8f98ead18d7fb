/*
 * Runs a read-and-remember-words oral homework screen. It loads the word list from a local answer
 * cache or from the homework JSON, hands it to a WorkHub template and reacts to the template's
 * events. SAVE events write answers back into the word entities and the cache. SUBMIT waits for
 * the recorder's upload callback, then posts the answers; on success it averages the scores and
 * opens the result screen. isFastClick must run first, because it fills wordList, answerPath,
 * score and recordLimit, which every later step reads; the restore and save paths use the same
 * cache field mapping.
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
import com.lanvifen.studentshd.global.utils.HwDataUtils
import com.lanvifen.studentshd.global.utils.JsonParseUtil
import com.lanvifen.studentshd.global.utils.LogUtils
import com.lanvifen.studentshd.global.utils.NetWorkUtil
import com.lanvifen.studentshd.global.utils.RecordEngineManager
import com.lanvifen.studentshd.global.utils.StringUtils
import com.lanvifen.studentshd.global.utils.ToastUtil
import com.lanvifen.studentshd.main.activity.base.NetWorkAct
import com.lanvifen.studentshd.studycenter.activity.HWSubmitResultHDAct
import com.lanvifen.studentshd.studycenter.entity.CommonHwEntity
import com.lanvifen.studentshd.studycenter.entity.HwAnsRecordResultEntity
import com.lanvifen.studentshd.studycenter.entity.HwCacheUserCntDataEntity
import com.lanvifen.studentshd.studycenter.entity.HwFinishSubmitEntity
import com.lanvifen.studentshd.studycenter.entity.HwSubmitResultBean
import com.lanvifen.worklib.WorkHub
import com.lanvifen.worklib.event.EventType
import com.lanvifen.worklib.model.CacheEntity
import com.lanvifen.worklib.model.ReadRememberWordEntity
import com.lanvifen.worklib.model.UserAnswer
import com.lanvifen.worklib.model.UserAnswerCacheItem
import com.lanvifen.worklib.model.UserAnswerItem
import com.lanvifen.worklib.model.WordItem
import com.lanvifen.worklib.model.WorkInfo
import com.lanvifen.worklib.template.WorkModeName

class ReadRememberWordAct : OralAct(), NetWorkAct.RequestCallback {
    /**
     * Word entities from the cache or the JSON. applyAnswers changes them in place, and they are
     * both the saved cache_list and the template for each submitted entry.
     */
    private var wordList: List<CommonHwEntity>? = null
    /**
     * Answers restored by initUserInfo, handed to the template as its already finished items.
     */
    private val userAnswers = ArrayList<UserAnswerCacheItem>()
    private val speechRecords = ArrayList<UserAnswerItem>()
    /**
     * The restored cache when one exists, otherwise created on the first save. Its uploadResult is
     * also merged into the submit in UploadResultCallback.
     */
    private var cacheEntity: HwCacheUserCntDataEntity<CommonHwEntity>? = null

    override fun isFastClick() {
        super.isFastClick()
        if (!isHistory) {
            // The cache key is type_hwId_detailId, with archiveId appended when present.
            // saveCacheState and jumpToResult use the same key, so changing the format leaves
            // existing caches unread.
            answerPath = hwType.toString() + "_" + hwId + "_" + detailId
            if (StringUtils.isNotEmpty(hwList?.archiveId)) {
                answerPath = answerPath.plus("_" + hwList?.archiveId)
            }
            val cacheStr: String? = hwCacheManager!!.getCachedJson(answerPath)
            if (!cacheStr.isNullOrEmpty()) {
                answerCached = true
                // This is the inverse of saveCacheState. cache_num goes to speechType,
                // cache_cur_status to sectionMode, cache_index to errorCount and cache_time to
                // recordCount. initHwInfo later passes these on as current count, progress index
                // and used seconds.
                val tmp = JsonParseUtil.parseHwCache(cacheStr!!, CommonHwEntity::class.java) as HwCacheUserCntDataEntity<CommonHwEntity>
                cacheEntity = tmp
                speechType = tmp.cache_num
                sectionMode = tmp.cache_cur_status
                errorCount = tmp.cache_index
                recordCount = tmp.cache_time
                wordList = tmp.cache_list as List<CommonHwEntity>
            } else {
                wordList = HwDataUtils.parseHwByType(json, hwType) as List<CommonHwEntity>
            }
        } else {
            // History mode never reads the cache and always starts from the JSON.
            wordList = HwDataUtils.parseHwByType(json, hwType) as List<CommonHwEntity>
        }
        wordList?.let { list ->
            if (list.isNotEmpty()) {
                // Both values come from the first word only. jumpToResult later uses score and
                // recordLimit as the divisors for the stress and tone averages, where 0 turns that
                // average off.
                score = DataUtils.convertToInt(list[0].stress_num, 0)
                recordLimit = DataUtils.convertToInt(list[0].tone_num, 0)
            }
        }
        // With no words, the cache for hwId is cleared so it is not reloaded next time, and the
        // screen closes before any template is built.
        if (StringUtils.isEmpty(wordList)) {
            ToastUtil.getInstance().showToast(activity, "数据错误，请重新获取数据~")
            hwCacheManager!!.clearCacheAsync(hwId)
            finish()
            return
        }
        loadIntentExtras()
    }


    private fun loadIntentExtras() {
        val hwInfo: ReadRememberWordEntity = initHwInfo()
        template = WorkHub.createReadRememberWord(this, hwInfo, workConfig)
        // The listener returns true for every event, including those ignored by the else branch.
        // SUBMIT stores the UserAnswer in workModeEntity, which the upload callback and
        // jumpToResult read later. Its duration becomes workMode, which is sent as duration and
        // passed to the result screen.
        template.addEventListener { e ->
            when (e.type) {
                EventType.BACK -> {
                    finish()
                }
                EventType.SUBMIT -> {
                    workModeEntity = e.data as UserAnswer
                    workMode = workModeEntity!!.duration.toString()
                    initWorkMode()
                }
                EventType.SAVE -> {
                    val saveEntity = e.data as CacheEntity
                    // progressIndex, answerTime and currentNum end up as cache_index, cache_time
                    // and cache_num.
                    saveCacheState(saveEntity, saveEntity.progressIndex, saveEntity.answerTime, saveEntity.currentNum)
                }
                EventType.WORKMODE -> {
                    saveWorkMode(e.data as WorkModeName)
                }
                else -> {
                }
            }
            return@addEventListener true
        }
    }

    private fun initHwInfo(): ReadRememberWordEntity {
        val wordItems = ArrayList<WordItem>()
        wordList?.forEach { common ->
            val wordItem = WordItem(
                    audioStart = common.start, audioDuration = common.keep, recordDuration = common.record_duration,
                    phonetic = common.phonetic, text = common.text, textForEngine = common.realText,
                    wordType = common.word_type, translation = common.translation, sentenceExam = common.sentence,
                    sentenceExamTrans = common.sentence_exp, wordPic = common.pic, id = common.id, audioUrl = common.audio
            )
            wordItems.add(wordItem)
        }

        // This must run before the entity is built, so that userAnswers already holds the restored
        // answers when it is passed as finish.
        initUserInfo()
        val workInfo = WorkInfo(
                title = "读记词语", loading = true,
                currentCount = speechType, totalCount = itemCount, usedSeconds = recordCount
        )
        return ReadRememberWordEntity(
                workId = detailId!!, workInfo = workInfo, content = wordItems,
                finish = userAnswers, progressIndex = errorCount
        )
    }

    private fun initUserInfo() {
        //只更新 speech_entity不为null
        wordList!!.let {
            // Restoring depends on the first word: if it has no speechEntity, nothing is restored
            // even when later words have one. Words missing speechEntity or its recordResult are
            // skipped, so userAnswers can be shorter than wordList.
            if (it[0].speechEntity != null) {
                it.forEach { wordEntity ->
                    if (wordEntity.speechEntity != null && wordEntity.speechEntity.recordResult != null) {
                        // Each pair keeps the word's own recordResult as lastAnswer (null when
                        // absent) and the speechEntity recording as the template's answer item.
                        // applyAnswers writes them back the same way.
                        val lastAnswer = if (wordEntity.recordResult != null)
                            transformData(wordEntity.recordResult, wordEntity.recordPath) else null
                        val highAnswer = transformData(wordEntity.speechEntity.recordResult, wordEntity.speechEntity.record_path)
                        val highUserAnswerItem = UserAnswerItem(
                                answer = highAnswer, text = wordEntity.text, textForEngine = wordEntity.realText, translation = wordEntity.translation,
                                id = wordEntity.id, oriAudioUrl = wordEntity.audio, start = wordEntity.start,
                                end = wordEntity.keep, recordDuration = wordEntity.record_duration
                        )
                        speechRecords.add(highUserAnswerItem)
                        userAnswers.add(UserAnswerCacheItem(lastAnswer, highUserAnswerItem))
                    }
                }
            }
        }
    }

    //上传录音后提交答案
    private fun initWorkMode() {
        // Homework launches (reqCode101) check the network together with hwDetail; training
        // launches do a plain check. Submission only continues through the recorder calling
        // UploadResultCallback.onScores, which then calls submitAnswers. Without a network only a
        // toast appears.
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

    private fun saveCacheState(entity: CacheEntity, passNum: Int, itemTimes: Int, curNum: Int) {
        // History sessions never write the cache.
        if (isHistory) {
            return
        }
        // Answers are applied first so that the wordList saved as cache_list carries them.
        applyAnswers(entity)
        if (cacheEntity == null) {
            cacheEntity = HwCacheUserCntDataEntity()
        }
        cacheEntity!!.cache_index = passNum
        cacheEntity!!.cache_num = curNum
        cacheEntity!!.cache_time = itemTimes
        cacheEntity!!.cache_cur_status = sectionMode
        cacheEntity!!.cache_list = wordList as MutableList<CommonHwEntity>

        if (cacheEntity != null) {
            // Keeps the recorder's current upload map, so that a later session can merge it in
            // UploadResultCallback.
            cacheEntity!!.uploadResult = EkwStudentApp.getInstance().recorder.scores
        }
        var updateTime = System.currentTimeMillis()
        // serverTime is in seconds and the update time in milliseconds; a local clock behind the
        // server is raised to it. For example, a local 1000 s against serverTime 1200 gives
        // 1,200,000.
        if (updateTime / 1000 < serverTime) {
            updateTime = serverTime * 1000
        }
        hwCacheManager!!.updateCache(answerPath, detailId, hwId, hwType, tkBiz, hwList!!.end_time, cacheSubDir, JsonParser.toJson(cacheEntity), cacheEntity!!.javaClass.name, hwStatus, updateTime)
    }

    private fun applyAnswers(entity: CacheEntity) {
        val answerList = entity.userAnswerList
        val curIndex: Int = entity.progressIndex
        // The range is inclusive, so progressIndex 2 updates words 0, 1 and 2. wordList and
        // userAnswerList both need progressIndex+1 entries, and each highUserAnswerItem in that
        // range must be non-null.
        for (i in 0..curIndex) {
            val wordEntity: CommonHwEntity = wordList!![i]
            val cache: UserAnswerCacheItem = answerList[i]
            wordEntity.score = cache.lastAnswer?.score.toString()
            wordEntity.recordPath = cache.lastAnswer?.recordPath
            // speechEntity comes from the answer item and recordResult from lastAnswer, the
            // reverse of initUserInfo, so a reload restores the same pair.
            wordEntity.speechEntity = transformDataBack(cache.highUserAnswerItem!!.answer, wordEntity.id)
            wordEntity.recordResult = transformDataBack(cache.lastAnswer)
        }
    }

    private fun submitAnswers(userAnswer: UserAnswer, uploadMap: Map<String, String>) {
        val submitModes = ArrayList<HwFinishSubmitEntity>()
        wordList!!.let { list ->
            if (list.size < userAnswer.content.size) {
                progressDialog.dismiss()
                ToastUtil.getInstance().showToast(applicationContext, "答题数据比元数据多了，出错了")
                return
            }

            // One entry is made per word, holding only its fixed fields. Answers then fill entries
            // by position, so trailing unanswered words are submitted without audio or score.
            list.forEach {
                val answer = HwFinishSubmitEntity()
                answer.id = it.id
                answer.text = it.text
                answer.realText = it.realText
                answer.duration = it.keep
                answer.record_duration = it.record_duration
                answer.start = it.start
                submitModes.add(answer)
            }

            // Empty content gives the range 0..-1, which runs no iterations.
            val answerSize = userAnswer.content.size - 1
            for (i in 0.. answerSize) {
                val item = userAnswer.content[i]
                val answer = item.answer
                val model = submitModes[i]
                if (!uploadMap.isNullOrEmpty()) {
                    // The uploaded URL for the answer id wins, falling back to the answer's
                    // audioUrl. The recorder's stored score for that id is then removed; with an
                    // empty map nothing is removed.
                    model.audio = uploadMap[answer.id] ?: answer.audioUrl
                    EkwStudentApp.getInstance().recorder.removeScore(answer.id)
                } else {
                    model.audio = answer.audioUrl
                }
                model.record_id = answer.id
                model.score = answer.score.toString()
                model._from = answer.form
            }
            val answerStr = JsonParser.toJson(submitModes)
            // The branch picks the endpoint and the request code: 30073 for homework, 30075 for
            // training. onReqSuccess and onReqFailure dispatch on these codes. lastPassScore and
            // lastFailScore are sent as method and pause.
            if (LaunchFlags.reqCode101 == sourceType) {
                val params = HashMap<String, String>()
                params["hid"] = hwId!!
                params["hwcid"] = detailId!!
                params["method"] = lastPassScore!!
                params["pause"] = lastFailScore!!
                params["duration"] = workMode!!
                params["answer"] = answerStr
                params["is_exercise"] = DataUtils.boolToFlag(isHistory)
                params["archiveId"] = hwList!!.archiveId
                reqPostParamsHwDoItem("https://api.example/stuhd/Hw/hwdoitem", params, 30073, this, true, hwDetail)

            } else {
                val params = HashMap<String, String>()
                params["unit_id"] = hwDetail!!.unit_id
                params["type"] = hwType.toString()
                params["record_id"] = hwDetail!!.record_id
                params["duration"] = workMode!!
                params["answer"] = answerStr//答案 序列化字符串
                params["self_id"] = hwDetail!!.hid
                params["is_exercise"] = DataUtils.boolToFlag(isHistory)
                params["archiveId"] = hwList!!.archiveId
                reqPostParams("https://api.example/stuhd/train/itemsubmit", params, 30075, this, true)
            }
        }
    }

    override fun onReqSuccess(result: String, where: Int) {
        when (where) {
            // Both codes share the result handling. A parse failure is only logged, and the user
            // stays on this screen.
            30073, 30075 -> {
                try {
                    val res = JsonParseUtil.parseHwSubmitResult(result)
                    jumpToResult(res)
                } catch (e: Exception) {
                    LogUtils.error(className, "onReqSuccess——>e=$e")
                }
            }
        }
    }

    override fun onReqFailure(errorCode: Int, result: String, where: Int) {
        if (DialogUtil.isSpecialErrorCode(errorCode)) {
            // Special error codes on the homework submit open the action dialog with request code
            // 1001, and on the training submit the result dialog with 1002. Every other failure
            // goes to the generic handler.
            if (where == 30073) {
                DialogUtil.showHwActionDialog(this, hwId, errorCode, result, true, 1001)
            } else {
                when (where) {
                    30075 -> DialogUtil.showHwResultDialog(this, errorCode, result, true,
                            1002)
                    else -> NetWorkUtil.handleRequestError(errorCode, applicationContext, result)
                }
            }
        } else {
            NetWorkUtil.handleRequestError(errorCode, applicationContext, result)
        }
    }

    private fun jumpToResult(submit: HwSubmitResultBean) {
        try {
            // The cache is deleted first. If a later step throws, the cache is already gone,
            // nothing opens and only a log line is written.
            hwCacheManager!!.deleteCache(answerPath)
            val state = ArrayList<HwAnsRecordResultEntity>()
            var pron_total = 0
            var flue_total = 0
            var intg_total = 0
            // -1 means no tone or stress has been counted yet; the first counted item resets it to
            // 0. Items scoring -1 are skipped, and so is every item when the matching divisor is
            // 0.
            var tone_total = -1
            var stress_total = -1
            if (wordList?.isNotEmpty() == true) {
                val size = wordList!!.size
                repeat(size) {
                    val item = HwAnsRecordResultEntity()
                    val word: CommonHwEntity = wordList!![it]
                    if (it < workModeEntity!!.content.size) {
                        val answer = workModeEntity!!.content[it].answer!!
                        item.recordResult = transformDataBack(answer)
                        pron_total += answer.scorePronunciation
                        flue_total += answer.scoreFluency
                        intg_total += answer.scoreIntegrity
                        val item_tone = answer.scoreTone
                        LogUtils.error(className, "111——item_tone=$item_tone")
                        if (recordLimit == 0 || item_tone == -1) {
                            //pass
                        } else {
                            if (tone_total == -1) {
                                tone_total = 0
                            }
                            tone_total += item_tone
                        }
                        val item_stress = answer.scoreStress
                        LogUtils.error(className, "111——item_stress=$item_stress")
                        if (score == 0 || item_stress == -1) {
                            //pass
                        } else {
                            if (stress_total == -1) {
                                stress_total = 0
                            }
                            stress_total += item_stress
                        }
                    }
                    item.id = word.id
                    state.add(item)
                }
                // These averages divide by all words, not by answered ones. With 4 words and two
                // answers of 80 and 60 pronunciation, the result is 140/4 = 35.
                pron_total /= size
                flue_total /= size
                intg_total /= size
                if (score != 0) {
                    // The stress sum is divided by score and clamped at 0, so 160 with score 2
                    // gives 80. If nothing was counted, -1/2 truncates to 0. When score is 0,
                    // every item is skipped and stress stays -1; tone below works the same way
                    // with recordLimit.
                    val averageStress = (stress_total * 1.0f / score).toInt().run {
                        if (this < 0) 0 else this
                    }
                    stress_total = averageStress
                }
                if (recordLimit != 0) {
                    val averageTone = (tone_total * 1.0f / recordLimit).toInt().run {
                        if (this < 0) 0 else this
                    }
                    tone_total = averageTone
                }
            }
            // answerCached reflects whether cachePrefix equals the returned score. The per-word
            // results are then stored as JSON under cachePrefix.
            answerCached = cachePrefix == submit.score
            LanvifenJsonDataManager(activity).putJson(cachePrefix, JsonParser.toJson(state))
            submit.setPronunciation("" + pron_total)
            submit.setFluency("" + flue_total)
            submit.setIntegrity("" + intg_total)
            submit.tone = tone_total
            submit.stress = stress_total
            val intent = Intent(this, HWSubmitResultHDAct::class.java)
            intent.putExtra("type", hwType)
            intent.putExtra("hw", hwDetail)
            intent.putExtra("hw_list", hwList)
            intent.putExtra("submit", submit)
            // workMode holds the template's duration string. A non-numeric value throws here,
            // which is caught below, so the result screen is not opened.
            intent.putExtra("time", workMode!!.toInt())
            intent.putExtra("json", json)
            intent.putExtra(LaunchFlags.hwOrXlKey, sourceType)
            intent.putExtra(LaunchFlags.unfinishOrHistoryKey, intentMode)
            intent.putExtra(LaunchFlags.fromSubmitKey, true)
            startActivity(intent)
            finish()
        } catch (e: Exception) {
            LogUtils.error(className, "jumpResult——>e=$e")
        }

    }

    inner class UploadResultCallback : RecordEngineManager.ScoresCallback {
        /**
         * putAll lets cached entries overwrite fresh ones with the same id. The submit then uses
         * workModeEntity, which the SUBMIT event set before registering this callback.
         */
        override fun onScores(uploadResult: MutableMap<String, String>) {
            //请求接口
            if (cacheEntity != null) {
                uploadResult.putAll(cacheEntity!!.uploadResult)
            }
            submitAnswers(workModeEntity!!, uploadResult)
        }
    }


    override fun getLayoutId(): Int
        {
            return R.layout.act_oral_container
        }
}
