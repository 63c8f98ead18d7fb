/*
 * Runs the oral question-answering homework screen: it loads the question list from a saved
 * progress cache or by parsing the launch JSON, turns the first question into an OralReply and
 * hands it to a WorkHub template. The template reports events back, where SAVE writes answers and
 * progress indices to the cache and SUBMIT stores the answer, checks the network and registers
 * UploadCallback on the app recorder. When the recorder delivers upload results, submitOralAnswers
 * posts the answers with request code 30076. onReqSuccess then parses the reply and opens the
 * result screen, deleting the cache for non-history work.
 */
package com.lanvifen.studentshd.studycenter.oral

import android.content.Intent
import com.lanvifen.dataparser.json.JsonParser
import com.lanvifen.studentshd.EkwStudentApp
import com.lanvifen.studentshd.R
import com.lanvifen.studentshd.global.config.LaunchFlags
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
import com.lanvifen.studentshd.studycenter.entity.HwCacheUserCntDataEntity
import com.lanvifen.studentshd.studycenter.entity.HwOralAnswerQuestionAskEntity
import com.lanvifen.studentshd.studycenter.entity.HwOralAnswerQuestionEntity
import com.lanvifen.studentshd.studycenter.entity.HwOralAnswerQuestionSubmitEntity
import com.lanvifen.studentshd.studycenter.entity.HwSubmitResultBean
import com.lanvifen.worklib.WorkHub
import com.lanvifen.worklib.event.EventType
import com.lanvifen.worklib.model.OralReply
import com.lanvifen.worklib.model.OralReplyAnswer
import com.lanvifen.worklib.model.OralReplyAnswerCacheItem
import com.lanvifen.worklib.model.OralReplyAnswerItem
import com.lanvifen.worklib.model.OralReplyCacheEntity
import com.lanvifen.worklib.model.OralReplyContentItem
import com.lanvifen.worklib.model.OralReplyQuestionItem
import com.lanvifen.worklib.model.WorkInfo
import com.lanvifen.worklib.template.WorkModeName
import java.io.Serializable

/**
 * 描述 口头回答主干逻辑
 */
class OralReplyAct : OralAct(), NetWorkAct.RequestCallback {

    /**
     * Per-question limit of 15000 given to every OralReplyQuestionItem built in initHwInfo.
     */
    private val timeLimit = 15 * 1000
    /**
     * Restored answers handed to the template, one entry per question item in item order, so
     * position i always matches item i.
     */
    private val answers = ArrayList<OralReplyAnswerCacheItem>()
    /**
     * Set only by the SUBMIT event and read by UploadCallback; being lateinit, reading it before a
     * submit throws.
     */
    private lateinit var oralReplyAnswer: OralReplyAnswer
    /**
     * Stays null until a cache is read or the first SAVE creates it; its uploadResult map is
     * merged into the scores on submit.
     */
    private var mHwCacheUserCntDataEntity: HwCacheUserCntDataEntity<HwOralAnswerQuestionEntity>? = null
    private var currentStemIndex: Int = 0  // 当前题型索引
    /**
     * Only element 0 is ever used, by initHwInfo, restoreAnswers and submitOralAnswers.
     */
    private var dataList: ArrayList<HwOralAnswerQuestionEntity>? = null

    override fun getLayoutId(): Int {
        return R.layout.act_oral_container
    }

