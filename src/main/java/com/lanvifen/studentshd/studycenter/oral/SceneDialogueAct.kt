/*
 * Runs a scene-dialogue oral exercise. It loads the question list either from a locally cached
 * in-progress answer or from the assignment JSON, hands it to a template built by WorkHub, and
 * reacts to that template's events. SAVE events copy per-sentence recording results back into
 * dataList and write progress to the on-disk cache. SUBMIT stores the UserAnswer and, when the
 * network is available, registers UploadCallback on the shared recorder; the recorder's callback
 * leads to submitJson, then onReqSuccess, then jumpToResult, which clears the cache, averages
 * scores and opens the result screen. dataList is the state every stage reads or mutates, so
 * isFastClick must fill it before anything else runs.
 */
package com.lanvifen.studentshd.studycenter.oral

import android.content.Intent
import com.lanvifen.dataparser.json.JsonParser
import com.lanvifen.studentshd.EkwStudentApp
import com.lanvifen.studentshd.R
import com.lanvifen.studentshd.global.config.LaunchFlags
import com.lanvifen.studentshd.global.datamanager.LanvifenJsonDataManager
import com.lanvifen.studentshd.global.datamanager.HwCacheDataManager
import com.lanvifen.studentshd.global.utils.DataUtils
import com.lanvifen.studentshd.global.utils.DialogUtil
import com.lanvifen.studentshd.global.utils.HwDataUtils
import com.lanvifen.studentshd.global.utils.JsonParseUtil
import com.lanvifen.studentshd.global.utils.LogUtils
import com.lanvifen.studentshd.global.utils.NetWorkUtil
import com.lanvifen.studentshd.global.utils.RecordEngineManager
import com.lanvifen.studentshd.global.utils.ToastUtil
import com.lanvifen.studentshd.main.activity.base.NetWorkAct
import com.lanvifen.studentshd.studycenter.activity.HWSubmitResultHDAct
import com.lanvifen.studentshd.studycenter.entity.CommonHwEntity
import com.lanvifen.studentshd.studycenter.entity.HwAnsRecordResultEntity
import com.lanvifen.studentshd.studycenter.entity.HwCacheUserCntDataEntity
import com.lanvifen.studentshd.studycenter.entity.HwFinishSubmitEntity
import com.lanvifen.studentshd.studycenter.entity.HwSubmitResultBean
import com.lanvifen.studentshd.studycenter.entity.ResultEntity
import com.lanvifen.worklib.WorkHub
import com.lanvifen.worklib.event.Event
import com.lanvifen.worklib.event.EventListener
import com.lanvifen.worklib.event.EventType
import com.lanvifen.worklib.model.CacheEntity
import com.lanvifen.worklib.model.CacheEntityStep
import com.lanvifen.worklib.model.ReadSentenceItem
import com.lanvifen.worklib.model.SceneDialogueEntity
import com.lanvifen.worklib.model.UserAnswer
import com.lanvifen.worklib.model.UserAnswerCacheItem
import com.lanvifen.worklib.model.UserAnswerItem
import com.lanvifen.worklib.model.WorkInfo
import com.lanvifen.worklib.template.WorkModeName
import java.util.ArrayList
import java.util.HashMap

class SceneDialogueAct : OralAct(), NetWorkAct.RequestCallback {

    /**
     * Restored from disk in isFastClick or created on the first save, then reused by every later
     * save; its uploadResult is merged into the upload map at submit time.
     */
    private var cacheEntity: HwCacheUserCntDataEntity<CommonHwEntity?>? = null
    /**
     * Filled once by initUserInfo with one entry per dataList item, in the same order, and passed
     * to the template as the starting answers.
     */
    private val answerList = ArrayList<UserAnswerCacheItem>()
    /**
     * Question items in template order; index i here matches index i of CacheEntity.userAnswerList
     * and of UserAnswer.content.
     */
    private var dataList: ArrayList<CommonHwEntity>? = null

    override fun getLayoutId(): Int = R.layout.act_oral_container

