/*
 * Runs an oral sentence-speaking homework. It loads the questions either from a local answer cache
 * keyed by answerPath or from the passed-in json, turns them into a MakeSentenceEntity, and hands
 * that to a WorkHub template whose events drive the rest. SAVE events merge the template's
 * progress back into speakBean and write the whole bean to hwCacheManager. SUBMIT stores the
 * UserAnswer, then waits for the recorder's scores callback before the answers are posted. A
 * successful response deletes the cache, averages the sub-scores and opens the result screen.
 * isFastClick must run first, because every later step reads the speakQuestList and titleList it
 * fills.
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
import com.lanvifen.studentshd.global.utils.RecordEngineManager
import com.lanvifen.studentshd.global.utils.StringUtils
import com.lanvifen.studentshd.global.utils.ToastUtil
import com.lanvifen.studentshd.main.activity.base.NetWorkAct
import com.lanvifen.studentshd.studycenter.activity.HWSubmitResultHDAct
import com.lanvifen.studentshd.studycenter.entity.HwAnsRecordResultEntity
import com.lanvifen.studentshd.studycenter.entity.HwFinishSubmitEntity
import com.lanvifen.studentshd.studycenter.entity.HwSpeakBean
import com.lanvifen.studentshd.studycenter.entity.HwSpeakQuestonBean
import com.lanvifen.studentshd.studycenter.entity.HwSpeakTitleBean
import com.lanvifen.studentshd.studycenter.entity.HwSubmitResultBean
import com.lanvifen.studentshd.studycenter.entity.ResultEntity
import com.lanvifen.worklib.WorkHub
import com.lanvifen.worklib.event.Event
import com.lanvifen.worklib.event.EventListener
import com.lanvifen.worklib.event.EventType
import com.lanvifen.worklib.model.MakeSenCacheEntity
import com.lanvifen.worklib.model.MakeSentenceEntity
import com.lanvifen.worklib.model.MakeSentenceItem
import com.lanvifen.worklib.model.ProgressCacheEntity
import com.lanvifen.worklib.model.UserAnswer
import com.lanvifen.worklib.model.UserAnswerCacheItem
import com.lanvifen.worklib.model.UserAnswerItem
import com.lanvifen.worklib.model.WorkInfo
import com.lanvifen.worklib.template.WorkModeName
import java.io.Serializable

class RequestOrExampleAct : OralAct(), NetWorkAct.RequestCallback {
    /**
     * The whole question payload, either restored from cache or parsed fresh; saveCache writes
     * progress into it and serializes it back out.
     */
    private var speakBean: HwSpeakBean? = null
    private var titleList: ArrayList<HwSpeakTitleBean>? = null
    private var speakQuestList: ArrayList<HwSpeakQuestonBean>? = null
    /**
     * Pairs each restored question's last answer with its best answer; initHwInfo fills it and
     * initWorkMode passes it to the template so earlier answers reappear.
     */
    private val answerList = ArrayList<UserAnswerCacheItem>()
    private val speechList = ArrayList<UserAnswerItem>()

    override fun isFastClick() {
        super.isFastClick()
        if (!isHistory) {
            // The cache key is hwType, hwId and detailId joined by underscores, e.g. "117_5_9",
            // with "_" plus archiveId appended when that is not empty, so each archive gets its
            // own cache entry.
            answerPath = "$hwType" + "_" + "$hwId" + "_" + "$detailId"
            if (StringUtils.isNotEmpty(hwList?.archiveId)) {
                answerPath += "_" + (hwList?.archiveId ?: null)
            }
            val cacheStr = hwCacheManager!!.getCachedJson(answerPath!!)
            // When a cache exists, the counters that saveCache stored are copied back into the
            // inherited fields: cache_num becomes speechType, cache_index becomes errorCount (the
            // resume position), cache_cur_status becomes sectionMode and cache_time becomes
            // recordCount.
            if (cacheStr.isNotEmpty()) {//有缓存
                answerCached = true
                speakBean = JsonParser.toObject(cacheStr, HwSpeakBean::class.java)
                speechType = speakBean!!.cache_num
                errorCount = speakBean!!.cache_index
                sectionMode = speakBean!!.cache_cur_status
                recordCount = speakBean!!.cache_time
            } else { //不存在缓存模式
                speakBean = JsonParseUtil.parseSpeak(json)
            }
        } else {
            speakBean = JsonParseUtil.parseSpeak(json)
        }
        // Without a parsed bean there is nothing to build the template from, so the activity
        // closes before loadIntentExtras runs.
        if (speakBean == null) {
            ToastUtil.getInstance().showToast(activity, "数据错误，请重新获取数据~")
            finish()
            return
        }
        if (speakBean!!.list != null) {
            speakQuestList = speakBean!!.list.question
            titleList = speakBean!!.list.title
        }
        loadIntentExtras()
    }

    private fun loadIntentExtras() {
        // The entity has to be built before the template is created, and the listener is attached
        // right after creation, so all template events go through the handler below.
        val makeSentenceEntity = initWorkMode()
        template = WorkHub.createMakeSentence(this, makeSentenceEntity, workConfig)
        template.setEventListener(object : EventListener {
            override fun handleEvent(e: Event): Boolean {
                when(e.type){
                    EventType.BACK -> {
                        finish()
                    }
                    // The template sends one of two payload types. A plain ProgressCacheEntity is
                    // saved with currentChooseDone set to false. A MakeSenCacheEntity is repacked
                    // into a ProgressCacheEntity and keeps its own currentChooseDone flag. Any
                    // other data type is ignored.
                    EventType.SAVE -> {
                        val data = e.data
                        when(data) {
                            is ProgressCacheEntity -> {
                                saveCache(false,data,data.progressIndex,data.answerTime)
                            }
                            is MakeSenCacheEntity -> {
                                val cache = ProgressCacheEntity(
                                    data.progressIndex,
                                    data.detailIndex,
                                    data.answerTime,
                                    data.currentNum,
                                    data.userAnswerList)
                                saveCache(data.currentChooseDone,cache,cache.progressIndex,cache.answerTime)
                            }

                        }
                    }
                    EventType.WORKMODE -> {
                        saveWorkMode(e.data as WorkModeName)
                    }
                    // The answer is kept in workModeEntity for later use in postHomeworkAnswers
                    // and showSubmitResult, and its duration, as a string, becomes workMode, which
                    // is sent as "duration" and passed to the result screen as an Int.
                    EventType.SUBMIT -> {
                        workModeEntity = e.data as UserAnswer
                        workMode = "${workModeEntity!!.duration}"
                        initUserInfo()
                    }
                    else -> {
                    }
                }
                // Every event type is reported as handled, including ones that fall into the empty
                // else branch.
                return true
            }

        })

    }

    /**
     * Merges the template's answers into speakQuestList first, then stamps the progress counters
     * and the recorder's current scores onto speakBean, and stores the whole bean as JSON under
     * answerPath.
     */
    private fun saveCache(currentChooseDone: Boolean, cache: ProgressCacheEntity?, progressIndex: Int, answerTime: Int) {
        if (isHistory) {
            return
        }
        applyCacheAnswers(currentChooseDone,cache)
        speakBean?.let {
            it.cache_index = progressIndex
            it.cache_num = speechType
            it.cache_time = answerTime
            it.cache_cur_status = sectionMode
            it.uploadResult = EkwStudentApp.getInstance().recorder.scores
            var startTime = System.currentTimeMillis()
            // The timestamp is never earlier than serverTime, which is in seconds. For example, if
            // the device clock reads 1000 s and serverTime is 1200, then 1,200,000 ms is stored.
            if (startTime / 1000 < serverTime) startTime = serverTime * 1000
            hwCacheManager!!.updateCache(answerPath, detailId, hwId, hwType,
                tkBiz, hwList!!.end_time, cacheSubDir,
                JsonParser.toJson(speakBean), speakBean!!::class.java.name, hwStatus, startTime
            )
        }
    }

    /**
     * Cached answer i belongs to question i. Each answered question is marked done and gets its
     * last score, last record path, best answer (as the speech entity) and last answer (as
     * recordResult).
     */
    private fun applyCacheAnswers(currentChooseDone: Boolean,cache: ProgressCacheEntity?) {
        val userAnswerList = cache?.userAnswerList
        val curPosition = cache!!.progressIndex
        userAnswerList?.let {
            for (item in userAnswerList.indices) {
                val questionRsp = speakQuestList!![item]
                val userAnswerCacheItem = userAnswerList[item]
                questionRsp.setIsdo(true)
                questionRsp.score = "${userAnswerCacheItem.lastAnswer!!.score}"
                questionRsp.setRecordPathA(userAnswerCacheItem.lastAnswer!!.recordPath)
                //合并录音得分等数据
                questionRsp.setSpeechEntity( transformDataBack(userAnswerCacheItem.highUserAnswerItem!!.answer,questionRsp.id))
                questionRsp.recordResult = transformDataBack(userAnswerCacheItem.lastAnswer!!)
            }
            // When the progress index is past the answered ones, only the current question's done
            // flag comes from currentChooseDone. For example, with 3 answers and progressIndex 3,
            // question 3 gets that flag.
            if (curPosition >= userAnswerList.size) {
                val questionRsp = speakQuestList!![curPosition]
                questionRsp.setIsdo(currentChooseDone)
            }
            // Reassigning the list makes the merged questions part of speakBean, so the JSON
            // written in saveCache carries them.
            val speakList = speakBean!!.list
            speakList.question = speakQuestList
        }
    }

    private fun initHwInfo() {
        // The rebuild runs only when question 0 already has a recordResult, as it does after
        // applyCacheAnswers data has been restored from cache. It then walks indices 0 through
        // errorCount inclusive; with errorCount 2, questions 0, 1 and 2 are checked, and those
        // without a recordResult are skipped.
        if (speakQuestList!![0].recordResult != null && errorCount >= 0) {
            for (i in 0..errorCount) {
                val questionRsp = speakQuestList!![i]
                if (questionRsp.recordResult != null) {
                    val lastAnswer = questionRsp.recordResult
                    val path = questionRsp.recordPath
                    // The last attempt is rebuilt with the question's own record path, and the
                    // best attempt is rebuilt from the speech entity with that entity's record
                    // path.
                    val lastResultEntity =
                        transformData(lastAnswer, path)
                    val answers = questionRsp.speechEntity.recordResult
                    val recordPath = questionRsp.speechEntity.record_path
                    val highItemAnswer = transformData(answers, recordPath)
                    val userAnswerItem = UserAnswerItem(
                        highItemAnswer,
                        speakQuestList!![i].answer,
                        questionRsp.real_txt,
                            "",
                        questionRsp.id,
                        questionRsp.question_audio,
                        questionRsp.start,
                        questionRsp.duration,
                        questionRsp.record_duration
                    )
                    speechList.add(userAnswerItem)
                    answerList.add(
                        UserAnswerCacheItem(
                            lastResultEntity,
                            userAnswerItem
                        )
                    )
                }
                if (i == errorCount) {
                    return
                }
            }
        }
    }

    private fun initUserInfo() {
        // When the network check passes, submission continues asynchronously in
        // UploadResultCallback.onScores while the progress dialog stays up. Otherwise only a toast
        // is shown and nothing is sent.
        if (NetWorkUtil.isNetworkAvailable(applicationContext, hwDetail)) {
            progressDialog.show()
            EkwStudentApp.getInstance().recorder.setCallback(UploadResultCallback())
        } else {
            ToastUtil.getInstance().showToastRes(applicationContext, R.string.no_net_hint)
        }
    }

    private fun postHomeworkAnswers(
        speechEntity: UserAnswer,
        record: Map<String, String>
    ) {
        try {
            // More answers than questions means the data does not line up, so the dialog is closed
            // and submission stops.
            if(speakQuestList!!.size < speechEntity.content.size){//脏数据，有可能出现
                progressDialog.dismiss()
                ToastUtil.getInstance().showToast(applicationContext, "答题数据异常~")
                return
            }
            //拼接提交数据---------------->
            val ansList = ArrayList<ResultEntity>()//可能有几组
            if (titleList!!.isNotEmpty()) {
                if (speakQuestList!!.isNotEmpty()) {
                    // One ResultEntity is built per title, and each one lists every question. Only
                    // a question whose pid equals the title id and that has an answer at the same
                    // index gets audio and scores. For example, with titles A and B and questions
                    // whose pids are A, A, B, B, each group holds 4 entries, of which 2 are
                    // filled.
                    for (title in titleList!!) {
                        val result = ResultEntity()
                        val id = title.id
                        result.id = id
                        val finishAnsList =
                            ArrayList<HwFinishSubmitEntity>()
                        for (m in speakQuestList!!.indices) {
                            val questionRsp = speakQuestList!![m]
                            val ans =
                                HwFinishSubmitEntity()
                            ans.text = questionRsp.answer
                            ans.realText = questionRsp.real_txt
                            ans.id = questionRsp.id
                            ans.duration = questionRsp.duration
                            ans.record_duration = questionRsp.record_duration
                            ans.start = questionRsp.start
                            if (speechEntity.content.size > m) {
                                if (id == questionRsp.pid) {
                                    //拼接该题答案
                                    val itemAnswer = speechEntity.content[m]
                                    val answer = itemAnswer.answer
                                    ans.audio = answer.audioUrl
                                    // The record map is keyed by answer id; it holds the upload
                                    // results gathered in UploadResultCallback.
                                    ans.record_id = record[answer.id]
                                    ans.score = "${answer.score}"
                                    ans.accuracy = "${answer.scorePronunciation}"
                                    ans.integrity = "${answer.scoreIntegrity}"
                                    ans.fluency = "${answer.scoreFluency}"
                                    ans._from = answer.form
                                }
                            }
                            finishAnsList.add(ans)
                        }
                        result.ans = finishAnsList
                        ansList.add(result)
                    }
                    val answerStr = JsonParser.toJson(ansList)
                    val params = HashMap<String, String>()
                    params["hid"] = hwId!!
                    params["hwcid"] = detailId!!
                    params["method"] = lastPassScore!!
                    params["pause"] = lastFailScore!!
                    params["duration"] = workMode!!
                    params["answer"] = answerStr
                    // The flag tells the server whether this is a history re-attempt.
                    params["is_exercise"] = DataUtils.boolToFlag(isHistory)
                    params["archiveId"] = hwList!!.archiveId

                    //提交作业请求
                    reqPostParamsHwDoItem(
                        "https://mapi.school.example/stuhd/Hw/hwdoitem", params,
                        30134, this, true,
                        hwDetail
                    )
                }
            }
        } catch (e: Exception) {
            // Any failure while building the request, such as an unexpected null, closes the
            // dialog and shows the same data-error toast.
            progressDialog.dismiss()
            ToastUtil.getInstance().showToast(applicationContext, "答题数据异常~")
        }


    }

    //提交作业回调----------->
    override fun onReqSuccess(result: String, where: Int) {
        // Only the submit request tag 30134 is handled. Parse exceptions are swallowed, and a null
        // parse result leads to a retry toast.
        when {
            //交卷
            where == 30134 -> {
                try {
                    val bean = JsonParseUtil.parseHwSubmitResult(result)
                    if (bean != null) {
                        showSubmitResult(bean)
                    } else {
                        ToastUtil.getInstance().showToast(applicationContext, "提交失败，请重试~")
                    }
                } catch (e: Exception) {
                }

            }
            else -> {

            }
        }
    }

    override fun onReqFailure(errorCode: Int, result: String, where: Int) {
        // Special error codes on the submit request open an action dialog for this homework; every
        // other failure goes to the generic network error handler.
        if (DialogUtil.isSpecialErrorCode(errorCode) && where == 30134) {
            DialogUtil.showHwActionDialog(
                this@RequestOrExampleAct, hwId, errorCode,
                result, true, 1001
            )
        } else {
            NetWorkUtil.handleRequestError(errorCode, applicationContext, result)
        }
    }


    private fun showSubmitResult(bean: HwSubmitResultBean) {
        try {
            // The cache is removed first so a finished homework is not restored the next time it
            // is opened.
            hwCacheManager!!.deleteCache(answerPath!!)
            //交卷录音，评分
            val recordResultEntities =
                ArrayList<HwAnsRecordResultEntity>()

            val strPron: Int //发音清晰度
            val strFluency: Int //流利度
            val strIntegrity: Int //完整性

            // Each sum covers only the questions that have an answer, but it is divided by the
            // total question count using integer division. For example, with 3 questions and 2
            // answered at pronunciation 80 and 90, strPron is 170 / 3 = 56.
            if (speakQuestList!!.size > 0) {
                var pronunciationSum = 0
                var fluencySum = 0
                var integritySum = 0
                for (m in speakQuestList!!.indices) {
                    val entity = HwAnsRecordResultEntity()
                    val questionRsp = speakQuestList!![m]
                    entity.id = questionRsp.id
                    if (m < workModeEntity!!.content.size) {
                        val itemAnswer = workModeEntity!!.content[m]
                        val answer = itemAnswer.answer
                        entity.recordResult = transformDataBack(answer)
                        pronunciationSum += answer.scorePronunciation
                        fluencySum += answer.scoreFluency
                        integritySum += answer.scoreIntegrity
                    }
                    recordResultEntities.add(entity)
                }
                strPron = pronunciationSum / speakQuestList!!.size
                strFluency = fluencySum / speakQuestList!!.size
                strIntegrity = integritySum / speakQuestList!!.size
            } else {
                strPron = 0
                strFluency = 0
                strIntegrity = 0
            }


            answerCached = cachePrefix == bean.score
            // The per-question record results are stored as JSON under the cachePrefix key, with
            // one entry per question; unanswered questions carry only their id.
            LanvifenJsonDataManager(activity).putJson(cachePrefix, JsonParser.toJson(recordResultEntities))
            bean.setPronunciation("$strPron")
            bean.setFluency("$strFluency")
            bean.setIntegrity("$strIntegrity")
            // The result screen gets the homework, the parsed result, the duration in whole units
            // and a title that depends on hwType 117 or 118. This activity then finishes, so going
            // back does not return to the finished work.
            val intent = Intent(this, HWSubmitResultHDAct::class.java)
            intent.putExtra("type", hwType)
            intent.putExtra("hw", hwDetail as Serializable)
            intent.putExtra("submit", bean as Serializable)
            intent.putExtra("time", workMode!!.toInt())
            intent.putExtra("hw_list", hwList as Serializable)
            if (117 == hwType) {
                intent.putExtra(
                    "title",
                    resources.getString(R.string.press_claim_speak_sen_str)
                )
            } else if (118 == hwType) {
                intent.putExtra(
                    "title",
                    resources.getString(R.string.copy_example_speak_sen_str)
                )
            }
            intent.putExtra("json", json)
            intent.putExtra(LaunchFlags.unfinishOrHistoryKey, intentMode)
            intent.putExtra(LaunchFlags.fromSubmitKey, true)
            startActivity(intent)
            finish()
        } catch (e: Exception) {
        }

    }

    private fun initWorkMode(): MakeSentenceEntity {
        lateinit var filePath: String

        val itemList = ArrayList<MakeSentenceItem>()
        // Each question becomes a MakeSentenceItem with its option texts in order. filePath is
        // overwritten on every pass, so it ends up as the audio of the last question.
        for (item in speakQuestList!!) {
            val options = ArrayList<String>()
            for (itemBean in item.item) {
                options.add(itemBean.text)
            }

            itemList.add(
                MakeSentenceItem(
                    item.stem, item.ask, item.answer, item.real_txt,
                        options, item.isIsdo, item.start, item.duration,
                    item.record_duration, item.id,
                )
            )
            filePath = item.question_audio
        }

        // initHwInfo must run before the entity is built, because answerList is passed in along
        // with errorCount as the resume position.
        initHwInfo()

        val title = if (117 == hwType) {
            resources.getString(R.string.press_claim_speak_sen_str)
        } else if (118 == hwType) {
            resources.getString(R.string.copy_example_speak_sen_str)
        } else {
            ""
        }
        return MakeSentenceEntity(
                hwList!!.hid, itemList, filePath,
                WorkInfo(title, true, 0, 0, recordCount),
                answerList, errorCount
            )
    }

    override fun getLayoutId(): Int {
        return R.layout.act_oral_container
    }

    /**
     * Receives the recorder's upload results once they are ready and continues the submission that
     * initUserInfo started.
     */
    inner class UploadResultCallback : RecordEngineManager.ScoresCallback {
        override fun onScores(uploadResult: MutableMap<String, String>) {
            // Values cached in speakBean are copied over the fresh map and win on equal keys. For
            // example, fresh {a:1} merged with cached {a:0, b:2} gives {a:0, b:2}.
            speakBean?.uploadResult?.let {
                uploadResult.putAll(it)
            }
            postHomeworkAnswers(workModeEntity!!, uploadResult)
        }
    }

}
