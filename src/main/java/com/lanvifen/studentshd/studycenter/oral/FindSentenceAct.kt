/*
 * Runs a find-the-target-sentence oral homework screen. It parses the task JSON into an
 * HwFindListBean, merges any locally cached progress into it, and hands the resulting
 * FindSentenceEntity to a WorkHub template, then reacts to that template's events. Saving progress
 * writes choices, scores and recordings back into the same bean and stores it as JSON under
 * answerPath. Submitting flattens the bean together with the template's UserAnswer into a result
 * JSON posted with request code 30072. A successful submit deletes the cache, hands averaged
 * scores to the result screen and finishes the activity.
 */
package com.lanvifen.studentshd.studycenter.oral

import android.content.Intent
import android.util.Log
import com.lanvifen.dataparser.json.CommonJsonBuilder
import com.lanvifen.studentshd.R
import com.lanvifen.studentshd.global.config.LaunchFlags
import com.lanvifen.studentshd.global.utils.DataUtils
import com.lanvifen.studentshd.global.utils.DialogUtil
import com.lanvifen.studentshd.global.utils.JsonParseUtil
import com.lanvifen.studentshd.global.utils.NetWorkUtil
import com.lanvifen.studentshd.global.utils.StringUtils
import com.lanvifen.studentshd.main.activity.base.NetWorkAct
import com.lanvifen.studentshd.studycenter.activity.HWSubmitResultHDAct
import com.lanvifen.studentshd.studycenter.entity.HwFinishSubmitEntity
import com.lanvifen.studentshd.studycenter.entity.HwFindListBean
import com.lanvifen.studentshd.studycenter.entity.HwSubmitResultBean
import com.lanvifen.studentshd.studycenter.entity.ResultEntity
import com.lanvifen.worklib.WorkHub
import com.lanvifen.worklib.event.EventType
import com.lanvifen.worklib.model.CacheEntity
import com.lanvifen.worklib.model.FindReadCacheEntity
import com.lanvifen.worklib.model.FindSentenceEntity
import com.lanvifen.worklib.model.FindSentenceItem
import com.lanvifen.worklib.model.FindSentenceUnit
import com.lanvifen.worklib.model.UserAnswer
import com.lanvifen.worklib.model.UserAnswerCacheItem
import com.lanvifen.worklib.model.UserAnswerItem
import com.lanvifen.worklib.model.WorkInfo
import com.lanvifen.worklib.model.observe.WorkDataFindSencenceChoice
import com.lanvifen.worklib.template.WorkModeName
import java.util.ArrayList

class FindSentenceAct : OralAct(), NetWorkAct.RequestCallback {
    /**
     * Built once in isFastClick and handed to the template; later saves change rawData, not this
     * object.
     */
    private lateinit var findSentenceEntity: FindSentenceEntity
    /**
     * Parsed task data that doubles as the cache model: saveProgress mutates it in place and
     * buildResultJson reads it, so both depend on isFastClick having run.
     */
    private lateinit var rawData: HwFindListBean
    /**
     * Order matters: answerPath must exist before initHwInfo, which may append the archive id.
     * rawData must be parsed before the entity is built, and the template is created last because
     * it needs that entity.
     */
    override fun isFastClick() {
        super.isFastClick()
        answerPath = "${hwType}_${hwId}_$detailId"
        val cacheData = initHwInfo()
        rawData = JsonParseUtil.parseFindTargetSentence(json)
        // In history mode any cached progress is ignored and the work starts from the raw task
        // data with no prior answers.
        findSentenceEntity = if (isHistory) buildWorkEntity(rawData, null) else buildWorkEntity(rawData, cacheData)
        loadIntentExtras()
    }

    /**
     * Creates the template and routes its events: SUBMIT posts the answer, SAVE stores progress,
     * WORKMODE is saved, and BACK closes the screen.
     */
    private fun loadIntentExtras() {
        template = WorkHub.createFindSentence(this, findSentenceEntity, workConfig)
        template.addListener {
            when (it.type) {
                EventType.SUBMIT -> {
                    submitAnswer(it.data as UserAnswer)
                }
                EventType.SAVE -> {
                    // A plain CacheEntity carries no option state, so saveProgress takes its
                    // branch that marks the last unit as fully done.
                    if (it.data is CacheEntity) {
                        saveProgress(it.data, 0, null)
                    }
                    // FindReadCacheEntity also carries the correct-find count and per-unit option
                    // selections, which are copied into the bean.
                    if (it.data is FindReadCacheEntity) {
                        val cache = it.data
                        saveProgress(cache.cacheEntity, cache.findCorrectNum, cache.optionsList)
                    }

                }
                EventType.WORKMODE -> {
                    saveWorkMode(it.data as WorkModeName)
                }
                EventType.BACK -> {
                    finish()
                }
                else -> {}
            }
            // The listener reports every event as handled, including types that are ignored.
            true
        }
    }


