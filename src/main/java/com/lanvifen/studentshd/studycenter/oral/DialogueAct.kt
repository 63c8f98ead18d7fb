/*
 * Runs a dialogue read-along homework screen. It loads the item list from a saved progress cache
 * or from the homework JSON, hands it to a read-sentence dialogue template from WorkHub, and
 * reacts to the template's events. SAVE events write progress and per-item scores back into the
 * cache. A SUBMIT event keeps the answers and, with network available, waits for the recorder's
 * upload callback before posting them to one of two endpoints chosen by sourceType. A successful
 * response deletes the cache, averages the scores and opens the result screen, so isFastClick must
 * run first to set dataList and answerPath.
 */
package com.lanvifen.studentshd.studycenter.oral

import android.content.Intent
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
import com.lanvifen.dataparser.json.JsonParser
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

/**
 * Fields such as hwId, json, template, hwCacheManager and sourceType are not declared here and are
 * used as inherited state; network results arrive through the RequestCallback methods below.
 */
class DialogueAct : OralAct(), NetWorkAct.RequestCallback {
    /**
     * Null until isFastClick restores a cache or the first SAVE event creates one; the same object
     * is then rewritten on every save, and its uploadResult is merged in at submission.
     */
    private var cacheEntity: HwCacheUserCntDataEntity<CommonHwEntity>? = null
    /**
     * The homework items; fillScores, submitAnswerData and jumpToResult index it by position
     * alongside the template's answer lists, so the orders must match.
     */
    private var dataList: List<CommonHwEntity>? = null
    /**
     * Filled by initUserInfo with previously recorded answers for the template; stays empty when
     * nothing was recorded.
     */
    private val answerList = arrayListOf<UserAnswerCacheItem>()
    private val speechList = arrayListOf<UserAnswerItem>()

    /**
     * Restores or parses the item list, reads per-homework limits from the first item, then builds
     * the template. History mode never reads the cache.
     */
    override fun isFastClick() {
        super.isFastClick()
        // 历史记录不需要加载缓存
        if (!isHistory) {
            // Cache key: hwType 5, hwId h1, detailId d2 and archiveId a3 give 5_h1_d2_a3; without
            // an archiveId it ends at d2.
            answerPath = "${hwType}_${hwId}_$detailId"
            if (StringUtils.isNotEmpty(hwList?.archiveId)) {
                answerPath = "${answerPath}_${hwList?.archiveId}"
            }
            val cacheJson = hwCacheManager!!.getCachedJson(answerPath)
            // A non-empty cached JSON takes precedence over the homework JSON, so the items carry
            // the scores and recordings saved earlier.
            if (cacheJson.isNotEmpty()) {
                answerCached = true
                cacheEntity = JsonParseUtil.parseHwCache(cacheJson, CommonHwEntity::class.java) as HwCacheUserCntDataEntity<CommonHwEntity>
                // Restores what saveCache wrote: cache_num, cache_cur_status, cache_index and
                // cache_time map back to speechType, sectionMode, errorCount and recordCount.
                speechType = cacheEntity!!.cache_num
                sectionMode = cacheEntity!!.cache_cur_status
                errorCount = cacheEntity!!.cache_index
                recordCount = cacheEntity!!.cache_time
                dataList = cacheEntity!!.cache_list as List<CommonHwEntity>
            } else {
                dataList = HwDataUtils.parseHwByType(json, hwType) as List<CommonHwEntity>
            }
        } else {
            //历史解析
            dataList = HwDataUtils.parseHwByType(json, hwType) as List<CommonHwEntity>
        }

        // score and recordLimit come from the first item's stress_num and tone_num and default to
        // 0 when they don't convert; a 0 turns off the stress or tone average in jumpToResult.
        if (dataList != null && dataList!!.isNotEmpty()) {
            score = DataUtils.convertToInt(dataList!![0].stress_num, 0)
            recordLimit = DataUtils.convertToInt(dataList!![0].tone_num, 0)
        }

        // When checkDataInValid reports true, no template is built and no events follow.
        if (checkDataInValid(dataList)) return


        loadIntentExtras()
    }

