/*
 * Runs a read-and-remember recording exercise. It loads target sentences from a saved draft or
 * from the homework JSON, turns them into the worklib template's entities and hands control to
 * that template. The template reports back through events: SAVE writes the current answers and
 * progress into the draft cache, and SUBMIT stores the answer and, when online, registers a
 * callback on the app recorder. When the recorder delivers its score map, the answers are merged
 * into a per-sentence submission and posted, and a successful reply clears the draft, averages the
 * sub-scores and opens the result screen. isFastClick must fill sentenceList and stemIndex before
 * initTemplate runs, and answerSubmit is set by a SUBMIT event before the upload callback is
 * registered.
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
import com.lanvifen.studentshd.global.utils.JsonParseUtil
import com.lanvifen.studentshd.global.utils.LogUtils
import com.lanvifen.studentshd.global.utils.NetWorkUtil
import com.lanvifen.studentshd.global.utils.RecordEngineManager
import com.lanvifen.studentshd.global.utils.ToastUtil
import com.lanvifen.studentshd.main.activity.base.NetWorkAct
import com.lanvifen.studentshd.studycenter.activity.HWSubmitResultHDAct
import com.lanvifen.studentshd.studycenter.entity.HwAnsRecordResultEntity
import com.lanvifen.studentshd.studycenter.entity.HwFinishSubmitEntity
import com.lanvifen.studentshd.studycenter.entity.HwSubmitResultBean
import com.lanvifen.studentshd.studycenter.entity.ResultEntity
import com.lanvifen.studentshd.studycenter.entity.TargetSentenceBean
import com.lanvifen.studentshd.studycenter.entity.TargetSentenceListBean
import com.lanvifen.worklib.WorkHub
import com.lanvifen.worklib.event.EventType
import com.lanvifen.worklib.model.ReadRememberCacheEntity
import com.lanvifen.worklib.model.ReadRememberEntity
import com.lanvifen.worklib.model.ReadRememberItem
import com.lanvifen.worklib.model.ReadSentenceItem
import com.lanvifen.worklib.model.UserAnswerCacheItem
import com.lanvifen.worklib.model.UserAnswerItem
import com.lanvifen.worklib.model.UserReadRememberAnswer
import com.lanvifen.worklib.model.WorkInfo
import com.lanvifen.worklib.template.WorkModeName
import java.io.Serializable

/**====================================
 *读记录音通用页
 *====================================*/

class ReadRememberAct : OralAct(), NetWorkAct.RequestCallback {
    /**
     * Set only by the SUBMIT event. postAnswers and jumpToResult read it later, and the callback
     * that reaches them is registered only after it is assigned.
     */
    private lateinit var answerSubmit: UserReadRememberAnswer
    /**
     * One entry per stem, each holding its sentences. It is the same list object as
     * sentenceBean.list, so changes made by restoreAnswers are written out when cacheData
     * serializes sentenceBean.
     */
    private var sentenceList: ArrayList<TargetSentenceListBean>? = null
    private var sentenceBean: TargetSentenceBean? = null
    /**
     * Index of the stem to resume at. It is restored from the draft and passed to the template,
     * and initHwInfo rebuilds answers for stems 0 through this index inclusive.
     */
    private var stemIndex = 0

    /**
     * Answers rebuilt from a restored draft, one inner list per stem, given to the template as its
     * starting answers.
     */
    private val answerList = ArrayList<ArrayList<UserAnswerCacheItem>>()