    /**
     * 这里把找读的内容单独处理一下
     */
    private fun saveProgress(cacheEntity: CacheEntity?, findCorrectNum: Int, optionsList: ArrayList<ArrayList<WorkDataFindSencenceChoice>>?) {
        // Progress is never cached while reviewing history.
        if (isHistory) return
        // oldData refers to the same object as rawData, so every change below also reaches later
        // submits.
        cacheEntity?.let { entity ->
            val oldData = rawData
            // Records which unit the learner is on, how many targets were found correctly there,
            // and which item was last recorded.
            if (optionsList != null) {
                oldData.cache_index = entity.progressIndex
                oldData.list[entity.progressIndex].is_do_right_num = findCorrectNum
                oldData.list[entity.progressIndex].recordIndex = entity.detailIndex
            }

            oldData.cache_num = 0
            oldData.cache_time = entity.answerTime
            // The old entry is removed before the new snapshot is written under the same path.
            hwCacheManager!!.deleteCache(answerPath)
            val time = System.currentTimeMillis()
            // serverTime is compared in seconds, so the later of device and server time is used,
            // in milliseconds. Example: device 1000500 ms gives 1000 s; with serverTime 1200 the
            // stored time is 1200000.
            val submitTime = if (time / 1000 < serverTime) {
                serverTime * 1000L
            } else {
                time
            }

            // optionsList is indexed like list and each unit's text, so choice i of group index
            // updates list[index].text[i].
            if (optionsList != null && optionsList.size > 0) {

                optionsList.forEachIndexed { index, workDataFindSencenceChoices ->
                    workDataFindSencenceChoices.forEachIndexed { i, workDataFindSencenceChoice ->
                        val textBean = oldData.list[index].text[i]
                        textBean.isIs_do = workDataFindSencenceChoice.isSelected
                        textBean.isRight = workDataFindSencenceChoice.isCorrect
                    }
                }
            } else {
                // 没有选项数据时，把最后一个单元记为全部完成
                oldData.cache_index = oldData.list.size-1
                // Example: with 3 units and 4 available texts in the last one, cache_index becomes
                // 2, is_do_right_num 4 and recordIndex 3. A non-null but empty optionsList runs
                // this branch after the one above.
                oldData.list[oldData.cache_index].is_do_right_num =  oldData.list[oldData.cache_index].avilable_text.size
                oldData.list[oldData.cache_index].recordIndex =  oldData.list[oldData.cache_index].avilable_text.size-1


            }
            // Recorded answers are merged in before serializing, so the saved JSON is what
            // buildWorkEntity later reads back.
            applyCacheAnswers(entity, oldData)
            val json = CommonJsonBuilder.toJson(oldData)

            // The bean's class name is stored with the JSON, beside the homework identifiers, end
            // time, status and chosen time.
            hwCacheManager!!.saveCache(
                answerPath,
                detailId,
                hwId,
                hwType,
                hwDetail!!.tk_biz,
                hwList!!.end_time,
                cacheSubDir,
                json,
                oldData.javaClass.name,
                hwList!!.status,
                submitTime
            )

        }

    }

    /**
     * Spreads the cached answers over all units' available texts in one running order, the same
     * order buildAnswerList reads them back in.
     */
    private fun applyCacheAnswers(cacheEntity: CacheEntity, oldData: HwFindListBean) {
        val answers = cacheEntity.userAnswerList
        if (!answers.isNullOrEmpty()) {
            val size = answers.size
            // pageIndex follows the unit that was in progress when the cache was made.
            pageIndex = cacheEntity.progressIndex

            var currentCount = 0
            // Stops as soon as the answers run out. Example: units with 2 and 3 available texts
            // and 3 answers fill both texts of unit 0 and only the first of unit 1.
            loop@ for (unit in oldData.list) {
                val answerList = unit.avilable_text
                for (answer in answerList) {
                    if (currentCount > size - 1) {
                        break@loop
                    }
                    val userDetailAnswer = answers[currentCount++]
                    // The score and recording of the latest attempt are kept on the text itself.
                    // The highest-scoring attempt goes into speechEntity, and the latest full
                    // result into recordResult.
                    val answerScoreRate = userDetailAnswer.lastAnswer!!.score.toString()
                    answer.score = answerScoreRate
                    answer.recordPath = userDetailAnswer.lastAnswer!!.recordPath
                    answer.speechEntity = transformDataBack(userDetailAnswer.highUserAnswerItem!!.answer, unit.id)
                    answer.recordResult = transformDataBack(userDetailAnswer.lastAnswer!!)
                }
            }
        }
    }