    private fun loadIntentExtras() {


        // initHwInfo must run before the template is created, because it also fills answerList
        // with the saved answers the template receives.
        val info = initHwInfo()
        template = WorkHub.createReadSentenceDialogue(
            this,
            info, workConfig
        )
        // Every event is reported as handled by returning true; unlisted types are ignored.
        template.setEventListener(object : EventListener {
            override fun handleEvent(e: Event): Boolean {
                when (e.type) {
                    EventType.SAVE -> {
                        val entity = e.data as CacheEntity
                        saveCache(
                            entity,
                            entity.progressIndex,
                            entity.answerTime,
                            entity.currentNum
                        )
                    }
                    EventType.SUBMIT -> {
                        // The answers are kept for submitAnswerData and jumpToResult. Their
                        // duration becomes workMode, which is sent as the duration parameter and
                        // passed to the result screen as time.
                        workModeEntity = e.data as UserAnswer
                        workMode = workModeEntity!!.duration.toString()
                        initWorkMode()
                    }
                    EventType.BACK -> finish()
                    EventType.WORKMODE -> saveWorkMode(e.data as WorkModeName)
                    else -> {}
                }
                return true
            }
        })
    }

    private fun saveCache(
        progressCache: CacheEntity,
        index: Int,
        time: Int,
        num: Int
    ) {
        // History sessions never write the cache.
        if (isHistory) {
            return
        }
        // Scores are copied into dataList first, since dataList is what gets serialized as
        // cache_list.
        fillScores(progressCache)
        if (cacheEntity == null) {
            cacheEntity = HwCacheUserCntDataEntity()
        }

        cacheEntity!!.cache_index = index
        cacheEntity!!.cache_num = num
        cacheEntity!!.cache_time = time
        cacheEntity!!.cache_cur_status = sectionMode
        cacheEntity!!.cache_list = dataList as MutableList<CommonHwEntity>
        // Stores the recorder's current upload results, so a later session can merge them back in
        // RecordUploadListener.
        cacheEntity!!.uploadResult = EkwStudentApp.getInstance().recorder.scores
        // The save time is never earlier than serverTime, which is in seconds. With serverTime
        // 2000 and a device clock of 1,500,000 ms, 1500 < 2000, so 2,000,000 ms is stored.
        var curTime = System.currentTimeMillis()
        if (curTime / 1000 < serverTime) {
            curTime = serverTime * 1000L
        }

        hwCacheManager!!.updateCache(
            answerPath,
            detailId,
            hwId,
            hwType,
            tkBiz,
            hwList!!.end_time,
            cacheSubDir,
            JsonParser.toJson(cacheEntity),
            cacheEntity!!.javaClass.name,
            hwStatus,
            curTime
        )
    }

    /**
     * Copies the template's answers into dataList by position: entry i of userAnswerList updates
     * dataList[i], so dataList needs at least as many items. A null progressCache, or an entry
     * without highUserAnswerItem, throws. A missing lastAnswer leaves the text null as the score.
     */
    private fun fillScores(progressCache: CacheEntity?) {
        val answerItem = progressCache?.userAnswerList
        val size = answerItem!!.size
        for (i in 0 until size) {
            dataList!![i].score = answerItem[i].lastAnswer?.score.toString()
            dataList!![i].recordPath = answerItem[i].lastAnswer?.recordPath
            dataList!![i].speechEntity =
                transformDataBack(answerItem[i].highUserAnswerItem!!.answer, dataList!![i].id)
            dataList!![i].recordResult = transformDataBack(answerItem[i].lastAnswer)
        }
    }