    override fun isFastClick() {
        super.isFastClick()
        // History mode always parses the launch JSON, so any saved cache is ignored for it.
        dataList = if (!isHistory) {
            // The cache key joins type, homework id and detail id, for example "3_12_7"; cacheData
            // and jumpResult reuse it.
            answerPath = "${hwType}_${hwId}_${detailId}"
            val tempJson = hwCacheManager!!.getCachedJson(answerPath)
            // 读取缓存
            if (!tempJson.isNullOrEmpty()) {
                answerCached = true
                // Restore maps cache fields onto the inherited indices, mirroring the writes in
                // cacheData: cache_index becomes sentenceIndex (progress) and cache_time becomes
                // wordIndex (answer time).
                mHwCacheUserCntDataEntity =
                    JsonParseUtil.parseHwCache(tempJson, HwOralAnswerQuestionEntity::class.java) as HwCacheUserCntDataEntity<HwOralAnswerQuestionEntity>
                //缓存数据恢复题目
                sortType = mHwCacheUserCntDataEntity!!.cache_cur_status
                speechType = mHwCacheUserCntDataEntity!!.cache_num
                currentStemIndex = mHwCacheUserCntDataEntity!!.cache_current_stem_Index
                sentenceIndex = mHwCacheUserCntDataEntity!!.cache_index
                wordIndex = mHwCacheUserCntDataEntity!!.cache_time
                ToastUtil.getInstance().showToastRes(activity, R.string.hw_cache_restore_hint)
                //根据缓存恢复列表
                mHwCacheUserCntDataEntity!!.cache_list as ArrayList<HwOralAnswerQuestionEntity>
            } else {
                HwDataUtils.parseOralQuestions(json) as ArrayList<HwOralAnswerQuestionEntity>
            }
        } else {
            HwDataUtils.parseOralQuestions(json) as ArrayList<HwOralAnswerQuestionEntity>
        }
        // Stops before the template is built when the parsed list is judged invalid.
        if (checkDataInValid(dataList))
            return
        loadIntentExtras()
    }

    private fun loadIntentExtras() {
        val workOral = initHwInfo()
        // Must run after dataList is set, since initHwInfo reads its first element.
        template = WorkHub.createOralReply(
            this,
            workOral,
            workConfig
        )
        // Returns true for every event type, including the ones it ignores.
        template.addEventListener {
            when (it.type) {
                EventType.SUBMIT -> {
                    oralReplyAnswer = it.data as OralReplyAnswer
                    // The duration is kept as a string in workMode so it can be sent as "duration"
                    // and later parsed with toInt in jumpResult.
                    workMode = "${oralReplyAnswer.duration}"
                    initUserInfo()
                }
                EventType.BACK -> {
                    this.finish()
                }
                EventType.WORKMODE -> {
                    saveWorkMode(it.data as WorkModeName)
                }
                EventType.SAVE -> {
                    cacheData(it.data as OralReplyCacheEntity)
                }
                else -> {
                }
            }
            true
        }
    }

    private fun initHwInfo(): OralReply {
        val question = dataList!![0]
        val stemItem = arrayListOf<OralReplyQuestionItem>()
        question.item.forEach { item ->
            addQuestionResult(item)
            stemItem.add(OralReplyQuestionItem(
                item.id,
                item.ask,
                item.answer,
                item.answer,
                item.keywords,
                item.unkeywords,
                timeLimit
            ))
        }
        // wordIndex (restored answer time) and sentenceIndex (restored progress) let the template
        // resume where the cache left off.
        return OralReply(
            WorkInfo("口头回答问题", true, 0, 0, wordIndex),
            OralReplyContentItem(question.sid, question.stem, question.content, stemItem),
            answers,sentenceIndex
        )
    }

    /**
     * 添加问题结果
     */
    private fun addQuestionResult(entity: HwOralAnswerQuestionAskEntity) {
        // Items never recorded get an all-null entry, so the list keeps its positions.
        if (entity.recordResult != null) {
            val keyPath = transformData(entity.recordResult, entity.record_path)
            val audio = transformData(entity.speechEntity.recordResult, entity.speechEntity.record_path)
            answers.add(
                OralReplyAnswerCacheItem(
                    keyPath,
                    OralReplyAnswerItem(audio, entity.answer, entity.answer, entity.id,entity.record_duration)
                )
            )
        } else {
            answers.add(OralReplyAnswerCacheItem(null, null))
        }
    }