    /**
     * Posts the finished answer, with request code 30072 tying the response to onReqSuccess and
     * onReqFailure.
     */
    private fun submitAnswer(answer: UserAnswer) {
        Log.e("asdfg", "submit data=$answer")
        // The duration is kept in workMode because jumpToResult reads it back as the time passed
        // on.
        workMode = answer.duration.toString()
        val params = HashMap<String, String?>().apply {
            put("hid", hwId)
            put("hwcid", detailId)
            // The method and pause parameters carry lastPassScore and lastFailScore as they stand.
            put("method", lastPassScore)
            put("pause", lastFailScore)
            put("duration", answer.duration.toString())
            put("answer", buildResultJson(answer))
            // is_exercise is set from isHistory, so a redo of finished work is sent as an
            // exercise.
            put("is_exercise", DataUtils.boolToFlag(isHistory))
            put("archiveId",hwList?.getArchiveId())
        }
        reqPostParamsHwDoItem("https://mapi.edu.example/stuhd/Hw/hwdoitem", params, 30072, this, true,hwDetail)
    }

    /**
     * Returns the cached bean for this homework, or null when there is no cache or its JSON cannot
     * be parsed. As a side effect it widens answerPath with the archive id when one is set.
     */
    private fun initHwInfo(): HwFindListBean? {
        if (StringUtils.isNotEmpty(hwList?.getArchiveId())) {
            answerPath = "${answerPath}_${hwList?.getArchiveId()}"
        }
        // The lookup uses the possibly extended answerPath, so caches of different archives of the
        // same homework stay apart.
        val cache = hwCacheManager?.getCachedJson(answerPath)
        if (cache != null) {
            Log.e("asdfg", "cache json: $cache")
            val cacheData = CommonJsonBuilder.fromJson(cache, HwFindListBean::class.java)
            if (cacheData != null) {
                return cacheData
            }
        }
        return null
    }


    /**
     * Rebuilds the answer history from cached texts in unit order. Only texts with a recordResult
     * and a non-empty score count, which keeps the list aligned with the order applyCacheAnswers
     * wrote.
     */
    private fun buildAnswerList(detailHw: HwFindListBean): List<UserAnswerCacheItem> {
        val list = ArrayList<UserAnswerCacheItem>()
        val result = detailHw.list
        result.forEach { grade ->
            val answerList = grade.avilable_text
            answerList.forEachIndexed { _, textEntity ->
                if (textEntity.recordResult != null && textEntity.score != null && textEntity.score.isNotEmpty()) {
                    list.add(
                        UserAnswerCacheItem(
                            transformData(
                                textEntity.recordResult, textEntity.recordPath
                            ), UserAnswerItem(
                                transformData(
                                    textEntity.speechEntity.recordResult,
                                    textEntity.speechEntity.record_path
                                ),
                                textEntity.text, textEntity.real_text, "", textEntity.id,
                                textEntity.audio, textEntity.start, textEntity.duration,
                                textEntity.record_duration
                            )
                        )
                    )
                }

            }
        }
        return list
    }

    /**
     * Builds the template's entity. With a cached bean it restores saved time, answers, the
     * current unit and that unit's correct count. Otherwise it starts at unit 0 with none.
     */
    private fun buildWorkEntity(detailHw: HwFindListBean, history: HwFindListBean?): FindSentenceEntity {
        return if (history != null) {
            val cacheTime = history.cache_time
            val workInfo = WorkInfo("找读目标语", true, 0, 0, cacheTime)

            // Each unit lists all of its text items as choices, with is_true equal to "1" marking
            // a target, but its count comes from avilable_text only.
            val unitList = history.list.map {
                FindSentenceUnit(it.text.map { item ->
                    FindSentenceItem(item.id, item.text, item.real_text, item.start, item.duration, item.record_duration,WorkDataFindSencenceChoice( item.text,item.is_true.equals("1"),item.isIs_do,item.isRight))
                }, it.audio, it.avilable_text.size)
            }

            FindSentenceEntity(
                history.id, history.stem,workInfo,
                unitList ,
                buildAnswerList(history), history.cache_index, history.list[history.cache_index].getIs_do_right_num()
            )
        } else {
            // The detailHw branch uses only the raw task and zero progress; detailHw is ignored
            // when a cached bean is present.
            val id = detailHw.id
            val stem = detailHw.stem
            val workInfo = WorkInfo("找读目标语", true, 0, 0, 0)

            val unitList = detailHw.list.map {
                FindSentenceUnit(it.text.map { item ->
                    FindSentenceItem(item.id, item.text, item.real_text, item.start, item.duration, item.record_duration,WorkDataFindSencenceChoice( item.text,item.is_true.equals("1"),item.isIs_do,item.isRight))
                }, it.audio, it.avilable_text.size)
            }

            FindSentenceEntity(
                id, stem,workInfo,
                unitList , emptyList(), 0, 0
            )

        }
    }

