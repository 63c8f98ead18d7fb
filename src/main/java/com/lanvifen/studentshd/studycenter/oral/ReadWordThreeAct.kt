/*
 * Runs one oral reading homework screen. Question data comes from a locally cached answer JSON
 * when one exists, or is parsed fresh from `json`, and is turned into a template entity for
 * WorkHub. The template's events then drive saving, leaving and submitting. On submit, a recorder
 * callback delivers the uploaded audio URLs, the answers are posted, and on success the cache is
 * deleted and the result screen opens. `dataBean` and `dataList` are shared by every step and must
 * be set by `isFastClick` before `loadIntentExtras` builds the template.
 */
package com.lanvifen.studentshd.studycenter.oral

import android.content.Intent
import com.lanvifen.dataparser.json.JsonParser
import com.lanvifen.studentshd.EkwStudentApp
import com.lanvifen.studentshd.R
import com.lanvifen.studentshd.global.config.LaunchFlags
import com.lanvifen.studentshd.global.utils.DataUtils
import com.lanvifen.studentshd.global.utils.DialogUtil
import com.lanvifen.studentshd.global.utils.JsonParseUtil
import com.lanvifen.studentshd.global.utils.NetWorkUtil
import com.lanvifen.studentshd.global.utils.RecordEngineManager
import com.lanvifen.studentshd.global.utils.ToastUtil
import com.lanvifen.studentshd.main.activity.base.NetWorkAct
import com.lanvifen.studentshd.studycenter.activity.HWSubmitResultHDAct
import com.lanvifen.studentshd.studycenter.entity.HwFinishSubmitEntity
import com.lanvifen.studentshd.studycenter.entity.HwGrammarAskWord3DataBean
import com.lanvifen.studentshd.studycenter.entity.HwGrammarAskWord3ListBean
import com.lanvifen.studentshd.studycenter.entity.HwGrammarAskWord3TextBean
import com.lanvifen.studentshd.studycenter.entity.HwSubmitResultBean
import com.lanvifen.studentshd.studycenter.entity.ResultEntity
import com.lanvifen.worklib.WorkHub
import com.lanvifen.worklib.event.Event
import com.lanvifen.worklib.event.EventListener
import com.lanvifen.worklib.event.EventType
import com.lanvifen.worklib.model.CacheEntity
import com.lanvifen.worklib.model.ReadSentenceItem
import com.lanvifen.worklib.model.ReadWordAnswerCache
import com.lanvifen.worklib.model.ReadWordThreeEntity
import com.lanvifen.worklib.model.ReadWordThreeItem
import com.lanvifen.worklib.model.UserAnswer
import com.lanvifen.worklib.model.UserAnswerCacheItem
import com.lanvifen.worklib.model.UserAnswerItem
import com.lanvifen.worklib.model.WorkInfo
import com.lanvifen.worklib.template.WorkModeName

/**
 * Keeps the parsed questions and the restored answers across the load, cache and submit flows;
 * `dataBean` is both read from and written back into the local cache as one JSON object.
 */
class ReadWordThreeAct : OralAct(), NetWorkAct.RequestCallback {
    /**
     * Comes either from cached JSON, which also holds the cache_* resume fields and saved upload
     * results, or from parsing `json`.
     */
    private var dataBean: HwGrammarAskWord3DataBean? = null
    /**
     * Same list as `dataBean.list`; `cacheData` assigns it back so answers written onto its text
     * beans are saved.
     */
    private var dataList: ArrayList<HwGrammarAskWord3ListBean>? = null
    /**
     * Gets one entry per question that has at least one cached recording, and is handed to the
     * template as the answers to restore.
     */
    private val answerGroups = ArrayList<ReadWordAnswerCache>()
    /**
     * Scratch list reused for each question in `initHwInfo`; it is cleared per question and copied
     * before being stored.
     */
    private val recordEntries = ArrayList<UserAnswerCacheItem>()
    /**
     * Set only when the last question has a cached result for every one of its sentences.
     */
    private var allAnswered = false

    /**
     * Collects items from every question and is never cleared here.
     */
    private val speechEntries = ArrayList<UserAnswerItem>()
    private val title = "按要求读词三"