    /**
     * Chooses the data source. Outside history mode, a non-empty cache under answerPath restores
     * progress (cache_index to sentenceIndex, cache_cur_status to sortType, cache_time to
     * wordIndex) and its saved list. An empty cache, or history mode, parses json afresh with
     * sortType 0. The method returns without building the template when checkDataInValid rejects
     * the list.
     */
    override fun isFastClick() {
        super.isFastClick()
        if (!isHistory) {
            reportId = hwList!!.end_time
            // Cache key shared by saveCache and jumpToResult: hwType 5, hwId "12" and detail id
            // "7" give "5_12_7".
            answerPath = hwType.toString() + "_" + hwId + "_" + hwDetail!!.id
            hwCacheManager = HwCacheDataManager(activity)
            val cacheJson: String? = hwCacheManager!!.getCachedJson(answerPath)
            if (cacheJson.isNullOrEmpty()) {
                sortType = 0
                dataList = HwDataUtils.parseHwByType(json, hwType) as ArrayList<CommonHwEntity>
            } else {
                answerCached = true
                val answerBean: HwCacheUserCntDataEntity<CommonHwEntity?>? = JsonParseUtil.parseHwCache(cacheJson, CommonHwEntity::class.java) as HwCacheUserCntDataEntity<CommonHwEntity?>?
                this.cacheEntity = answerBean!!
                this.sentenceIndex = answerBean.cache_index
                val sortType = answerBean.cache_cur_status
                this.sortType = sortType
                this.wordIndex = answerBean.cache_time
                dataList = answerBean.cache_list as ArrayList<CommonHwEntity>
            }
        } else {
            sortType = 0
            dataList = HwDataUtils.parseHwByType(json, hwType) as ArrayList<CommonHwEntity>
        }
        if (checkDataInValid(dataList)) return
        loadIntentExtras()
    }

    /**
     * Builds the template from initHwInfo and routes its events; handleEvent returns true for
     * every event type, including the ones it ignores.
     */
    private fun loadIntentExtras() {
        val evaluateBean = initHwInfo()
        template = WorkHub.createSceneDialogue(this, evaluateBean, workConfig)
        template.setEventListener(object : EventListener {
            override fun handleEvent(e: Event): Boolean {
                when (e.type) {
                    EventType.SUBMIT -> {
                        workModeEntity = e.data as UserAnswer
                        workMode = workModeEntity!!.duration.toString()
                        initWorkMode()
                    }
                    EventType.SAVE -> {
                        val cacheBean = e.data
                        if (cacheBean is CacheEntity) {
                            // Plain CacheEntity saves pass 10000 as the status. A CacheEntityStep
                            // is first rebuilt as a CacheEntity and passes its currentStep;
                            // isFastClick later restores that status as sortType.
                            saveCache(cacheBean, cacheBean.progressIndex, cacheBean.answerTime, cacheBean.currentNum, 10000)
                        } else if (cacheBean is CacheEntityStep) {
                            saveCache(CacheEntity(cacheBean.progressIndex, cacheBean.detailIndex, cacheBean.answerTime, cacheBean.currentNum, cacheBean.userAnswerList), cacheBean.progressIndex, cacheBean.answerTime, cacheBean.currentNum, cacheBean.currentStep)
                        }
                    }
                    EventType.BACK -> finish()
                    EventType.WORKMODE -> {
                        saveWorkMode(e.data as WorkModeName)
                    }
                    else -> {
                    }
                }
                return true
            }

        })
    }

    /**
     * Converts every item to a ReadSentenceItem in the same order and fills answerList. The entity
     * takes audio and txt from the first item only, so dataList must hold at least one item or the
     * index-0 access throws.
     */
    private fun initHwInfo(): SceneDialogueEntity {
        val qaList = ArrayList<ReadSentenceItem>()
        dataList?.forEach { hwQuestionItem ->
            qaList.add(ReadSentenceItem(
                    hwQuestionItem.start,
                    hwQuestionItem.keep,
                    hwQuestionItem.record_duration,
                    hwQuestionItem.role,
                    hwQuestionItem.text,
                    hwQuestionItem.realText,
                    hwQuestionItem.translation,
                    hwQuestionItem.id
            ))
        }
        initUserInfo()
        // wordIndex carries the spent time that saveCache stored as cache_time, so a resumed
        // exercise passes the earlier time back in here.
        var workInfo = WorkInfo("场景对话", true, 0, 0, wordIndex)
        return SceneDialogueEntity(detailId!!, workInfo,
                dataList!![0].audio, qaList, answerList, sentenceIndex, dataList!![0].txt, sortType)
    }