    /**
     * Builds the submit JSON from rawData, with one ResultEntity per unit whose ans lists that
     * unit's available texts. As a side effect it stores average scores in the total fields.
     */
    private fun buildResultJson(answer: UserAnswer): String {
        val array = ArrayList<ResultEntity>()
        //  获取原始数据
        val result = rawData.list
        // index counts the available texts across all units, so the running position matches the
        // order of answer.content.
        var index = 0
        totalPronunciation = 0
        totalFluency = 0
        totalIntegrity = 0
        result.forEach { grade ->
            val answerList = grade.avilable_text
            val parentSubmit = ResultEntity()
            parentSubmit.id = grade.id
            val submitList = ArrayList<HwFinishSubmitEntity>()
            answerList.forEachIndexed { _, textEntity ->
                val old = textEntity
                val child = HwFinishSubmitEntity()
                // Incremented first, so answer.content[index - 1] is the answer for this text.
                index++
                child.id = old.id
                child.text = old.text
                child.setRealText(old.real_text)
                child.duration = old.duration
                child.record_duration = old.record_duration
                child.start = old.start
                child.setRight(old.isRight)
                // Texts beyond the answers given are still submitted, only without record or score
                // fields.
                if (answer.content.size > (index - 1)) {
                    val item = answer.content[index - 1]
                    child.record_id = item.answer.id
                    child.audio = item.answer.audioUrl
                    child.score = item.answer.score.toString()
                    child.accuracy = item.answer.scorePronunciation.toString()
                    child.integrity = item.answer.scoreIntegrity.toString()
                    child.fluency = item.answer.scoreFluency.toString()
                    child._from = item.answer.form
                    // The sums include only answered texts, but the averages below divide by all
                    // texts.
                    totalPronunciation += item.answer.scorePronunciation
                    totalFluency += item.answer.scoreFluency
                    totalIntegrity += item.answer.scoreIntegrity

                }
                submitList.add(child)
            }
            parentSubmit.ans = submitList
            array.add(parentSubmit)

        }

        // Integer averages over every available text. Example: 4 texts with 3 answered at
        // pronunciation 80, 90 and 70 give 240 / 4 = 60.
        totalPronunciation /= index
        totalFluency /= index
        totalIntegrity /= index
        // 复杂对象映射json
        return CommonJsonBuilder.toJson(array)
    }

    /**
     * Filled by buildResultJson and read by jumpToResult, so they hold the scores of the last
     * submit built.
     */
    private var totalPronunciation: Int = 0
    private var totalFluency: Int = 0
    private var totalIntegrity: Int = 0
    /**
     * A null body is only logged; the screen stays open and the cache is kept.
     */
    override fun onReqSuccess(result: String?, where: Int) {
        if (result == null) {
            Log.e("asdfg", "onReqSuccess with null result")
            return
        }
        val submitRes = JsonParseUtil.parseHwSubmitResult(result)
        jumpToResult(submitRes)
    }

    override fun onReqFailure(errorCode: Int, result: String?, where: Int) {
        // Special error codes from the submit request open a homework action dialog with request
        // code 1001. Everything else goes to the generic network error handler.
        if (DialogUtil.isSpecialErrorCode(errorCode) && where == 30072) {
            DialogUtil.showHwActionDialog(this, hwId, errorCode, result, true, 1001)
        } else {
            NetWorkUtil.handleRequestError(errorCode, applicationContext, result)
        }
    }

    /**
     * The cache is removed before leaving, so a submitted homework never resumes from saved
     * progress.
     */
    private fun jumpToResult(submitRes: HwSubmitResultBean) {
        hwCacheManager!!.deleteCache(answerPath)
        startActivity(Intent(this, HWSubmitResultHDAct::class.java).apply {
            submitRes.setFluency(totalFluency.toString())
            submitRes.setIntegrity(totalIntegrity.toString())
            submitRes.setPronunciation(totalPronunciation.toString())
            putExtra("submit", submitRes)
            putExtra("type", hwType)
            putExtra("hw", hwDetail)
            putExtra("hw_list", hwList)
            // workMode holds the answer duration set in submitAnswer, and is turned back into an
            // Int here.
            putExtra("time", workMode!!.toInt())
            putExtra("json", json)
            putExtra(LaunchFlags.unfinishOrHistoryKey, intentMode)
            putExtra(LaunchFlags.fromSubmitKey, true)
        })
        finish()
    }
    /**
     * Layout shared as the container the template draws into.
     */
    override fun getLayoutId(): Int {
        return R.layout.act_oral_container
    }
}
