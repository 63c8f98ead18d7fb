package com.lanvifen.studentshd.global.utils.data;

import android.app.Activity;
import android.content.Intent;

import com.lanvifen.dataparser.json.JsonParser;
import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.global.config.AppConfig;
import com.lanvifen.studentshd.global.config.LaunchFlags;
import com.lanvifen.studentshd.global.config.StoragePaths;
import com.lanvifen.studentshd.global.datamanager.HwCacheDataManager;
import com.lanvifen.studentshd.global.datamanager.UserPrefs;
import com.lanvifen.studentshd.global.utils.HwDataUtils;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.studycenter.entity.CommonHwEntity;
import com.lanvifen.studentshd.studycenter.entity.HwDetailListEntity;
import com.lanvifen.studentshd.studycenter.entity.HwFindListBean;
import com.lanvifen.studentshd.studycenter.entity.HwGrammarAskWord3DataBean;
import com.lanvifen.studentshd.studycenter.entity.HwListEntity;
import com.lanvifen.studentshd.studycenter.entity.HwReadEntity;
import com.lanvifen.studentshd.studycenter.entity.HwSpeakBean;
import com.lanvifen.studentshd.studycenter.entity.HwStudyPhoneticCntEntity;
import com.lanvifen.studentshd.studycenter.entity.TargetSentenceBean;
import com.lanvifen.studentshd.usercenter.entity.CommonVIPPowerEntity;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 口语作业数据: everything an oral homework screen works on. It reads what the homework list hands
 * the screen (the homework and its list entry, the content JSON, the type, homework or exercise,
 * new or history), the pupil's VIP rights, parses the content into the screen's items (T) by
 * homework type, restores a homework left halfway from the local cache and saves it there again.
 * <p>
 * The screens name the same things differently (the VIP rights are hwConfig, config, strings, ...;
 * the homework entry hw, hwId, hwEntity, ...; the items dataList, sentenceList, groups, ...): each
 * group of names holds one value. Counters and indexes are the screen's own state.
 */
public class OralDataManager<T> {
    protected final Activity activity;

    // ---- the homework handed in ----
    public HwDetailListEntity hw, hwBean, hwId, hwName, hwEntity, hwItem, hwInfo;
    public HwListEntity hwList, hwListBean, hwListEntity, hwListInfo;
    public String json, jsonData, hwJson, extraJson;
    public int type, hwType, questionType, workType;
    /** Homework (101) or exercise (102), as the list sent it. */
    public int modeType, extraId, extraFlag, typeFlag;
    /** New (201) or history (202). */
    public int hwState, oralState, hwExtra, extraData, resultFlag, submitInfo;
    public String hid, hwcid, errorTag;
    public String hwTitle, title;
    public boolean isExercise;
    /** 1: a training item of the sentence types that may be read again, 2: one that may not. */
    public int trainingType;
    /** The scores sent with the answers (last passed and last failed), "0" until known. */
    public String method = "0", pause = "0";

    // ---- the pupil's VIP rights ----
    public CommonVIPPowerEntity hwConfig, config, textConfig, hwSettings, typeConfig, hwResConfig, strings, hwDetail, userVipJurInfo;
    /** Scores at or above this are good. */
    public int scoreStandard = AppConfig.passScore + 1;

    // ---- the items ----
    public ArrayList<T> dataList = new ArrayList<>();
    public ArrayList<T> sentenceList, hwEntities, groups, targetSentenceList, entityList;
    /** The parsed content as a whole (HwReadEntity, HwSpeakBean, ...), for the subclasses. */
    protected Object contentBean;

    // ---- the local cache and the result keys ----
    public HwCacheDataManager cacheManager, cache, hwCacheManager, recorder, recordEngine, answerTimer, answerCache, studyRecorder;
    /** type_hid_id: the cache entry of this homework. */
    public String cacheKey, recordId, answerStart, answers, studyTime;
    /** type_uid_hid_id_: the answers of a submit are kept under this plus the score. */
    public String resultKey, resultJsonKey, totalScore, resultExtra, transferData, resultData;
    public boolean hasCache, hasCacheData, hasSavedState, restored, restoredFromCache, isRecovered, isLocalCached;
    /** Recordings are saved as this prefix plus the item id. */
    public String recordDir, recordDirPath, recordIdPrefix, recordPathPrefix, recordPrefix;