    override fun isFastClick() {
        super.isFastClick()
        if (!isHistory) {
            // This key is shared by getCachedJson, updateCache and deleteCache for this homework item.
            answerPath = hwType.toString() + "_" + hwId + "_" + detailId
            hwCacheManager = HwCacheDataManager(activity)
            // A null or empty draft means a fresh start from the homework JSON. Otherwise the
            // draft's sentence bean is used, and it carries progress, mode and elapsed time.
            val cacheJson = hwCacheManager!!.getCachedJson(answerPath)
            when {
                cacheJson.isNullOrEmpty() -> {
                    sentenceBean = JsonParseUtil.parseHwTargetSentence(json)
                    if (sentenceBean != null) {
                        sentenceList = sentenceBean!!.list as ArrayList<TargetSentenceListBean>
                    }
                }
                else -> {
                    answerCached = true
                    sentenceBean = JsonParser.fromJson(cacheJson, TargetSentenceBean::class.java)
                    // These resume fields are the ones cacheData writes: section mode, current
                    // stem and recorded time.
                    sectionMode = sentenceBean!!.cache_cur_status
                    stemIndex = sentenceBean!!.cache_cur_stem_index
                    recordCount = sentenceBean!!.cache_time
                    ToastUtil.getInstance().showToastRes(activity, R.string.hw_cache_restore_hint)
                    if (sentenceBean != null) {
                        sentenceList = sentenceBean!!.list as ArrayList<TargetSentenceListBean>?
                    }
                }
            }
        } else {
            // History mode never reads or writes the draft and starts from the homework JSON.
            sentenceBean = JsonParseUtil.parseHwTargetSentence(json)
            if (sentenceBean != null) {
                sentenceList = sentenceBean!!.list as ArrayList<TargetSentenceListBean>
            }
        }
        // Returns early when checkDataInValid rejects the list, so no template is created.
        if (checkDataInValid(sentenceList)) {
            return
        }
        initTemplate()
    }

    fun initTemplate() {
        // loadIntentExtras runs here, so sentenceList and stemIndex must already be set.
        template = WorkHub.createReadRemember(this, loadIntentExtras(), workConfig)
        // The listener returns true for every event type, including the ones it ignores.
        template.setEventListener { event ->
            when (event.type) {
                EventType.SUBMIT -> {
                    answerSubmit = event.data as UserReadRememberAnswer
                    // The submitted duration is kept as a string in workMode. It later becomes the
                    // duration parameter and is parsed back to an Int for the result screen.
                    workMode = answerSubmit.duration.toString()
                    initUserInfo()
                }
                EventType.BACK -> finish()
                EventType.WORKMODE -> {
                    saveWorkMode(event.data as WorkModeName)
                }
                // SAVE events arrive during the exercise and write progress to the draft cache.
                EventType.SAVE -> cacheData(event.data as ReadRememberCacheEntity)
                else -> {
                }
            }
            true
        }
    }

    /**
     * Converts each stem's sentences into template items in the same order, passing an empty
     * string as the fourth argument. It then rebuilds any restored answers and wraps both with the
     * header info and the resume index.
     */
    private fun loadIntentExtras(): ReadRememberEntity {
        val rememberItems = ArrayList<ReadRememberItem>()
        if (sentenceList != null) {
            for (sentenceListBean in sentenceList!!) {
                val sentence = sentenceListBean.sentence
                val sentenceItems = ArrayList<ReadSentenceItem>()
                for (sentencesBean in sentence) {
                    sentenceItems.add(
                        ReadSentenceItem(
                            sentencesBean.getStart(),
                            sentencesBean.getDuration(),
                            sentencesBean.getRecord_duration(),
                            "",
                            sentencesBean.getText(),
                            sentencesBean.getReal_txt(),
                            sentencesBean.getTranslation(),
                            sentencesBean.getId(),
                            sentencesBean.getAudio(),
                        )
                    )
                }
                rememberItems.add(ReadRememberItem(sentenceItems, sentenceListBean.id))
            }
        }

        initHwInfo()

        // recordCount is the time restored from a draft, or its earlier value on a fresh start.
        val itemInfo = WorkInfo("读记目标句", true, speechType, itemCount, recordCount)
        return ReadRememberEntity(rememberItems, answerList, stemIndex, itemInfo)
    }