    fun cacheData(cacheEntity: OralReplyCacheEntity) {
        // History work is never cached.
        if (!isHistory) {
            restoreAnswers(cacheEntity)
            if (this.mHwCacheUserCntDataEntity == null) {
                this.mHwCacheUserCntDataEntity = HwCacheUserCntDataEntity<HwOralAnswerQuestionEntity>()
            }
            this.mHwCacheUserCntDataEntity!!.cache_current_stem_Index = currentStemIndex
            // The progress index and answer time come from the template, while the other indices
            // are the activity's current values.
            this.mHwCacheUserCntDataEntity!!.cache_index = cacheEntity.progressIndex  //题目索引
            this.mHwCacheUserCntDataEntity!!.cache_num = speechType
            this.mHwCacheUserCntDataEntity!!.cache_time = cacheEntity.answerTime      //口头回答时间
            this.mHwCacheUserCntDataEntity!!.cache_cur_status = sortType
            this.mHwCacheUserCntDataEntity!!.cache_list = dataList                    //大题
            // Scores the recorder has so far are stored too, so they can be merged back in on a
            // later submit.
            this.mHwCacheUserCntDataEntity!!.uploadResult = EkwStudentApp.getInstance().recorder.getScores()
            var lastTime = System.currentTimeMillis()
            // Uses the server time when the device clock is behind it, for example serverTime 2000
            // with a clock of 1500000 ms gives 1500 < 2000, so lastTime becomes 2000000.
            if (lastTime / 1000 < serverTime) {
                lastTime = 1000 * serverTime
            }
            hwCacheManager!!.updateCache(
                answerPath,
                hwDetail!!.id,
                hwId,
                hwType,
                hwDetail!!.tk_biz,
                reportId,
                cacheSubDir,
                JsonParser.toJson(this.mHwCacheUserCntDataEntity),
                this.mHwCacheUserCntDataEntity!!.javaClass.name,
                hwList!!.status,
                lastTime
            )
        }
    }

    /**
     * 将用户作答结果对应到本地存储的数据模型，方便下次打开时看到原先结果
     */
    private fun restoreAnswers(savedEntity: OralReplyCacheEntity) {
        val answers = savedEntity.userAnswerList
        val question = dataList!![0]
        question.item.forEachIndexed { i, item ->
            if (i < answers.size && answers[i] != null) {
                val saved = answers[i]
                // A null score counts as -1, so only answers with a score of 0 or more are copied
                // onto the item.
                if (saved?.lastAnswer != null &&
                    saved.lastAnswer?.score ?: - 1 >= 0) {
                    item.score = saved.highUserAnswerItem!!.answer!!.score
                    item.record_path = saved.highUserAnswerItem!!.answer!!.recordPath
                    item.speechEntity = transformDataBack(saved.highUserAnswerItem!!.answer, question.sid)
                    item.recordResult = transformDataBack(saved.lastAnswer!!)

                }
            }
        }
    }

    private fun initUserInfo() {
        // Both branches do the same thing on success, and only the network check differs, taking
        // hwDetail for this launch code. The submit continues in UploadCallback.onScores.
        if (sourceType == LaunchFlags.reqCode101) {
            if (!NetWorkUtil.isNetworkAvailable(applicationContext, hwDetail)) {
                ToastUtil.getInstance().showToastRes(applicationContext, R.string.no_net_hint)
            } else {
                progressDialog.show()
                EkwStudentApp.getInstance().getRecorder().setCallback(UploadCallback())
            }
        } else {
            if (!NetWorkUtil.isNetworkAvailable(applicationContext)) {
                ToastUtil.getInstance().showToastRes(applicationContext, R.string.no_net_hint)
            } else {
                progressDialog.show()
                EkwStudentApp.getInstance().getRecorder().setCallback(UploadCallback())
            }
        }
    }