    // ---- progress ----
    public int currentIndex, curIndex, itemIndex, sentenceIndex, answerIndex, groupIndex;
    public int mode, phase, stage, step, pageState, answerState, answerStep;
    public int totalCount, itemCount, sentenceCount, pageCount;
    public int passCount, requiredCount, finishedCount, targetCount, finishedRounds, requiredRounds, currentRound, totalRounds;
    /** Seconds spent (useTime), the session's start (s) and its running part. */
    public int useTime, startTime, currentUseTime, duration, answerDuration, costTime;
    public long lastClickTime;
    public boolean needSave, needRefresh, isTestMode, autoStart;
    public boolean typeChanged, isTypeChanged, isAnswerModeChanged, answerChanged, spokenErrorCorrection;
    public boolean reRecorded, isReRecorded;

    public OralDataManager(Activity activity) {
        this.activity = activity;
        Intent intent = activity.getIntent();
        HwDetailListEntity detail = (HwDetailListEntity) intent.getSerializableExtra("hw");
        if (detail == null) {
            detail = new HwDetailListEntity();
        }
        hw = hwBean = hwId = hwName = hwEntity = hwItem = hwInfo = detail;
        HwListEntity list = (HwListEntity) intent.getSerializableExtra("hw_list");
        if (list == null) {
            list = new HwListEntity();
        }
        hwList = hwListBean = hwListEntity = hwListInfo = list;
        String content = intent.getStringExtra("json");
        json = jsonData = hwJson = extraJson = content == null ? "" : content;
        type = hwType = questionType = workType = intent.getIntExtra("type", 0);
        modeType = extraId = extraFlag = typeFlag = intent.getIntExtra(LaunchFlags.hwOrXlKey, LaunchFlags.reqCode101);
        hwState = oralState = hwExtra = extraData = resultFlag = submitInfo =
                intent.getIntExtra(LaunchFlags.unfinishOrHistoryKey, LaunchFlags.unfinishCode);
        hid = errorTag = detail.getHid();
        hwcid = detail.getId();
        hwTitle = title = intent.getStringExtra("title") != null ? intent.getStringExtra("title") : detail.getType_name();
        // A history homework done again is an exercise: its answers are not counted.
        isExercise = hwState == LaunchFlags.historyCode;
        trainingType = modeType == AppConfig.currentMode ? 2 : 1;

        CommonVIPPowerEntity vip = EkwStudentApp.getInstance().getVipDataManager().getVipPower();
        hwConfig = config = textConfig = hwSettings = typeConfig = hwResConfig = strings = hwDetail = userVipJurInfo = vip;

        cacheManager = cache = hwCacheManager = recorder = recordEngine = answerTimer = answerCache = studyRecorder =
                new HwCacheDataManager(activity);
        cacheKey = recordId = answerStart = answers = studyTime = hwType + "_" + hid + "_" + hwcid;
        resultKey = resultJsonKey = totalScore = resultExtra = transferData = resultData =
                hwType + "_" + UserPrefs.getInstance().getUid() + "_" + hid + "_" + hwcid + "_";
        recordDir = recordDirPath = recordIdPrefix = recordPathPrefix = recordPrefix =
                StoragePaths.recordDir + hwType + "_" + hid + "_" + hwcid + "_";

        setItems(parseItems(json));
        totalCount = itemCount = sentenceCount = pageCount = targetCount = dataList.size();
        requiredCount = requiredRounds = totalRounds = Math.max(1, detail.getNum());
        restoreCache();
    }

    /** Puts the items in place under every name the screens read them by. */
    @SuppressWarnings("unchecked")
    protected void setItems(List<?> items) {
        dataList = new ArrayList<>();
        if (items != null) {
            dataList.addAll((Collection<? extends T>) items);
        }
        sentenceList = hwEntities = groups = targetSentenceList = entityList = dataList;
    }