    /**
     * Builds the template input: one ReadSentenceItem per item in order, a WorkInfo from the
     * restored counters, the first item's audio as the shared audio, and the saved answers. It
     * needs a non-empty dataList and a non-null hwId.
     */
    private fun initHwInfo(): ReadSentenceEntity {
        val entityList = arrayListOf<ReadSentenceItem>()
        dataList?.forEach {
            entityList.add(
                ReadSentenceItem(
                    it.start,
                    it.keep,
                    it.record_duration,
                    it.role,
                    it.text,
                    it.realText,
                    it.translation,
                    it.id
                )
            )
        }
       val info= WorkInfo(
            "对话跟读",
            true,
            speechType,
            itemCount,
            recordCount
        )
        // Must run before the return, so that answerList holds the restored answers when it is
        // passed along.
        initUserInfo()
        return ReadSentenceEntity(
            hwId!!,
            info,
            dataList!![0].audio,entityList,answerList
            ,errorCount
        )
    }

    /**
     * Rebuilds saved answers only when the first item has a speechEntity. Each item whose
     * speechEntity has a recordResult then adds one entry and the others are skipped, so
     * answerList can be shorter than dataList.
     */
    private fun initUserInfo() {

        if (dataList!![0].speechEntity != null) {
            for (entity in dataList!!) {
                if (entity.speechEntity != null && entity.speechEntity.recordResult != null) {
                    // The latest attempt is optional and becomes null when the item has no
                    // recordResult; the best attempt from speechEntity is always present at this
                    // point.
                    val engineResult =
                        if (entity.recordResult != null) transformData(entity.recordResult
                            , entity.recordPath)  else null
                    val answerItem = transformData(entity.speechEntity.recordResult,
                        entity.speechEntity.record_path
                    )
                    val item = UserAnswerItem(
                        answerItem,
                        entity.text,
                        entity.realText,
                        entity.translation,
                        entity.id,
                        entity.audio,
                        entity.start,
                        entity.keep,
                        entity.record_duration
                    )
                    speechList.add(item)
                    answerList.add(UserAnswerCacheItem(engineResult, item))
                }
            }
        }
    }

    /**
     * Both branches show the progress dialog and register the upload callback, and submission
     * continues only when the recorder calls onScores. Launches with reqCode101 check the network
     * together with hwDetail, while the others use a plain check. Without network, only a toast is
     * shown.
     */
    private fun initWorkMode() {
        if (LaunchFlags.reqCode101 == sourceType) {
            if (NetWorkUtil.isNetworkAvailable(applicationContext, hwDetail)) {
                progressDialog!!.show()
                EkwStudentApp.getInstance().recorder.setCallback(
                    RecordUploadListener()
                )
            } else {
                ToastUtil.getInstance().showToastRes(applicationContext, R.string.no_net_hint)
            }
        } else {
            if (NetWorkUtil.isNetworkAvailable(applicationContext)) {
                progressDialog!!.show()
                EkwStudentApp.getInstance().recorder.setCallback(
                    RecordUploadListener()
                )
            } else {
                ToastUtil.getInstance().showToastRes(applicationContext, R.string.no_net_hint)
            }
        }
    }

    /**
     * putAll lets cached entries replace fresh ones under the same answer id.
     */
    inner class RecordUploadListener : RecordEngineManager.ScoresCallback {
        override fun onScores(uploadResult: MutableMap<String, String>) {
            if(cacheEntity!=null) {
                uploadResult.putAll(cacheEntity!!.uploadResult)
            }
            submitAnswerData(workModeEntity!!,uploadResult)
        }

    }