    private fun submitOralAnswers(v: OralReplyAnswer, map: MutableMap<String, String>) {
        val answer = v.content
        val paperUserItem = HwOralAnswerQuestionSubmitEntity()
        val answerlist = ArrayList<HwOralAnswerQuestionAskEntity>()
        val question = dataList!![0]
        question.item.forEachIndexed { i, item ->
            if(item.score < 0){
                item.score = 0
            }
            if (answer.isNotEmpty() && i < answer.size && answer[i]?.answer != null) {
                val aAnswer = answer[i]!!.answer!!
                // An uploaded URL from the map wins over the template's audioUrl, and its score
                // entry is removed from the recorder once used.
                if (map.isNotEmpty()) {
                    item.audio = map[aAnswer.id] ?: aAnswer.audioUrl
                    EkwStudentApp.getInstance().recorder.removeScore(aAnswer.id)
                } else {
                    item.audio = aAnswer.audioUrl
                }
            }
            // The local recording path is cleared on every item before sending.
            item.record_path = ""
            answerlist.add(item)
        }
        paperUserItem.id = question.sid
        paperUserItem.ans = answerlist
        val submitList = arrayListOf<HwOralAnswerQuestionSubmitEntity>()
        submitList.add(paperUserItem)
        val jsonStr = JsonParser.toJson(submitList)
        val models = HashMap<String, String>()
        models["hid"] = hwId!!
        models["hwcid"] = detailId!!
        models["method"] = lastPassScore
        models["pause"] = lastFailScore
        models["duration"] = workMode!!
        models["answer"] = jsonStr
        models["is_exercise"] = DataUtils.boolToFlag(isHistory)
        models["archiveId"] = hwList!!.archiveId
        // The request code 30076 is what onReqSuccess and onReqFailure check to tell this submit
        // apart.
        reqPostParamsHwDoItem(
            "https://mapi.example/stuhd/Hw/hwdoitem",
            models,
            30076,
            this,
            true,
            hwDetail
        )
    }


    override fun onReqSuccess(result: String?, where: Int) {
        if (where == 30076) {
            // A parse failure is only logged, so the screen stays open without a message.
            try {
                val bean = JsonParseUtil.parseHwSubmitResult(result)
                jumpResult(bean)
            } catch (e: Exception) {
                LogUtils.error(className, "onReqSuccess——>e=$e")
            }
        }
    }

    override fun onReqFailure(errorCode: Int, result: String, where: Int) {
        // Special error codes on this request get the homework action dialog, and every other
        // failure goes to the generic handler.
        if (DialogUtil.isSpecialErrorCode(errorCode) && where == 30076) {
            DialogUtil.showHwActionDialog(
                this,
                hwId,
                errorCode,
                result,
                true,
                1001
            )
        } else {
            NetWorkUtil.handleRequestError(errorCode, applicationContext, result)
        }
    }

    fun jumpResult(hwSubmitResult: HwSubmitResultBean?) {
        if (!isHistory) {
            // The cache is dropped before the null check, so it is gone even when the submit
            // result is null.
            hwCacheManager!!.deleteCache(answerPath)
        }
        if (hwSubmitResult != null) {
            val intent = Intent(activity, HWSubmitResultHDAct::class.java)
            intent.putExtra("type", hwType)
            intent.putExtra("hw", hwDetail as Serializable?)
            intent.putExtra("submit", hwSubmitResult as Serializable)
            intent.putExtra("time", workMode!!.toInt())
            intent.putExtra("json", json)
            intent.putExtra("hw_list", hwList as Serializable?)
            intent.putExtra("title", getString(R.string.hw_oral_answer_question))
            intent.putExtra(LaunchFlags.unfinishOrHistoryKey, intentMode)
            intent.putExtra(LaunchFlags.fromSubmitKey, true)
            startActivity(intent)
            // Closes this screen so going back does not return to the finished work.
            finish()
        } else {
            ToastUtil.getInstance().showToast(applicationContext, "提交失败，请重试~")
        }
    }

    inner class UploadCallback : RecordEngineManager.ScoresCallback {
        override fun onScores(uploadResult: MutableMap<String, String>) {
            if(mHwCacheUserCntDataEntity != null){
                // Cached entries overwrite fresh ones with the same key, because putAll replaces
                // existing keys.
                uploadResult.putAll(mHwCacheUserCntDataEntity!!.uploadResult)
            }
            submitOralAnswers(oralReplyAnswer, uploadResult)
        }
    }
}
