/*
 * Turns response text into beans and lists: most methods hand the text to an inherited
 * JsonParseUtil parser, and the rest go through parseBean or parseItems, which never return null.
 * parseBean falls back to a new instance built by the no-argument constructor, and parseItems
 * falls back to an empty ArrayList. mergeExamAnswers is the one method here that returns null on
 * failure, and it applies its changes to a clone of the exam it is given.
 */
package com.lanvifen.studentshd.global.utils;

import android.content.Context;

import com.lanvifen.dataparser.json.JsonParser;
import com.lanvifen.studentshd.ekwcollege.entity.EkMainEntity;
import com.lanvifen.studentshd.ekwcollege.entity.LevelEntity;
import com.lanvifen.studentshd.ekwcollege.entity.WordsBean;
import com.lanvifen.studentshd.entity.HwConBean;
import com.lanvifen.studentshd.entity.HwSubmitResultBean;
import com.lanvifen.studentshd.entity.NoticeInfoDataBean;
import com.lanvifen.studentshd.entity.RiseEntity;
import com.lanvifen.studentshd.entity.StudyRaceHtmlEntity;
import com.lanvifen.studentshd.studycenter.entity.CommonWindowEntity;
import com.lanvifen.studentshd.studycenter.entity.ExamH5Entity;
import com.lanvifen.studentshd.studycenter.entity.ExamH5ModelEntity;
import com.lanvifen.studentshd.studycenter.entity.HwConSubmitEntity;
import com.lanvifen.studentshd.studycenter.entity.HwEntity;
import com.lanvifen.studentshd.studycenter.entity.HwFindListBean;
import com.lanvifen.studentshd.studycenter.entity.HwReadEntity;
import com.lanvifen.studentshd.studycenter.entity.HwSpeakBean;
import com.lanvifen.studentshd.studycenter.entity.KSDataEntity;
import com.lanvifen.studentshd.studycenter.entity.ParagraphSentenceBean;
import com.lanvifen.studentshd.studycenter.entity.TargetSentenceBean;
import com.lanvifen.studentshd.usercenter.entity.NoticeBean;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 接口数据解析: the response parsers (JsonParseUtil) under the names these callers use, and the
 * lists and beans of the responses that only these callers read. A list that does not parse is
 * empty; a bean that does not parse is a fresh (empty) one.
 */
public class JsonResponseParser extends JsonParseUtil {

    /** One field of a JSON object as text ("" when it is missing or the text is no object). */
    public static String extractJsonField(String json, String key) {
        return getStringByKey(json, key);
    }

    /** The "url" of a response. */
    public static String parseUrl(String json) {
        return parseH5Path(json);
    }

    public static HwEntity parseHomework(String json) {
        return parseStudyData(json);
    }

    public static KSDataEntity parseKsData(String json) {
        return parseKSData(json);
    }

    public static EkMainEntity parseEkMain(String json) {
        return parseEkMainData(json);
    }

    public static List<CommonWindowEntity> parseCommonWindowList(String json) {
        return parseWindowsList(json);
    }

    public static HwReadEntity parseHwRead(String json) {
        return parseHwReadResult(json);
    }

    public static HwSpeakBean parseHwSpeak(String json) {
        return parseSpeak(json);
    }

    public static HwFindListBean parseHwFindList(String json) {
        return parseFindTargetSentence(json);
    }

    public static TargetSentenceBean parseTargetSentence(String json) {
        return parseHwTargetSentence(json);
    }

    public static ArrayList<ParagraphSentenceBean> parseParagraphSentences(String json) {
        return parseParagraphList(json);
    }

    public static <T> com.lanvifen.studentshd.studycenter.entity.HwCacheUserCntDataEntity parseHwCacheUserCnt(String json, Class<T> itemClass) {
        return parseHwCache(json, itemClass);
    }

    public static ArrayList<HwConSubmitEntity> parseHwConSubmitList(Context context, String json) {
        return parseLianciConResult(context, json);
    }