    /**
     * Items with no recordResult, or a negative score, add an empty pair. Other items pair the
     * engine result built from recordResult and recordPath with a user item built from
     * speechEntity. After the call answerList has one entry per item.
     */
    private fun initUserInfo() {
        //获取跟读提交数据
        dataList!!.forEachIndexed { _, hwQuestionItem ->
            if (hwQuestionItem.recordResult == null || hwQuestionItem.recordResult.score < 0) {
                //未录音
                answerList.add(UserAnswerCacheItem(null, null))
            } else {
                //引擎Item
                val engineRecordResult = transformData(
                        hwQuestionItem.recordResult,
                        hwQuestionItem.recordPath
                )

                //处理用户高分答案
                val lastAnswerBean = transformData(
                        hwQuestionItem.speechEntity.recordResult,
                        hwQuestionItem.speechEntity.record_path
                )

                //用户Item
                val userAnswerItem = UserAnswerItem(
                        lastAnswerBean,
                        hwQuestionItem.text,
                        hwQuestionItem.realText,
                        hwQuestionItem.translation,
                        hwQuestionItem.id,
                        hwQuestionItem.audio,
                        hwQuestionItem.start,
                        hwQuestionItem.keep,
                        hwQuestionItem.record_duration
                )

                val userAnswerCacheItem = UserAnswerCacheItem(engineRecordResult, userAnswerItem)
                answerList.add(userAnswerCacheItem)
            }
        }
    }


    /**
     * Does nothing in history mode. Answers are applied to dataList first so that the serialized
     * cache_list holds them. Progress fields and the recorder's pending scores are then recorded,
     * and the JSON is written under answerPath.
     */
    private fun saveCache(cacheEntity: CacheEntity?, workIndex: Int, spendTime: Int, num: Int, status: Int) {
        if (isHistory) return
        applyAnswers(cacheEntity)
        if (this.cacheEntity == null) this.cacheEntity = HwCacheUserCntDataEntity()
        this.cacheEntity!!.cache_cur_status = status
        this.cacheEntity!!.cache_index = workIndex
        this.cacheEntity!!.cache_num = num
        this.cacheEntity!!.cache_time = spendTime
        this.cacheEntity!!.cache_list = dataList!! as MutableList<CommonHwEntity?>
        this.cacheEntity!!.uploadResult = EkwStudentApp.getInstance().recorder.scores
        var timeStamp = System.currentTimeMillis()
        // Keeps the timestamp from falling behind the server: a device time of 1,000,000 ms (1000
        // s) against serverTime 1500 stores 1,500,000 ms instead.
        timeStamp = if (timeStamp / 1000 < serverTime) serverTime * 1000L else timeStamp
        hwCacheManager!!.updateCache(answerPath, detailId, hwId, hwType, hwDetail!!.tk_biz, hwList!!.end_time, cacheSubDir, JsonParser.toJson(this.cacheEntity), this.cacheEntity!!.javaClass.name, hwList!!.status, timeStamp)
    }

    /**
     * Writes back only answers whose lastAnswer exists with a score of at least 0; other items
     * keep their values, and a null or empty list changes nothing. highUserAnswerItem is
     * dereferenced with !!, so it must be set whenever lastAnswer qualifies.
     */
    private fun applyAnswers(cacheEntity: CacheEntity?) {
        val answers = cacheEntity?.userAnswerList
        dataList!!.forEachIndexed { index, hwQuestionItem ->
            if (!answers.isNullOrEmpty() && answers[index] != null && answers[index].lastAnswer != null && answers[index].lastAnswer!!.score >= 0) {
                val userAnswer = answers[index]
                hwQuestionItem.score = userAnswer.lastAnswer!!.score.toString()
                hwQuestionItem.recordPath = userAnswer.lastAnswer!!.recordPath
                // speechEntity takes the high-score answer and recordResult the latest attempt;
                // initUserInfo reads them back in the same roles when the cache is restored.
                hwQuestionItem.speechEntity = transformDataBack(userAnswer.highUserAnswerItem!!.answer, hwQuestionItem.id)
                hwQuestionItem.recordResult = transformDataBack(userAnswer.lastAnswer!!)
            }
        }
    }