    private fun initHwInfo() {
        sentenceList?.let {
            // Rebuilds answers only when the first sentence of the first stem has a recording
            // result, which a draft saved after restoreAnswers carries. For example, a stemIndex
            // of 2 rebuilds stems 0, 1 and 2. The loop variable shadows the stemIndex field.
            if(it[0].sentence[0].recordResult != null && stemIndex >= 0){
                for (stemIndex in 0..stemIndex) {
                    val sentenceListBean = it[stemIndex]
                    val itemList = ArrayList<UserAnswerCacheItem>()
                    for (sentencesBean in sentenceListBean.sentence) {
                        // Sentences without a result are skipped, so that stem's list holds only
                        // answered sentences.
                        if(sentencesBean.recordResult != null){
                            // Each entry pairs the latest attempt with the speech entity's result.
                            // These are the same lastAnswer and highUserAnswerItem pair that
                            // restoreAnswers unpacks.
                            val lastAnswer = transformData(sentencesBean.recordResult, sentencesBean.recordPath)
                            val speechAnswer = transformData(sentencesBean.speechEntity.recordResult, sentencesBean.speechEntity.record_path)
                            val highUserAnswerItem = UserAnswerItem(speechAnswer, sentencesBean.text, sentencesBean.real_txt, "", sentencesBean.id, sentencesBean.audio,
                                sentencesBean.start, sentencesBean.duration, sentencesBean.record_duration)
                            itemList.add(UserAnswerCacheItem(lastAnswer, highUserAnswerItem))
                        }
                    }
                    // An inner list is added for every stem even when it is empty, which keeps the
                    // outer indexes aligned with the stems.
                    answerList.add(itemList)
                }
            }
        }

    }

    /**
     * Writes the template's answers back into the sentence objects, then stores the whole sentence
     * bean, with its resume fields, as the draft keyed by answerPath.
     */
    fun cacheData(answerCache: ReadRememberCacheEntity) {
        if (!isHistory) {
            restoreAnswers(answerCache)
            if(sentenceBean != null) {
                sentenceBean!!.cache_cur_stem_index = answerCache.progressIndex
                sentenceBean!!.cache_time = answerCache.answerTime
                sentenceBean!!.cache_cur_status = sectionMode
                // Scores the recorder has already collected are kept in the draft, so onScores can
                // merge them in after a restore.
                sentenceBean!!.uploadResult = EkwStudentApp.getInstance().recorder.scores
                val currentTimeMillis = System.currentTimeMillis()
                //时间校正
                val correctTime = if ((currentTimeMillis / 1000) < serverTime) serverTime * 1000 else currentTimeMillis
                hwCacheManager!!.updateCache(answerPath, detailId, hwId, hwType, tkBiz, hwList!!.end_time, cacheSubDir,
                    JsonParser.toJson(sentenceBean), sentenceBean!!::class.java.name, hwStatus, correctTime)
            }
        }
    }

    /**
     * The outer index is the stem and the inner index is the sentence, so the answer lists must
     * follow sentenceList order. Each answer's score, recording path, speech entity and result are
     * copied onto that sentence.
     */
    private fun restoreAnswers(answerCache: ReadRememberCacheEntity) {
        val allAnswers = answerCache.userAnswerList
        if (allAnswers.isNotEmpty()) {
            for (i in allAnswers.indices) {
                val sentenceBean = sentenceList?.get(i)
                val allAnswer = allAnswers[i]!!

                for ((index, item) in allAnswer.withIndex()) {
                    val answerItem = item.lastAnswer
                    val cacheItem = item.highUserAnswerItem

                    val sentence = sentenceBean!!.sentence[index]
                    sentence.score = answerItem!!.score.toString()
                    sentence.recordPath = answerItem.recordPath
                    sentence.speechEntity = transformDataBack(cacheItem!!.answer, sentence.id)
                    sentence.recordResult = transformDataBack(answerItem)
                }
            }
        }
    }

    private fun initUserInfo() {
        // Request code 101 checks the network against the homework detail, and other sources check
        // plain connectivity. Offline, only a toast is shown. Online, the dialog opens and the
        // submit continues only when the recorder calls UploadResultCallback.
        if (LaunchFlags.reqCode101 == sourceType) {
            if (NetWorkUtil.isNetworkAvailable(applicationContext, hwDetail)) {
                //题目有相关的，只有联网情况下才去发请求
                progressDialog.show()
                EkwStudentApp.getInstance().recorder.setCallback(UploadResultCallback())
            } else {
                ToastUtil.getInstance().showToastRes(applicationContext, R.string.no_net_hint)
            }
        } else {
            if (NetWorkUtil.isNetworkAvailable(applicationContext)) {
                //题目无关的，只有联网情况下才去发请求
                progressDialog.show()
                EkwStudentApp.getInstance().recorder.setCallback(UploadResultCallback())
            } else {
                ToastUtil.getInstance().showToastRes(applicationContext, R.string.no_net_hint)
            }
        }
    }