    /** The homework content as the items of its type's screen. */
    protected List<?> parseItems(String content) {
        if (content == null || content.isEmpty()) {
            return new ArrayList<>();
        }
        try {
            switch (hwType) {
                case 1:
                case 102: {
                    HwReadEntity read = HwDataUtils.parseHwReadEntity(content);
                    contentBean = read;
                    return read == null ? null : read.getSentence();
                }
                case 44:
                    contentBean = JsonParser.parseObject(content, HwStudyPhoneticCntEntity.class);
                    return new ArrayList<>();
                case 106:
                    return HwDataUtils.parseParagraphSentences(content);
                case 107:
                case 108:
                    return HwDataUtils.parseGrammarWordList(content);
                case 109: {
                    HwGrammarAskWord3DataBean words = HwDataUtils.parseGrammarAskWord3(content);
                    contentBean = words;
                    return words == null ? null : words.getList();
                }
                case 110:
                    return HwDataUtils.parseReadSentenceOne(content);
                case 111:
                    return HwDataUtils.parseReadSentenceTwo(content);
                case 114:
                    return HwDataUtils.parseOralQuestions(content);
                case 116: {
                    HwFindListBean find = HwDataUtils.parseFindListBean(content);
                    contentBean = find;
                    return find == null ? null : find.getList();
                }
                case 117:
                case 118: {
                    HwSpeakBean speak = HwDataUtils.parseSpeakBean(content);
                    contentBean = speak;
                    return speak == null || speak.getList() == null ? null : speak.getList().getQuestion();
                }
                case 119: {
                    TargetSentenceBean target = HwDataUtils.parseTargetSentenceBean(content);
                    contentBean = target;
                    return target == null ? null : target.getList();
                }
                default:
                    return HwDataUtils.parseHwByType(content, hwType);
            }
        } catch (Exception e) {
            LogUtils.error("OralDataManager", "parseItems——>e=" + e);
            return new ArrayList<>();
        }
    }

    // ---- the local cache ----

    /**
     * Takes the items and the progress saved for this homework, if any (an exercise keeps none).
     * Returns whether there was a saved state.
     */
    public boolean restoreCache() {
        if (isExercise) {
            return false;
        }
        String saved;
        try {
            saved = cacheManager.getCachedJson(cacheKey);
        } catch (Exception e) {
            saved = null;
        }
        if (saved == null || saved.isEmpty()) {
            return false;
        }
        try {
            JSONObject state = new JSONObject(saved);
            String className = state.optString("class");
            if (!className.isEmpty() && state.has("items")) {
                setItems(JsonParser.parseArray(state.getString("items"), Class.forName(className)));
            }
            currentIndex = curIndex = itemIndex = sentenceIndex = answerIndex = state.optInt("index");
            groupIndex = state.optInt("group");
            phase = stage = step = pageState = state.optInt("phase");
            passCount = finishedCount = finishedRounds = currentRound = state.optInt("rounds");
            useTime = state.optInt("useTime");
            hasCache = hasCacheData = hasSavedState = restored = restoredFromCache = isRecovered = isLocalCached = true;
            return true;
        } catch (Exception e) {
            LogUtils.error("OralDataManager", "restoreCache——>e=" + e);
            return false;
        }
    }

    /** Saves the items and the progress, so the homework can go on later (an exercise keeps none). */
    public void saveCache(List<?> items) {
        if (isExercise || items == null) {
            return;
        }
        try {
            JSONObject state = new JSONObject();
            if (!items.isEmpty() && items.get(0) != null) {
                state.put("class", items.get(0).getClass().getName());
            }
            state.put("items", JsonParser.toJson(items));
            state.put("index", currentIndex);
            state.put("group", groupIndex);
            state.put("phase", phase);
            state.put("rounds", passCount);
            state.put("useTime", useTime);
            cacheManager.deleteCache(cacheKey);
            cacheManager.saveCache(cacheKey, hid, hwcid, hwType, hw.getTk_biz(), "", recordDir,
                    state.toString(), activity.getClass().getName(), String.valueOf(currentIndex), System.currentTimeMillis());
        } catch (Exception e) {
            LogUtils.error("OralDataManager", "saveCache——>e=" + e);
        }
    }

    public void cacheEntities(List<?> items) {
        saveCache(items);
    }

    public void cacheQuestions(List<?> items) {
        saveCache(items);
    }

    /** The saved state is gone once the homework is submitted. */
    public void clearCache() {
        cacheManager.deleteCache(cacheKey);
    }

    /** The answer parameters of Hw/hwdoitem for these items. */
    public Map<String, String> buildParams(List<? extends CommonHwEntity> items) {
        Map<String, String> params = new HashMap<>();
        params.put("hid", hid);
        params.put("hwcid", hwcid);
        params.put("method", method);
        params.put("pause", pause);
        params.put("duration", String.valueOf(duration));
        params.put("answer", JsonParser.toJson(items));
        params.put("is_exercise", isExercise ? "1" : "0");
        params.put("archiveId", hwList.getArchiveId());
        return params;
    }
}