    /**
     * Rejects more answers than items. One ResultEntity is built per dataList item, each wrapping
     * a single-entry ans list, so items with no answer are still sent with only their question
     * fields. Any exception dismisses the dialog and shows a toast instead of posting.
     */
    fun submitJson(data: UserAnswer, uploadResult: Map<String, String>) {
        val userAnswers = data.content
        val dataSize = userAnswers.size
        if (dataList!!.size < dataSize) {
            progressDialog.dismiss()
            ToastUtil.getInstance().showToast(applicationContext, "答题数据比元数据多了，出错了")
            return
        }
        //上传的答案
        try {
            val resultBeanList = arrayListOf<ResultEntity>()
            dataList!!.forEachIndexed { index, it ->
                val resultBean = ResultEntity()
                val list = arrayListOf<HwFinishSubmitEntity>()
                val answerItem = HwFinishSubmitEntity()
                answerItem.id = it.id
                answerItem.text = it.text
                answerItem.realText = it.realText
                answerItem.role = it.role
                answerItem.duration = it.keep
                answerItem.record_duration = it.record_duration
                answerItem.start = it.start
                answerItem.play_audio = it.audio
                // With 5 items and 3 answers, items 3 and 4 go out without audio, record id or
                // scores.
                if (index < dataSize && userAnswers[index] != null && userAnswers[index].answer != null) {
                    val engineResultBean = userAnswers[index].answer!!
                    if (uploadResult.isNotEmpty()) {
                        // Prefers the uploaded URL for this record id and falls back to the
                        // engine's audioUrl; the recorder is then told to remove the score held
                        // for that id.
                        answerItem.audio = uploadResult[engineResultBean.id] ?: engineResultBean.audioUrl
                        EkwStudentApp.getInstance().recorder.removeScore(engineResultBean.id)//移除音频数据
                    } else {
                        answerItem.audio = engineResultBean.audioUrl
                    }
                    answerItem.record_id = engineResultBean.id
                    answerItem.score = engineResultBean.score.toString()
                    answerItem.fluency = engineResultBean.scoreFluency.toString()
                    answerItem.accuracy = engineResultBean.scorePronunciation.toString()
                    answerItem.integrity = engineResultBean.scoreIntegrity.toString()
                    answerItem._from = engineResultBean.form
                }
                list.add(answerItem)
                resultBean.ans = list
                resultBeanList.add(resultBean)
            }

            val answerContentJson = JsonParser.toJson(resultBeanList)

            val map = HashMap<String, String>()
            map["hid"] = hwId!!
            map["hwcid"] = detailId!!
            map["method"] = lastPassScore
            map["pause"] = lastFailScore
            map["duration"] = workMode!!
            map["answer"] = answerContentJson
            // History mode is reported through is_exercise, which is also the mode in which
            // saveCache never runs.
            map["is_exercise"] = DataUtils.boolToFlag(isHistory)
            map["archiveId"] = hwList!!.archiveId

            // The tag 30089 is what onReqSuccess and onReqFailure check to recognise this request.
            reqPostParamsHwDoItem("https://mapi.app.example/stuhd/Hw/hwdoitem", map, 30089, this, true, hwDetail)
        } catch (e: Exception) {
            LogUtils.debug(className, "submitJson1——>e=" + e.message)
            progressDialog.dismiss()
            ToastUtil.getInstance().showToast(applicationContext, "答题数据异常~")
        }
    }

    /**
     * Only the submit tag is handled; a reply that cannot be parsed shows a retry toast and leaves
     * the screen open.
     */
    override fun onReqSuccess(result: String, where: Int) {
        if (where == 30089) {
            LogUtils.debug("onSuccess", "======================>$result")
            try {
                val resultBean = JsonParseUtil.parseHwSubmitResult(result)
                jumpToResult(resultBean)//跳转结果页
            } catch (e: Exception) {
                LogUtils.debug(className, "onReqSuccess——>e=$e")
                ToastUtil.getInstance().showToast(applicationContext, "提交失败，请重试~")
            }

        }

    }

