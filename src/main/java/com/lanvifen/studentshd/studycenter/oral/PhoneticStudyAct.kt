/*
 * Runs one phonetic-study homework item. It parses the item JSON into mCntEntity, or, outside
 * history mode, replaces it with a locally cached draft, and hands a converted PhoneticStudyEntity
 * to a WorkHub template. The template reports SAVE, SUBMIT and BACK events. SAVE writes the
 * learner's recordings and scores back into mCntEntity and the answer cache, while SUBMIT waits
 * for the recorder's scores callback before posting the answers. A successful post under request
 * code 30150 computes sentence averages and opens the result screen. mCntEntity is the state every
 * step reads and writes, so it must be set before any other method runs.
 */
package com.lanvifen.studentshd.studycenter.oral

import android.content.Intent
import android.util.Log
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
import com.lanvifen.studentshd.global.utils.StringUtils
import com.lanvifen.studentshd.global.utils.ToastUtil
import com.lanvifen.studentshd.main.activity.base.NetWorkAct
import com.lanvifen.studentshd.studycenter.activity.HWSubmitPhoneticResultHDAct
import com.lanvifen.studentshd.studycenter.entity.HwAnsRecordResultEntity
import com.lanvifen.studentshd.studycenter.entity.HwStudyPhoneticCntEntity
import com.lanvifen.studentshd.studycenter.entity.HwSubmitResultBean
import com.lanvifen.worklib.WorkHub
import com.lanvifen.worklib.event.EventType
import com.lanvifen.worklib.model.CachePhoneticEntity
import com.lanvifen.worklib.model.EngineRecordResult
import com.lanvifen.worklib.model.ItemReadEntity
import com.lanvifen.worklib.model.PhoneticContent
import com.lanvifen.worklib.model.PhoneticStudyEntity
import com.lanvifen.worklib.model.UserAnswer
import com.lanvifen.worklib.model.UserAnswerCacheItem
import com.lanvifen.worklib.model.UserAnswerItem
import com.lanvifen.worklib.model.WorkInfo

import java.io.Serializable

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Receives the callbacks for its own submit request, which it tells apart by the 30150 code passed
 * with the post.
 */
class PhoneticStudyAct : OralAct(), NetWorkAct.RequestCallback {

    /**
     * Null until isFastClick parses the item; the cache, submit and result steps all dereference
     * it with !!, so they depend on that parse having succeeded.
     */
    var mCntEntity: HwStudyPhoneticCntEntity? = null

    override fun getLayoutId() = R.layout.act_oral_container

    /**
     * Setup entry point: a cached draft overrides the freshly parsed item, and the resume fields
     * are copied from it before loadIntentExtras builds the template from them.
     */
    override fun isFastClick() {
        super.isFastClick()
        mCntEntity = JsonParser.fromJson(json, HwStudyPhoneticCntEntity::class.java)

        if (!isHistory) {
            // The cache key joins type, homework id and detail id, plus the archive id when
            // present, e.g. type 5, hwId "a", detailId "b", archiveId "c" gives "5_a_b_c"; cacheHw
            // and both submit-response paths use this same key.
            answerPath = hwType.toString() + "_" + hwId + "_" + detailId
            if (StringUtils.isNotEmpty(hwList?.archiveId)) answerPath = answerPath + "_" + hwList?.archiveId
            val jsonCache = hwCacheManager!!.getCachedJson(answerPath)
            // A missing cache entry and an empty one both mean no draft, so the item starts from
            // the server JSON with every resume field at 0.
            if (jsonCache != null && jsonCache != "") {
                answerCached = true
                mCntEntity = JsonParser.fromJson(jsonCache, HwStudyPhoneticCntEntity::class.java)
                cacheTime = mCntEntity!!.cacheTime
                cacheCurrentStep = mCntEntity!!.cacheCurrentStep
                cacheCurrentPosition = mCntEntity!!.cacheCurrentPosition
            }
        }

        // Covers an item or cached draft that failed to parse; the whole cache for this homework
        // id is cleared so the bad draft is not loaded again, and setup stops before the template
        // is built.
        if (mCntEntity == null) {
            ToastUtil.getInstance().showToast(activity, "数据错误，请重新获取数据~")
            hwCacheManager!!.clearCacheAsync(hwId)
            finish()
            return
        }

        // Builds the template, so it must run only after mCntEntity and the resume fields are
        // final.
        loadIntentExtras()

    }