    /** The result of a submit (score, rank, flowers...). */
    public static HwSubmitResultBean parseSubmitResult(String json) {
        // Even an empty or malformed body yields a bean, so callers read default field values
        // instead of checking for null.
        return parseBean(json, HwSubmitResultBean.class);
    }

    /** The connect-words-into-sentences homework. */
    public static HwConBean parseHwCon(String json) {
        return parseBean(json, HwConBean.class);
    }

    public static RiseEntity parseRise(String json) {
        return parseBean(json, RiseEntity.class);
    }

    public static StudyRaceHtmlEntity parseStudyRaceHtml(String json) {
        return parseBean(json, StudyRaceHtmlEntity.class);
    }

    public static ArrayList<LevelEntity> parseLevelList(Context context, String json) {
        return parseItems(json, LevelEntity.class);
    }

    public static List<NoticeBean> parseNoticeList(String json) {
        return parseItems(json, NoticeBean.class);
    }

    public static List<NoticeInfoDataBean> parseNoticeInfoList(String json) {
        return parseItems(json, NoticeInfoDataBean.class);
    }

    public static List<WordsBean> parseWordsList(String json) {
        return parseItems(json, WordsBean.class);
    }

    /**
     * Each element becomes a String through JsonParser; the result is an empty list, not null,
     * when parsing fails.
     */
    public static ArrayList<String> parseStringList(String json) {
        return parseItems(json, String.class);
    }

    /**
     * The exam with the analysis page's answers: a copy of exam whose page list and "all" flag
     * (whole analysis or wrong items only) come from the page's JSON; null when it does not parse.
     */
    public static ExamH5Entity mergeExamAnswers(ExamH5Entity exam, String json) {
        try {
            // A null exam throws here and lands in the catch, so the method returns null rather
            // than throwing.
            ExamH5Entity merged = (ExamH5Entity) exam.clone();
            JSONObject page = new JSONObject(json);
            // Keys absent from the page keep the clone's values; a present "all" that is neither a
            // boolean nor the text true or false reads as true because of the default.
            if (page.has("all")) {
                merged.setAll(page.optBoolean("all", true));
            }
            if (page.has("model_page_list")) {
                // getString hands JsonParser the value's text form, which is then read as a list
                // of model entities.
                merged.setModelists(JsonParser.parseList(page.getString("model_page_list"), ExamH5ModelEntity.class));
            }
            return merged;
        } catch (Exception e) {
            LogUtils.error("JsonResponseParser", "mergeExamAnswers——>e=" + e);
            // Callers must check for null: any failure, including text that is not a JSON object,
            // ends here.
            return null;
        }
    }

    private static <T> T parseBean(String json, Class<T> type) {
        T bean = null;
        try {
            // A parse error is only logged; the null check below then supplies the default.
            bean = JsonParser.parseObject(json, type);
        } catch (Exception e) {
            LogUtils.error("JsonResponseParser", "parse " + type.getSimpleName() + "——>e=" + e);
        }
        if (bean == null) {
            try {
                // Class.newInstance needs an accessible no-argument constructor, and the new
                // bean's fields keep their declared defaults.
                bean = type.newInstance();
            } catch (Exception e) {
                // A bean type without such a constructor makes every bad body throw to the caller
                // instead of returning a bean.
                throw new IllegalStateException(type + " has no empty constructor", e);
            }
        }
        return bean;
    }

    private static <T> ArrayList<T> parseItems(String json, Class<T> type) {
        try {
            // A null result and an exception both become a fresh empty list that the caller may
            // add to.
            ArrayList<T> items = JsonParser.parseList(json, type);
            return items == null ? new ArrayList<T>() : items;
        } catch (Exception e) {
            LogUtils.error("JsonResponseParser", "parse list of " + type.getSimpleName() + "——>e=" + e);
            return new ArrayList<>();
        }
    }
}