    /**
     * Outside history mode, looks for a cached answer under `answerPath` and, if one is found,
     * restores the resume positions from it; a null or empty cache falls back to fresh parsing.
     */
    override fun isFastClick() {
        super.isFastClick()
        if (!isHistory) {
            reportId = hwList!!.end_time
            // For example type "3", hwId "10" and detail id "7" give "3_10_7"; `cacheData` writes
            // and `openSubmitResult` deletes under the same key.
            answerPath = "${hwType}_${hwId}_${hwDetail!!.id}"
            val times = hwCacheManager!!.getCachedJson(answerPath)
            if (times != null && times != "") {
                answerCached = true
                dataBean = JsonParser.fromJson(times, HwGrammarAskWord3DataBean::class.java)
                sortType = dataBean!!.cache_cur_status
                pageIndex = dataBean!!.cache_current_stem_Index
                sentenceIndex = dataBean!!.cache_index
                // `cache_time` goes to `wordIndex`, which `initHwInfo` passes into `WorkInfo`.
                wordIndex = dataBean!!.cache_time
            } else {
                dataBean = JsonParseUtil.parseGrammarAskWord3(json)
            }
        } else {
            dataBean = JsonParseUtil.parseGrammarAskWord3(json)
        }

        dataList = dataBean!!.list as ArrayList<HwGrammarAskWord3ListBean>
        // On invalid data the method returns before the template is created.
        if (checkDataInValid(dataList)) return
        loadIntentExtras()
    }

    private fun loadIntentExtras() {
        // `initHwInfo` runs first and needs `dataBean` and `dataList` set; the listener is
        // attached afterwards.
        template = WorkHub.createReadWordThree(this, initHwInfo(), workConfig)
        template.setEventListener(object : EventListener {
            override fun handleEvent(e: Event): Boolean {
                when (e.type) {
                    EventType.SUBMIT -> {
                        // Keeps the answers and duration for `submitHomework`, which runs only
                        // once `UploadCallback.onScores` fires.
                        workModeEntity = e.data as UserAnswer
                        workMode = workModeEntity!!.duration.toString()
                        initUserInfo()
                    }
                    EventType.BACK -> finish()
                    EventType.WORKMODE -> {
                        saveWorkMode(e.data as WorkModeName)
                    }
                    // Saves progress, using the answer time carried by the event as the new
                    // `cache_time`.
                    EventType.SAVE -> {
                        val cacheEntity = (e.data as CacheEntity)
                        cacheData(cacheEntity, cacheEntity.answerTime)
                    }
                    else -> {
                    }
                }
                // Every event, including the ignored types, is reported as handled.
                return true
            }
        })
    }

    /**
     * Builds one template item per question and, from cached results, the answer groups to
     * restore. For example, if question 2 has 2 of its 4 sentences recorded, one group with 2
     * entries is added for it.
     */
    private fun initHwInfo(): ReadWordThreeEntity {
        val data = dataBean!!
        val stem = data.stem
        val items = ArrayList<ReadWordThreeItem>()
        for (i in dataList!!.indices) {
            val item = dataList!![i]
            val sens = ArrayList<ReadSentenceItem>()
            // Without this clear, recordings from the previous question would leak into this one's
            // group.
            recordEntries.clear()
            item.text.run {
                forEach { bean ->
                    saveRecordResult(bean)
                    sens.add(
                        ReadSentenceItem(
                            bean.start, bean.duration, bean.record_duration,
                            "", bean.text, bean.real_text, "", bean.id, bean.audio
                        )
                    )
                }
            }
            if (recordEntries.size > 0) {
                // The copy keeps the stored group intact when the scratch list is cleared for the
                // next question.
                answerGroups.add(ReadWordAnswerCache(item.id, ArrayList(recordEntries)))
                // Only the last question is checked; earlier questions with partial recordings do
                // not block the flag.
                if (i == dataList!!.size - 1 && recordEntries.size == item.text.size) {
                    allAnswered = true
                }
            }
            items.add(
                ReadWordThreeItem(
                    stem, item.id, item.ask, item.r_ask, item.audio, sens
                )
            )
        }

        val workInfo = WorkInfo(title, true, 0, 0, wordIndex)

        // `restoreCache` sets `sortType` to 1 once it has consumed the last cached answer, so only
        // then does the template resume at `sentenceIndex`; otherwise -1 is passed.
        val startSentenceIndex = if (sortType == 1) {
            sentenceIndex
        } else -1

        return ReadWordThreeEntity(
            hwId!!, items,
            workInfo, answerGroups, pageIndex, startSentenceIndex
        )
    }

    /** 缓存数据转换*/
    private fun saveRecordResult(bean: HwGrammarAskWord3TextBean) {
        // Only sentences with a saved result are restored. As `restoreCache` writes them,
        // `recordResult` holds the last attempt and `speechEntity` holds the high-score attempt,
        // so the cache item pairs the latest result with an answer item built from the high one.
        if (bean.recordResult != null) {
            val list =
                transformData(bean.recordResult, bean.recordPath)
            val lowList = transformData(
                bean.speechEntity.recordResult, bean.speechEntity.record_path
            )
            val item =
                UserAnswerItem(
                    lowList, bean.text, bean.real_text, "", bean.id, bean.audio, bean.start,
                    bean.duration, bean.record_duration
                )

            speechEntries.add(item)
            recordEntries.add(UserAnswerCacheItem(list, item))
        }
    }