    /**
     * Flattens mCntEntity.text into the template's model: words and sentences become
     * ItemReadEntity rows in their stored order, each carrying any saved attempt from
     * toAnswerRecord. Words come first and sentences second, the same index order cacheHw uses
     * when mapping answers back.
     */
    fun initCntData(): PhoneticStudyEntity {
        val text = mCntEntity!!.text
        val wordcnt = arrayListOf<ItemReadEntity>()
        val words = text.words
        if (words?.isEmpty() == false) {
            words.forEach {
                wordcnt.add(
                    ItemReadEntity(
                        it.start,
                        it.duration,
                        it.record_duration,
                        it.word_type,
                        it.text,
                        it.realtext,
                        it.translation,
                        it.phonetic,
                        it.id,
                        it.audio,
                        toAnswerRecord(it)
                    )
                )
            }
        }
        val sentencecnt = arrayListOf<ItemReadEntity>()
        val sentences = text.sentence
        if (sentences?.isEmpty() == false) {
            sentences.forEach {
                // Sentences have no word type or phonetic, so empty strings fill those slots.
                sentencecnt.add(
                    ItemReadEntity(
                        it.start,
                        it.duration,
                        it.record_duration,
                        "",
                        it.text,
                        it.realtext,
                        it.translation,
                        "",
                        it.id,
                        it.audio,
                        toAnswerRecord(it)
                    )
                )
            }
        }

        val entity =
            PhoneticContent(
                text.id,
                text.director,
                text.title,
                text.audio,
                text.guize,
                text.phonetic,
                text.duration.toInt(),
                text.recordPath,
                wordcnt,
                sentencecnt
            )
        // The cached answer time goes into WorkInfo and is passed with the cached step and
        // position; fresh items and history mode pass 0 for all three.
        val workInfo = WorkInfo("音标学习", true, 0, 0, cacheTime)
        return PhoneticStudyEntity(
            workInfo,
            cacheCurrentStep, cacheCurrentPosition, entity
        )
    }

    /**
     * Returns null when the item has no saved recordResult, meaning no attempt yet. Otherwise it
     * pairs the last attempt, built from recordResult and recordAudio, with a high answer item
     * built from speechEntity's recordResult and record_path plus the item's own text, timing and
     * id fields.
     */
    private fun toAnswerRecord(word: HwStudyPhoneticCntEntity.StudyPhoneticReadContent): UserAnswerCacheItem? {
        var lastAnswer: EngineRecordResult? = null
        var others: EngineRecordResult? = null
        var highAnswer: UserAnswerItem? = null
        val cacheItem: UserAnswerCacheItem? = null
        val recordResult = word.recordResult
        if (recordResult != null) {
            lastAnswer = transformData(recordResult, word.recordAudio)
            others = transformData(word.speechEntity.recordResult, word.speechEntity.record_path)
            highAnswer = UserAnswerItem(
                others,
                word.text,
                word.realtext,
                word.translation,
                word.id,
                word.audio,
                word.start,
                word.duration,
                word.record_duration
            )
            return UserAnswerCacheItem(lastAnswer, highAnswer)
        }
        return cacheItem
    }

    private fun loadIntentExtras() {
        val entity = initCntData()
        template = WorkHub.createPhoneticStudy(
            this,
            entity, workConfig
        )
        // Every event is reported as handled by returning true, including the types that do
        // nothing here.
        template.setEventListener { e ->
            when (e.type) {
                EventType.SUBMIT -> {
                    val ansData = e.data as UserAnswer
                    // The answer duration is kept in workMode as a string; submit sends it as
                    // "duration" and jumpToResult parses it back with toInt.
                    workMode = ansData.duration.toString()
                    clickSubmit()
                }
                EventType.BACK -> {
                    finish()
                }
                EventType.SAVE -> {
                    cacheHw(e.data as CachePhoneticEntity)
                }
                else -> {
                }
            }
            return@setEventListener true
        }
    }

    fun clickSubmit() {

        // Submission is deferred: the request is only built when the recorder calls onScores on
        // the UploadCallback set here. Without a network nothing is registered, so no submit takes
        // place.
        if (NetWorkUtil.isNetworkAvailable(applicationContext)) {
            progressDialog.show()
            EkwStudentApp.getInstance().recorder.setCallback(UploadCallback())
        } else {
            ToastUtil.getInstance().showToastRes(applicationContext, R.string.no_net_hint)
        }

    }