    /**
     * Connects the recorder's score delivery to the submit path.
     */
    inner class UploadResultCallback: RecordEngineManager.ScoresCallback {
        override fun onScores(uploadResult: MutableMap<String, String>) {
            sentenceBean?.let {
                // Scores saved in a draft are added to the fresh map, overwriting entries with the
                // same key, so recordings made before a restore still map to their audio value.
                uploadResult.putAll(it.uploadResult)
            }
            postAnswers(answerSubmit, uploadResult)
        }
    }

    /**
     * Builds one ResultEntity per stem, with a HwFinishSubmitEntity per sentence holding its
     * stored text and timing. It then fills the scoring fields from the submitted answers by
     * position, stem first and then sentence. Any exception closes the dialog and shows a toast
     * instead of sending.
     */
    private fun postAnswers(answer: UserReadRememberAnswer, uploadMap: Map<String, String>) {
        try {
            val sentenceBeans = sentenceList
            val content = answer.content

            val answerList: ArrayList<ResultEntity> = arrayListOf()
            if (sentenceBeans != null) {
                for (sentenceListBean in sentenceBeans) {
                    val sentence = sentenceListBean.sentence
                    val ansList = ArrayList<HwFinishSubmitEntity>()
                    val entity = ResultEntity().apply {
                        id = sentenceListBean.id
                    }
                    for (sen in sentence) {
                        val result = HwFinishSubmitEntity().apply {
                            id = sen.id
                            text = sen.text
                            realText = sen.real_txt
                            translation = sen.translation
                            duration = sen.duration
                            record_duration = sen.record_duration
                            start = sen.start
                        }
                        ansList.add(result)
                    }
                    entity.ans = ansList
                    answerList.add(entity)
                }
            }


            // content is indexed like sentenceList, so an answer with no matching stem or sentence
            // throws and ends in the catch. A null answer leaves its sentence with only text and
            // timing.
            for ((i, list) in content!!.withIndex()) {
                for ((j, item) in list.withIndex()) {
                    val answerItem = item.answer
                    answerItem?.let {
                        val data = answerList[i].ans[j]
                        // With uploaded scores present, audio is looked up by answer id, and a
                        // missing id leaves the local audioUrl. The recorder entry is removed once
                        // it has been used. Otherwise the local audioUrl is sent.
                        if(uploadMap.isNotEmpty()) {
                            data.audio = uploadMap[answerItem.id] ?: answerItem.audioUrl
                            EkwStudentApp.getInstance().recorder.removeScore(answerItem.id)
                        } else {
                            data.audio = answerItem.audioUrl
                        }
                        data.record_id = answerItem.id
                        data.score = answerItem.score.toString()
                        data.fluency = answerItem.scoreFluency.toString()
                        data.accuracy = answerItem.scorePronunciation.toString()
                        data.integrity = answerItem.scoreIntegrity.toString()
                        data._from = answerItem.form
                        data.tone = answerItem.scoreTone
                        data.stress = answerItem.scoreStress
                    }
                }
            }
            // A null in any of the fields read below with !! throws here and ends in the catch, so
            // no request is sent.
            val jsonAnsList = JsonParser.toJson(answerList)
            val params = HashMap<String, String>()
            params["hid"] = hwId!!
            params["hwcid"] = detailId!!
            params["method"] = lastPassScore!!
            params["pause"] = lastFailScore!!
            params["duration"] = workMode!!
            params["answer"] = jsonAnsList
            params["is_exercise"] = DataUtils.boolToFlag(isHistory)
            params["archiveId"] = hwList!!.archiveId

            // Request id 30072 routes the reply back to onReqSuccess and onReqFailure.
            reqPostParamsHwDoItem("https://mapi.example/stuhd/Hw/hwdoitem", params, 30072, this, true, hwDetail)
        }catch (e: Exception){
            LogUtils.debug("target", "====================>21--e>$e")
            progressDialog.dismiss()
            ToastUtil.getInstance().showToast(applicationContext, "答题数据异常~")
        }
    }