    /** 初始化提交需要的信息*/
    private fun initUserInfo() {
        // Both branches show the dialog and register `UploadCallback`; they differ only in whether
        // `hwDetail` is passed to the network check. Without network only a toast is shown and
        // nothing is submitted.
        if (LaunchFlags.reqCode101 == sourceType) {
            val allow = NetWorkUtil.isNetworkAvailable(applicationContext, hwDetail);
            if (allow) {
                progressDialog.show()
                EkwStudentApp.getInstance().recorder.run {
                    setCallback(UploadCallback())
                }
            } else {
                ToastUtil.getInstance().showToastRes(applicationContext, R.string.no_net_hint)
            }
        } else {
            val allow = NetWorkUtil.isNetworkAvailable(applicationContext);
            if (allow) {
                progressDialog.show()
                EkwStudentApp.getInstance().recorder.run {
                    setCallback(UploadCallback())
                }
            } else {
                ToastUtil.getInstance().showToastRes(applicationContext, R.string.no_net_hint)
            }
        }
    }

    /**
     * 提交作业
     *
     * @param answer 答案
     * @param audios 录音
     */
    private fun submitHomework(answer: UserAnswer, audios: Map<String, String>) {
        // Walks every sentence of every question in order, pairing each with `answer.content`
        // through the running index `cur`. With 2 questions of 3 and 2 sentences and 4 answers,
        // the fifth sentence is sent without audio or scores.
        try {
            val answerList: List<UserAnswerItem> = answer.content
            val answerSize = answer.content.size
            var cur = 0
            val submitList = ArrayList<ResultEntity>()
            for (bean in dataList!!) {
                val texts = bean.text
                val results = ResultEntity()
                results.id = bean.id
                val hiList = ArrayList<HwFinishSubmitEntity>()
                for (textBean in texts) {
                    val entity = HwFinishSubmitEntity()
                    entity.id = textBean.id
                    entity.text = textBean.text
                    entity.realText = textBean.real_text
                    entity.duration = textBean.duration
                    entity.record_duration = textBean.record_duration
                    entity.start = textBean.start
                    if (cur < answerSize) {
                        val answerItem = answerList[cur]
                        val userAnswer = answerItem.answer
                        // The uploaded URL is looked up by record id and falls back to the local
                        // `audioUrl`; the recorder's stored score for that id is then removed.
                        if (audios.isNotEmpty()) {
                            entity.audio = audios[userAnswer.id] ?: userAnswer.audioUrl
                            EkwStudentApp.getInstance().recorder.removeScore(userAnswer.id)
                        } else {
                            entity.audio = userAnswer.audioUrl
                        }
                        entity.record_id = userAnswer.id
                        entity.score = userAnswer.score.toString()
                        entity.fluency = userAnswer.scoreFluency.toString()
                        entity.accuracy = userAnswer.scorePronunciation.toString()
                        entity.integrity = userAnswer.scoreIntegrity.toString()
                        entity._from = userAnswer.form
                        entity.tone = userAnswer.scoreTone
                        entity.stress = userAnswer.scoreStress
                        cur++
                    }
                    hiList.add(entity)
                }
                results.ans = hiList
                submitList.add(results)
            }

            // The form is posted with request code 30066, which `onReqSuccess` and `onReqFailure`
            // match.
            val ans = JsonParser.toJson(submitList)
            val data: MutableMap<String, String> = HashMap()
            data["hid"] = hwId!!
            data["hwcid"] = detailId!!
            data["method"] = lastPassScore
            data["pause"] = lastFailScore
            data["duration"] = workMode!!
            data["answer"] = ans
            data["is_exercise"] = DataUtils.boolToFlag(isHistory)
            data["archiveId"] = hwList!!.archiveId
            reqPostParams(
                "https://mapi.example/stuhd/Hw/hwdoitem",
                data, 30066, this, true
            )
        } catch (e: Exception) {
            // Any failure while building the answers dismisses the progress dialog shown in
            // `initUserInfo` and shows a toast.
            e.printStackTrace()
            progressDialog.dismiss()
            ToastUtil.getInstance().showToast(applicationContext, "答题数据异常~")
        }

    }