    /**
     * Writes the template's draft back into mCntEntity and persists the whole entity as JSON,
     * which isFastClick later reloads under answerPath.
     */
    fun cacheHw(ansData: CachePhoneticEntity) {
        val cntEntity = mCntEntity!!

        cntEntity.cacheTime = ansData.answerTime
        cntEntity.cacheCurrentPosition = ansData.progressIndex
        cntEntity.cacheCurrentStep = ansData.currentStep
        // Keeps the recorder's current scores map in the draft so that UploadCallback can merge it
        // into the upload results after a later resume.
        cntEntity.uploadResult = EkwStudentApp.getInstance().recorder.scores

        val text = cntEntity.text
        text.recordPath = ansData.recordPath


        val answerList = ansData.userAnswerList
        // Answer indices follow the words-then-sentences order. With 3 words and 2 sentences,
        // index 1 goes to words[1], index 4 to sentence[1], and index 5 or higher is ignored. Null
        // slots mark items without an attempt and leave their stored data as it was.
        if (answerList?.isEmpty() == false) {
            for (finishIndex in answerList.indices) {
                Log.e(className, "finishIndex = " + finishIndex + " ansData.userAnswerList = " + answerList.toString())
                if (answerList[finishIndex] != null) {
                    val item = answerList[finishIndex] as UserAnswerCacheItem
                    if (finishIndex < text.words.size) {//单词
                        text.words[finishIndex].recordAudio = item.lastAnswer!!.recordPath
                        text.words[finishIndex].recordResult = transformDataBack(item.lastAnswer!!)
                        text.words[finishIndex].speechEntity = transformDataBack(item.highUserAnswerItem!!.answer!!, item.highUserAnswerItem!!.id)
                    } else if (finishIndex < text.words.size + text.sentence.size) { //句子
                        text.sentence[finishIndex - text.words.size].recordAudio = item.lastAnswer!!.recordPath
                        text.sentence[finishIndex - text.words.size].recordResult = transformDataBack(item.lastAnswer!!)
                        text.sentence[finishIndex - text.words.size].speechEntity = transformDataBack(item.highUserAnswerItem!!.answer!!, item.highUserAnswerItem!!.id)
                    }
                }
            }
        }

        // 缓存时间不早于服务器时间
        var saveTime = System.currentTimeMillis()
        // serverTime is in seconds and saveTime in milliseconds; e.g. serverTime 1000 with a local
        // clock at 999500 ms gives 999 < 1000, so 1000000 is saved.
        if (saveTime / 1000 < serverTime) {
            saveTime = serverTime * 1000
        }

        Log.e(className, "cacheJson = " + JsonParser.toJson(cntEntity))
        // The entity's class name is stored with its JSON, next to the homework's end time and
        // status.
        hwCacheManager!!.updateCache(
            answerPath,
            detailId,
            hwId,
            hwType, tkBiz, hwList!!.end_time,
            cacheSubDir, JsonParser.toJson(cntEntity), cntEntity.javaClass.name,
            hwStatus, saveTime
        )
    }