    override fun onReqSuccess(result: String?, where: Int) {
        // Only the submit reply is handled. A parse or navigation failure is logged and nothing
        // else happens.
        if (where == 30072) {
            try {
                val resultBean = JsonParseUtil.parseHwSubmitResult(result)
                jumpToResult(resultBean)
            } catch (e: Exception) {
                LogUtils.error(className, "onReqSuccess——>e=$e")
            }
        }
    }

    override fun onReqFailure(errorCode: Int, message: String?, where: Int) {
        // Special error codes on the submit request open the homework action dialog. All other
        // failures go to the generic error handler.
        if (DialogUtil.isSpecialErrorCode(errorCode) && where == 30072) {
            DialogUtil.showHwActionDialog(this, hwId, errorCode, message, true, 1001)
        } else {
            NetWorkUtil.handleRequestError(errorCode, applicationContext, message)
        }
    }


    /**
     * Deletes the draft first, then totals pronunciation, fluency and integrity across every
     * sentence and divides by the sentence count, so unanswered sentences count as zero. For
     * example, scores 80 and 60 with one sentence unanswered give 140 / 3 = 46.
     */
    private fun jumpToResult(m: HwSubmitResultBean) {
        try {
            var pro = 0
            var flu = 0
            var inte = 0
            if (!isHistory) {
                hwCacheManager!!.deleteCache(answerPath)
            }
            val recordResults = ArrayList<HwAnsRecordResultEntity>()
            if (sentenceList != null && (sentenceList?.size ?: 0) > 0) {

                var sentenceCount = 0

                for (i in sentenceList!!.indices) {
                    val sentence = sentenceList!![i].sentence
                    if (sentence != null) {
                        for (j in sentence.indices) {
                            val itemEntity = HwAnsRecordResultEntity()
                            // These bounds checks cover stems or sentences with no submitted
                            // answer; such a sentence gets no result and adds nothing to the
                            // totals.
                            if (answerSubmit.content.size > i) {
                                if (answerSubmit.content[i].size > j) {
                                    itemEntity.recordResult =
                                        transformDataBack(answerSubmit.content[i][j].answer)
                                }
                            }

                            sentenceCount++
                            if (itemEntity.recordResult != null) {
                                pro += DataUtils.convertToInt(itemEntity.recordResult.pronunciation, 0)
                                flu += DataUtils.convertToInt(itemEntity.recordResult.fluency, 0)
                                inte += DataUtils.convertToInt(itemEntity.recordResult.integrity, 0)
                            }

                            itemEntity.id = sentence[j].id
                            recordResults.add(itemEntity)
                        }
                    }
                }

                // The per-sentence results are stored under cachePrefix, and answerCached records
                // whether cachePrefix equals the returned score.
                answerCached = cachePrefix == m.score
                LanvifenJsonDataManager(activity).putJson(cachePrefix, JsonParser.toJson(recordResults))

                // Integer division truncates each average toward zero.
                pro = pro / sentenceCount
                flu = flu / sentenceCount
                inte = inte / sentenceCount
            }

            m.setPronunciation(pro.toString() + "")
            m.setFluency(flu.toString() + "")
            m.setIntegrity(inte.toString() + "")
            m.type = 119
            val intent = Intent(this, HWSubmitResultHDAct::class.java)
            intent.putExtra("submit", m as Serializable)
            intent.putExtra("type", hwType)
            intent.putExtra("hw", hwDetail as Serializable?)
            intent.putExtra("hw_list", hwList as Serializable?)
            // workMode holds the submitted duration, which must parse as an Int here.
            intent.putExtra("time", workMode!!.toInt())
            intent.putExtra("json", json)
            intent.putExtra(LaunchFlags.unfinishOrHistoryKey, intentMode)
            intent.putExtra(LaunchFlags.fromSubmitKey, true)
            startActivity(intent)
            // Closing this screen means Back from the result screen does not return to the
            // exercise.
            finish()
        } catch (e: java.lang.Exception) {
            LogUtils.error(className, "jumpResult: ---------读记目标据---e--------->$e")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.act_oral_container
    }
}