    override fun onReqSuccess(result: String, where: Int) {
        // Only the submit request is handled; its parsed result opens the result screen.
        if (where == 30066) {
            try {
                openSubmitResult(JsonParseUtil.parseHwSubmitResult(result))
            } catch (e: Exception) {
            }
        }
    }

    override fun onReqFailure(errorCode: Int, result: String, where: Int) {
        // Special error codes from the submit request get the homework action dialog; all others
        // go to the general handler.
        if (DialogUtil.isSpecialErrorCode(
                errorCode
            ) && where == 30066
        ) {
            DialogUtil.showHwActionDialog(this, hwId, errorCode, result, true, 1001)
        } else {
            NetWorkUtil.handleRequestError(errorCode, applicationContext, result)
        }
    }

    private fun openSubmitResult(bean: HwSubmitResultBean) {
        // Removing the cache stops a submitted homework from resuming from saved progress.
        hwCacheManager!!.deleteCache(answerPath)
        val intent =
            Intent(this, HWSubmitResultHDAct::class.java)
        intent.putExtra("type", hwType)
        intent.putExtra("hw", hwDetail)
        intent.putExtra("submit", bean)
        intent.putExtra("time", workMode!!.toInt())
        intent.putExtra("hw_list", hwList)
        intent.putExtra("title", title)
        intent.putExtra("json", json)
        intent.putExtra(LaunchFlags.unfinishOrHistoryKey, intentMode)
        intent.putExtra(LaunchFlags.fromSubmitKey, true)
        startActivity(intent)
        finish()
    }

    /**
     * Only outside history mode, copies the template's answers onto the sentences and stores the
     * positions and the recorder's current scores in `dataBean`, then writes it as JSON under
     * `answerPath`.
     */
    fun cacheData(cacheEntity: CacheEntity, cacheTime: Int) {
        if (!isHistory) {
            restoreCache(cacheEntity)
            dataBean!!.apply {
                cache_time = cacheTime
                cache_cur_status = sortType
                cache_current_stem_Index = pageIndex
                cache_index = sentenceIndex
                list = dataList
                uploadResult = EkwStudentApp.getInstance().recorder.scores
            }

            val currentTimeMillis = System.currentTimeMillis()
            // If the device clock is behind the server, the server time is used: device 1000000 s
            // against server 1000500 gives 1000500000 ms.
            var endTime =
                if (currentTimeMillis / 1000 < serverTime) serverTime * 1000
                else currentTimeMillis
            hwCacheManager!!.updateCache(
                answerPath, detailId, hwId, hwType,
                hwDetail!!.tk_biz,
                hwList!!.end_time,
                cacheSubDir,
                JsonParser.toJson(dataBean), dataBean!!.javaClass.name, hwList!!.status, endTime
            )
        }
    }

    /**
     * Copies cached answers onto the sentences in order using one running index across all
     * questions. With 5 sentences and 3 cached answers, sentences 0 to 2 are filled, `sortType`
     * becomes 1 and the method returns, leaving the rest untouched.
     */
    private fun restoreCache(cacheEntity: CacheEntity) {
        val cacheAnswers = cacheEntity.userAnswerList
        val allSize = cacheAnswers.size
        pageIndex = cacheEntity.progressIndex
        sentenceIndex = cacheEntity.detailIndex
        // Stays 0 only if the loop ends before the last cached answer is reached, meaning there
        // were more cached answers than sentences.
        sortType = 0
        var total = 0
        for (i in dataList!!.indices) {
            val item = dataList!![i]
            val answers = item.text
            val size = answers.size
            for (k in 0 until size) {
                val answer = answers[k]
                answer.score = cacheAnswers[total].lastAnswer!!.score.toString()
                answer.recordPath = cacheAnswers[total].lastAnswer!!.recordPath
                val highAnswer = cacheAnswers[total].highUserAnswerItem!!.answer
                answer.speechEntity = transformDataBack(highAnswer, item.id)
                answer.recordResult = transformDataBack(cacheAnswers[total].lastAnswer!!)
                if (total < allSize - 1) {
                    total++
                } else {
                    sortType = 1
                    return
                }
            }
        }
    }

    inner class UploadCallback : RecordEngineManager.ScoresCallback {
        /**
         * Results saved in an earlier session are merged into the new map, and `putAll` lets saved
         * values replace new ones under the same key before submitting.
         */
        override fun onScores(uploadResult: MutableMap<String, String>) {
            if (dataBean != null) {
                val savedResult = dataBean!!.uploadResult
                uploadResult.putAll(savedResult)
            }
            submitHomework(workModeEntity!!, uploadResult)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.act_oral_container
    }
}