    /**
     * Builds the answer JSON from mCntEntity and posts it. uploadResult maps record ids to
     * uploaded audio, and each id looked up in it has its score removed from the recorder. Items
     * without a speechEntity send only their id and text fields.
     */
    fun submit(uploadResult: MutableMap<String, String>) {
        val answerObject = JSONObject()
        val studyPhoneticCntText = mCntEntity!!.text
        val studyPhoneticReadContentList = studyPhoneticCntText.words
        try {
            val wordsArr = JSONArray()
            for (word in studyPhoneticReadContentList) {
                val wordJsonObj = JSONObject()
                wordJsonObj.put("id", word.id)
                wordJsonObj.put("text", word.text)
                wordJsonObj.put("realText", word.realtext)
                wordJsonObj.put("translation", word.translation)
                if (word.speechEntity != null) {
                    // With upload results, audio comes from the map by speechEntity id, or is the
                    // stored audioUrl if the map has none for it. The used score is then removed
                    // from the recorder. Without results, the stored audioUrl is used.
                    if (!uploadResult.isEmpty()) {
                        wordJsonObj.put("audio", uploadResult[word.speechEntity.id] ?: word.speechEntity.audioUrl)
                        EkwStudentApp.getInstance().recorder.removeScore(word.speechEntity.id)
                    } else {
                        wordJsonObj.put("audio", word.speechEntity.audioUrl)
                    }
                    wordJsonObj.put("record_id", word.speechEntity.id)
                    wordJsonObj.put("_from", word.speechEntity._from)
                    wordJsonObj.put("score", word.speechEntity.score)
                    wordJsonObj.put("integrity", word.speechEntity.integrity)
                    wordJsonObj.put("fluency", word.speechEntity.fluency)
                    wordJsonObj.put("accuracy", word.speechEntity.accuracy)
                }

                wordsArr.put(wordJsonObj)
            }

            answerObject.put("words", wordsArr)

            val studyPhoneticReadContentSenList = studyPhoneticCntText.sentence
            val sentencesArr = JSONArray()
            for (sentence in studyPhoneticReadContentSenList) {
                val contentJsonObj = JSONObject()
                contentJsonObj.put("id", sentence.id)
                contentJsonObj.put("text", sentence.text)
                contentJsonObj.put("realText", sentence.realtext)
                contentJsonObj.put("translation", sentence.translation)
                // Sentence entries follow the same audio rule as words and add stress and tone to
                // the score fields.
                if (sentence.speechEntity != null) {
                    if (uploadResult.size > 0) {
                        contentJsonObj.put("audio", uploadResult[sentence.speechEntity.id] ?: sentence.speechEntity.audioUrl)
                        EkwStudentApp.getInstance().recorder.removeScore(
                            sentence.speechEntity.id
                        )
                    } else {
                        contentJsonObj.put("audio", sentence.speechEntity.audioUrl)
                    }
                    contentJsonObj.put("stress", sentence.speechEntity.stress)
                    contentJsonObj.put("tone", sentence.speechEntity.tone)
                    contentJsonObj.put("integrity", sentence.speechEntity.integrity)
                    contentJsonObj.put("fluency", sentence.speechEntity.fluency)
                    contentJsonObj.put("accuracy", sentence.speechEntity.accuracy)
                    contentJsonObj.put("record_id", sentence.speechEntity.id)
                    contentJsonObj.put("_from", sentence.speechEntity._from)
                    contentJsonObj.put("score", sentence.speechEntity.score)
                }

                sentencesArr.put(contentJsonObj)
            }
            answerObject.put("sentence", sentencesArr)
        } catch (e: JSONException) {
            // A JSON error is only printed, and the request is still sent with whatever entries
            // were added before it.
            e.printStackTrace()
        }

        val extObject = JSONObject()
        // ext carries the full item counts, however many items have recordings.
        extObject.put("wordNum", studyPhoneticCntText.words.size)
        extObject.put("sentenceNum", studyPhoneticCntText.sentence.size)
        val map = HashMap<String, String>()
        map["self_id"] = hwDetail!!.hid
        map["unit_id"] = mCntEntity!!.unit_id
        map["type"] = hwType.toString()
        map["record_id"] = hwDetail!!.record_id
        map["duration"] = workMode.toString()
        map["ext"] = extObject.toString()
        map["answer"] = answerObject.toString()
        // History mode sends the item flagged as an exercise.
        map["is_exercise"] = DataUtils.boolToFlag(isHistory)
        map["archiveId"] = hwList!!.archiveId
        reqPostParams("https://api.school.example/stuhd/train/itemsubmit", map, 30150, this, true)
    }

    override fun onReqSuccess(result: String, where: Int) {
        when (where) {
            30150//作业
            -> {
                //传递到结果页
                val hwSubmitResult = JsonParseUtil.parseHwSubmitResult(result)
                jumpToResult(hwSubmitResult)
            }
        }
    }

    override fun onReqFailure(errorCode: Int, result: String, where: Int) {
        when (where) {
            30150//作业提交
            -> {
                // For special error codes the draft is deleted and the result dialog is shown; for
                // any other error the draft stays cached.
                if (DialogUtil.isSpecialErrorCode(errorCode)) {
                    hwCacheManager!!.deleteCache(answerPath)
                    DialogUtil.showHwResultDialog(
                        this,
                        errorCode,
                        result,
                        true,
                        1002
                    )
                } else {
                    NetWorkUtil.handleRequestError(errorCode, activity, result)
                }
            }
        }
    }