    /**
     * When there are more answers than items, it shows a toast and sends no request. Otherwise it
     * builds one submit entry per item from the item data, then fills the answer fields for the
     * first data.content.size entries by position; the remaining items are sent without scores or
     * audio.
     */
    private fun submitAnswerData(
        data: UserAnswer,
        uploadResult: MutableMap<String, String>
    ) {
        val list = java.util.ArrayList<HwFinishSubmitEntity>()
        if (dataList!!.size < data.content.size) {
            progressDialog.dismiss()
            ToastUtil.getInstance().showToast(applicationContext, "答题数据异常~")
        } else {
            for (i in dataList!!.indices) {
                val item = HwFinishSubmitEntity()
                item.id = dataList!![i].id
                item.text = dataList!![i].text
                item.realText = dataList!![i].realText
                item.role = dataList!![i].role
                item.duration = dataList!![i].keep
                item.record_duration = dataList!![i].record_duration
                item.start = dataList!![i].start
                list.add(item)
            }

            for (i in 0 until data.content.size) {
                val answer = data.content[i].answer

                val item = list[i]
                // With any upload results, audio comes from the map by answer id, or is the
                // answer's own if that id is absent; the recorder entry is dropped once used.
                if (uploadResult.isNotEmpty()) {
                    // For example, with the map {a1: url1} and answers a1 and a2, a1 gets url1 and
                    // a2 falls back to its audioUrl, and both ids are removed from the recorder.
                    item.audio = uploadResult[answer.id] ?: answer.audioUrl
                    EkwStudentApp.getInstance().recorder.removeScore(answer.id)
                } else {
                    item.audio = answer.audioUrl
                }
                item.record_id = answer.id
                item.score = answer.score.toString()
                item.fluency =answer.scoreFluency.toString()
                item.accuracy =answer.scorePronunciation.toString()
                item.integrity =answer.scoreIntegrity.toString()
                item._from = answer.form
                item.tone = answer.scoreTone
                item.stress =  answer.scoreStress
            }
            val json = JsonParser.toJson(list)
            // The request code passed here, 30073 or 30075, is what onReqSuccess and onReqFailure
            // switch on.
            if (LaunchFlags.reqCode101 == sourceType) {
                val params: MutableMap<String, String> = HashMap()
                params["hid"] = hwId!!
                params["hwcid"] = detailId!!
                params["method"] = lastPassScore!!
                params["pause"] = lastFailScore!!
                params["duration"] = workMode!!
                params["answer"] = json
                params["is_exercise"] = DataUtils.boolToFlag(isHistory)
                params["archiveId"] = hwList!!.archiveId
                reqPostParamsHwDoItem(
                    "https://mapi.example/stuhd/Hw/hwdoitem",
                    params,
                    30073,
                    this, true, hwDetail
                )
            } else {
                val params: MutableMap<String, String> = HashMap()
                params["unit_id"] = hwDetail!!.unit_id
                params["type"] = hwType.toString()
                params["record_id"] = hwDetail!!.record_id
                params["duration"] = workMode!!
                params["answer"] = json
                params["self_id"] = hwDetail!!.hid
                params["is_exercise"] = DataUtils.boolToFlag(isHistory)
                params["archiveId"] = hwList!!.archiveId
                reqPostParams(
                    "https://mapi.example/stuhd/train/itemsubmit",
                    params,
                    30075,
                    this, true
                )
            }
        }
    }


    override fun onReqSuccess(result: String?, where: Int) {
        when (where) {
            // Both submit codes parse the response and open the results; a parse failure leaves
            // the screen as it is.
            30073, 30075 -> try {
                val entity = JsonParseUtil.parseHwSubmitResult(result)
                jumpToResult(entity)
            } catch (e: java.lang.Exception) {
            }
            else -> { }
        }
    }

    override fun onReqFailure(errorCode: Int, result: String?, where: Int) {
        // For special error codes, a failed submit request shows the result dialog with 1001 on
        // the reqCode101 path and 1002 on the other path. Any other failure goes to the general
        // handler.
        if (DialogUtil.isSpecialErrorCode(errorCode)) {
            if (where == 30073) {
                //弹出对话框
                DialogUtil.showHwResultDialog(
                    this, errorCode, result, true, 1001
                )
            } else if(where == 30075) {
                //弹出对话框
                DialogUtil.showHwResultDialog(
                    this, errorCode, result, true, 1002
                )
            } else {
                NetWorkUtil.handleRequestError(errorCode, applicationContext, result)
            }
        } else {
            NetWorkUtil.handleRequestError(errorCode, applicationContext, result)
        }
    }