    /**
     * Special error codes on the submit request open the homework action dialog with 1001; every
     * other failure goes to the generic error handler.
     */
    override fun onReqFailure(errorCode: Int, result: String?, where: Int) {
        if (DialogUtil.isSpecialErrorCode(errorCode) && where == 30089) {
            DialogUtil.showHwActionDialog(this, hwId, errorCode, result, true, 1001)
        } else NetWorkUtil.handleRequestError(errorCode, applicationContext, result)

    }


    /**
     * In non-history mode the cache is deleted first, so a submitted exercise is not resumed. It
     * then builds one result entry per item, averages the three speech scores, stores the entries
     * under cachePrefix and opens the result screen with the submit data. Any exception only logs
     * and shows a retry toast.
     */
    private fun jumpToResult(submitBean: HwSubmitResultBean) {

        try {
            if (!isHistory) hwCacheManager!!.deleteCache(answerPath)
            val list = arrayListOf<HwAnsRecordResultEntity>()
            var totalA = 0
            var totalP = 0
            var totalI = 0
            if (dataList!!.isNotEmpty()) {
                dataList!!.forEachIndexed { _, it ->
                    val result = HwAnsRecordResultEntity()
                    result.id = it.id
                    result.recordResult = it.recordResult
                    list.add(result)
                    val speech = it.speechEntity
                    if (speech != null) {
                        // When speechEntity exists, its recordResult replaces the item's own, and
                        // its scores are the only ones added to the totals.
                        result.recordResult = it.speechEntity.recordResult
                        totalA += DataUtils.convertToInt(speech.accuracy, 0)
                        totalP += DataUtils.convertToInt(speech.fluency, 0)
                        totalI += DataUtils.convertToInt(speech.integrity, 0)
                    }
                }
                // Integer division over all items, with those lacking speechEntity counted as
                // zero: accuracies 80 and 75 plus one unspoken item give 155 / 3 = 51.
                totalA /= dataList!!.size
                totalP /= dataList!!.size
                totalI /= dataList!!.size
            }


            answerCached = cachePrefix == submitBean.score
            //记录答案 存放
            LanvifenJsonDataManager(activity).putJson(cachePrefix, JsonParser.toJson(list))
            submitBean.setPronunciation(totalA.toString() + "")
            submitBean.setFluency(totalP.toString() + "")
            submitBean.setIntegrity(totalI.toString() + "")

            val intent = Intent(this, HWSubmitResultHDAct::class.java)
            intent.putExtra("type", hwType)
            intent.putExtra("hw", hwDetail)
            intent.putExtra("hw_list", hwList)
            intent.putExtra("submit", submitBean)
            // workMode holds the duration set as a string by the SUBMIT event, so it parses as an
            // integer here.
            intent.putExtra("time", workMode!!.toInt())
            intent.putExtra("json", json)
            intent.putExtra(LaunchFlags.hwOrXlKey, sourceType)
            intent.putExtra(LaunchFlags.unfinishOrHistoryKey, intentMode)
            intent.putExtra(LaunchFlags.fromSubmitKey, true)
            startActivity(intent)
            // Finishing after the result screen starts means that going back from it does not
            // return to the exercise.
            finish()

        } catch (e: Exception) {
            LogUtils.debug(className, "jumpResult——>e=" + e.message)
            ToastUtil.getInstance().showToast(applicationContext, "提交失败，请重试~")
        }

    }

    /**
     * For reqCode101 sources, hwDetail is part of the network check; other sources use the plain
     * check. Either way, with no network it only toasts. Submission starts later, when the
     * recorder calls UploadCallback, not here.
     */
    private fun initWorkMode() {
        if (sourceType == LaunchFlags.reqCode101) {
            if (NetWorkUtil.isNetworkAvailable(applicationContext, hwDetail)) {
                progressDialog.show()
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

    /**
     * Merges the URLs kept in the cache from earlier sessions into the fresh map, so audio
     * uploaded before a restart is still found by record id. workModeEntity must already be set by
     * a SUBMIT event.
     */
    inner class UploadCallback : RecordEngineManager.ScoresCallback {
        override fun onScores(uploadResult: MutableMap<String, String>) {
            if (cacheEntity != null) uploadResult.putAll(cacheEntity!!.uploadResult)
            submitJson(workModeEntity!!, uploadResult)
        }
    }

}