    /**
     * 语音作业结果
     */
    private fun jumpToResult(hwSubmitResult: HwSubmitResultBean) {
        try {
            // The draft is deleted first, since the work has now been accepted.
            hwCacheManager!!.deleteCache(answerPath)
            val otherList = ArrayList<HwAnsRecordResultEntity>()
            val cnt = mCntEntity!!.text
            val sentences = cnt.sentence
            // -1 marks "no usable value"; the first usable tone or stress resets its sum to 0
            // before adding.
            var stressAll = -1
            var toneAll = -1
            var pronunciation = 0
            var fluency = 0
            var integrity = 0
            // Only sentences are averaged. Pronunciation, fluency and integrity divide by every
            // sentence, including those without a recordResult, using integer division: 80 and 70
            // over 3 sentences give 150 / 3 = 50.
            if (sentences?.isEmpty() == false) {
                val avg = sentences.size
                var pronunciationAll = 0
                var fluencyAll = 0
                var integrityAll = 0
                for (sub in sentences) {
                    if (sub.recordResult != null) {
                        // score and recordLimit are incremented once for each sentence with a
                        // usable stress or tone, and serve as the divisors below.
                        if (DataUtils.convertToInt(sub.recordResult.stress, -1) != -1) score++
                        if (DataUtils.convertToInt(sub.recordResult.tone, -1) != -1) recordLimit++
                        pronunciationAll += DataUtils.convertToInt(sub.recordResult.pronunciation, 0)
                        fluencyAll += DataUtils.convertToInt(sub.recordResult.fluency, 0)
                        integrityAll += DataUtils.convertToInt(sub.recordResult.integrity, 0)

                        val item_tone = DataUtils.convertToInt(sub.recordResult.tone, -1)
                        LogUtils.error(className, "111——item_tone=$item_tone")
                        if (item_tone != -1) {
                            if (toneAll == -1) {
                                toneAll = 0
                            }
                            toneAll += item_tone
                        }
                        val item_stress = DataUtils.convertToInt(sub.recordResult.stress, -1)
                        LogUtils.error(className, "111——item_stress=$item_stress")
                        if (item_stress != -1) {
                            if (stressAll == -1) {
                                stressAll = 0
                            }
                            stressAll += item_stress
                        }
                    }
                    // Each sentence's speechEntity result, if any, is collected by id and stored
                    // as JSON under cachePrefix before the result screen opens.
                    val entity = HwAnsRecordResultEntity()
                    entity.id = sub.id
                    if (sub.speechEntity != null) {
                        entity.recordResult = sub.speechEntity.recordResult
                    }
                    otherList.add(entity)
                }
                pronunciation = pronunciationAll / avg
                fluency = fluencyAll / avg
                integrity = integrityAll / avg
                // e.g. stresses 80 and 61 with score 2 give 141 / 2 = 70.5, truncated to 70; a
                // negative average is clamped to 0.
                if (score != 0) {
                    val averageStress = stressAll.toFloat() / score
                    stressAll = if (averageStress < 0) 0 else averageStress.toInt()
                }
                if (recordLimit != 0) {
                    val averageTone = toneAll.toFloat() / recordLimit
                    toneAll = if (averageTone < 0) 0 else averageTone.toInt()
                }
            }
            answerCached = cachePrefix == hwSubmitResult.score
            LanvifenJsonDataManager(activity).putJson(
                cachePrefix,
                JsonParser.toJson(otherList)
            )
            hwSubmitResult.setPronunciation("" + pronunciation)
            hwSubmitResult.setFluency("" + fluency)
            hwSubmitResult.setIntegrity("" + integrity)
            hwSubmitResult.tone = toneAll
            hwSubmitResult.stress = stressAll

            val intent = Intent(this, HWSubmitPhoneticResultHDAct::class.java)
            intent.putExtra("type", hwType)
            intent.putExtra("content_id", hwSubmitResult.data.content_id)
            intent.putExtra("hw", hwDetail as Serializable?)
            intent.putExtra("hw_list", hwList as Serializable?)
            intent.putExtra("submit", hwSubmitResult as Serializable?)
            // workMode must hold a number here; if parsing fails, the exception is caught below.
            intent.putExtra("time", workMode!!.toInt())
            intent.putExtra("json", json)
            intent.putExtra(LaunchFlags.hwOrXlKey, sourceType)
            intent.putExtra(LaunchFlags.unfinishOrHistoryKey, intentMode)
            intent.putExtra(LaunchFlags.fromSubmitKey, true)
            startActivity(intent)
            finish()

        } catch (e: Exception) {
            // Any exception is only logged, so the result screen is not opened and this activity
            // stays open.
            LogUtils.error(className, "jumpResult——>e=$e")
        }

    }

    /**
     * Resume state read from the cached draft in isFastClick; it stays 0 for fresh items and in
     * history mode.
     */
    var cacheTime = 0
    var cacheCurrentStep = 0
    var cacheCurrentPosition = 0

    inner class UploadCallback : RecordEngineManager.ScoresCallback {
        /**
         * putAll lets the scores saved in the draft overwrite fresh entries that have the same key
         * before submit runs.
         */
        override fun onScores(uploadResult: MutableMap<String, String>) {
            if (mCntEntity != null) {
                uploadResult.putAll(mCntEntity!!.uploadResult)
            }
            submit(uploadResult)
        }
    }
}