    /**
     * Deletes the cache first, then averages the item scores, stores per-item results under
     * cachePrefix and opens HWSubmitResultHDAct with the submit result. Any exception is only
     * logged, and the screen stays open.
     */
    private fun jumpToResult(entity: HwSubmitResultBean) {
        try {
            //删除缓存
            hwCacheManager!!.deleteCache(answerPath)
            //单个答案列表
            var item_recordPronunciation = 0
            var item_recordFluency = 0
            var item_recordComplete = 0
            var record = 0
            var recordFluency = 0
            var recordComplete = 0
            var item_stress: Int = -1
            var item_tone: Int = -1
            val recordListing: MutableList<HwAnsRecordResultEntity> =
                mutableListOf<HwAnsRecordResultEntity>()
            if (dataList != null && dataList!!.isNotEmpty()) {
                for (i in dataList!!.indices) {
                    val labRecord: HwAnsRecordResultEntity = HwAnsRecordResultEntity()
                    val itemDetail: CommonHwEntity = dataList!![i]
                    //本地语音分数
                    if (i < workModeEntity!!.content.size) {
                        val listItem: EngineRecordResult = workModeEntity!!.content[i].answer!!
                        labRecord.recordResult = transformDataBack(listItem)
                        item_recordPronunciation += listItem.scorePronunciation
                        item_recordFluency += listItem.scoreFluency
                        item_recordComplete += listItem.scoreIntegrity
                        val item_t: Int = listItem.scoreTone
                        LogUtils.error(className, "111——item_tone=$item_t")
                        // item_tone and item_stress start at -1, meaning no value. The first item
                        // with a score other than -1 resets the sum to 0 before adding.
                        if (recordLimit != 0) {
                            if (item_t != -1) {
                                if (item_tone == -1) item_tone = 0
                                item_tone += item_t
                            }
                        }
                        val item_s: Int = listItem.scoreStress
                        LogUtils.error(className, "111——item_stress=$item_s")
                        if (score != 0) {
                            if (item_s != -1) {
                                if (item_stress == -1) item_stress = 0
                                item_stress += item_s
                            }
                        }
                    }
                    labRecord.id = itemDetail.id
                    recordListing.add(labRecord)
                }
                // These are integer averages over all items, not only the answered ones: scores
                // 80, 90 and 70 on 4 items give 240 / 4 = 60.
                record = item_recordPronunciation / dataList!!.size //准确分
                recordFluency = item_recordFluency / dataList!!.size //流利分
                recordComplete = item_recordComplete / dataList!!.size //完整分

                // 获得重音分
                var rate = 0.toFloat()
                // The stress sum is divided by score: sums 80 + 60 with score 2 give 70. If no
                // item had a stress value, -1 / 2 = -0.5 is clamped to 0. When score is 0, the
                // value stays -1.
                if (score != 0) {
                    rate = item_stress.toFloat() / (score!!)
                    if (rate < 0) rate = 0f
                    item_stress = rate.toInt()
                }

                // 获得声调分
                if (recordLimit != 0) {
                    // The same rule applies to tone, with recordLimit as the divisor.
                    rate = item_tone.toFloat() / (recordLimit!!)
                    if (rate < 0) rate = 0f
                    item_tone = rate.toInt()
                }
                LogUtils.error(className, "111——tone=$item_tone——stress=$item_stress")
            }
            answerCached = cachePrefix == entity.score
            val manager =
                LanvifenJsonDataManager(activity)
            // The per-item results are saved as JSON under the cachePrefix key before the result
            // screen opens.
            manager.putJson(cachePrefix, JsonParser.toJson(recordListing))


            entity.setPronunciation("" + record)
            entity.setFluency("" + recordFluency)
            entity.setIntegrity("" + recordComplete)
            entity.tone = item_tone
            entity.stress = item_stress

            val intent = Intent(this, HWSubmitResultHDAct::class.java)
            intent.putExtra("type", hwType)
            intent.putExtra("hw", hwDetail as Serializable?)
            intent.putExtra("hw_list", hwList as Serializable?)
            intent.putExtra("submit", entity as Serializable)
            // workMode holds the answer duration as text, so toInt here needs it to be a number.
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

    override fun getLayoutId(): Int {
        return R.layout.act_oral_container
    }

}
