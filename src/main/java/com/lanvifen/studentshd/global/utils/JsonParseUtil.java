/*
 * Static helpers that turn JSON response strings from the app's services into entity objects,
 * lists and plain values. Most methods either bind the whole string with JsonParser.parseObject or
 * parseList, or first open it with org.json JSONObject and bind only one nested field. Several
 * then post-process the result, for example copying title data onto linked questions, marking
 * correct options or merging sentences into paragraphs. Each method catches its own exceptions,
 * logs them through LogUtils.d under this class's simple name, and returns a fallback that differs
 * per method: a fresh entity, an empty list, an empty string, false or null. The class holds no
 * fields, so calls are independent and may come in any order.
 */
package com.lanvifen.studentshd.global.utils;

import android.content.Context;

import com.lanvifen.dataparser.json.JsonParser;
import com.lanvifen.studentshd.ekwcollege.entity.ConSentenceEntity;
import com.lanvifen.studentshd.ekwcollege.entity.ConfirmResultBean;
import com.lanvifen.studentshd.ekwcollege.entity.EkMainEntity;
import com.lanvifen.studentshd.ekwcollege.entity.EkMapBean;
import com.lanvifen.studentshd.ekwcollege.entity.EkSelectBookBean;
import com.lanvifen.studentshd.ekwcollege.entity.EkTaskListEntity;
import com.lanvifen.studentshd.ekwcollege.entity.RankEntity;
import com.lanvifen.studentshd.ekwcollege.entity.ReadUnderstandEntity;
import com.lanvifen.studentshd.ekwcollege.entity.ResultEKConEntity;
import com.lanvifen.studentshd.ekwcollege.entity.WordsBean;
import com.lanvifen.studentshd.oraltraining.entity.FunnyDubbingTextEntity;
import com.lanvifen.studentshd.studycenter.entity.CommonWindowEntity;
import com.lanvifen.studentshd.studycenter.entity.ExamH5Entity;
import com.lanvifen.studentshd.studycenter.entity.ExamH5ModelEntity;
import com.lanvifen.studentshd.studycenter.entity.HwCacheUserCntDataEntity;
import com.lanvifen.studentshd.studycenter.entity.HwConSubmitEntity;
import com.lanvifen.studentshd.studycenter.entity.HwEntity;
import com.lanvifen.studentshd.studycenter.entity.HwFindBean;
import com.lanvifen.studentshd.studycenter.entity.HwFindListBean;
import com.lanvifen.studentshd.studycenter.entity.HwFindListListBean;
import com.lanvifen.studentshd.studycenter.entity.HwFindListTextBean;
import com.lanvifen.studentshd.studycenter.entity.HwGrammarAskWord3DataBean;
import com.lanvifen.studentshd.studycenter.entity.HwGrammarWordAnswerBean;
import com.lanvifen.studentshd.studycenter.entity.HwGrammarWordListBean;
import com.lanvifen.studentshd.studycenter.entity.HwGrammarWordOtherBean;
import com.lanvifen.studentshd.studycenter.entity.HwHtmlBean;
import com.lanvifen.studentshd.studycenter.entity.HwListEntity;
import com.lanvifen.studentshd.studycenter.entity.HwReadEntity;
import com.lanvifen.studentshd.studycenter.entity.HwReadSentenceItemOneEntity;
import com.lanvifen.studentshd.studycenter.entity.HwReadSentenceOneEntity;
import com.lanvifen.studentshd.studycenter.entity.HwReadSentenceTwoEntity;
import com.lanvifen.studentshd.studycenter.entity.HwSpeakBean;
import com.lanvifen.studentshd.studycenter.entity.HwSpeakListBean;
import com.lanvifen.studentshd.studycenter.entity.HwSpeakQuestonBean;
import com.lanvifen.studentshd.studycenter.entity.HwSpeakTitleBean;
import com.lanvifen.studentshd.studycenter.entity.HwSubmitResultBean;
import com.lanvifen.studentshd.studycenter.entity.KSDataEntity;
import com.lanvifen.studentshd.studycenter.entity.ParagraphListBean;
import com.lanvifen.studentshd.studycenter.entity.ParagraphSentenceBean;
import com.lanvifen.studentshd.studycenter.entity.ResultConEntity;
import com.lanvifen.studentshd.studycenter.entity.TargetSentenceBean;
import com.lanvifen.studentshd.studycenter.entity.TargetSentenceListBean;
import com.lanvifen.studentshd.studycenter.entity.WordConfirmBean;
import com.lanvifen.studentshd.usercenter.entity.UserMsgDataBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json解析类
 */
public class JsonParseUtil {

    /**
     * 解析接口调用成功返回data字节串
     */
    public static ConSentenceEntity parseConSentence(Context mContext, String result) {
        // The list and entity are created up front so that a failed or empty parse still returns a
        // non-null ConSentenceEntity; the Context parameter is not read.
        ArrayList<ConSentenceEntity> list = new ArrayList<>();
        ConSentenceEntity item = new ConSentenceEntity();
        try {
            list = JsonParser.parseList(result, ConSentenceEntity.class);
            if (list != null && !"".equals(list) && list.size() > 0) {
                // Only the first element of the parsed array is kept. For input
                // "[{..A..},{..B..}]", A is returned and B is dropped.
                item = list.get(0);
            }
        } catch (Exception e) {
            LogUtils.d(JsonParseUtil.class.getSimpleName(), "getConnectionData——>e=" + e.toString());
        }
        return item;
    }


    /**
     * 解析传进来的data(词意理解)
     */
    public static List<ReadUnderstandEntity> parseReadUnderstandList(Context mContext, String result) {
        // If parseList throws, this empty list is returned; otherwise whatever parseList returns
        // is passed through unchanged.
        List<ReadUnderstandEntity> list = new ArrayList<>();
        try {
            list = JsonParser.parseList(result, ReadUnderstandEntity.class);
        } catch (Exception e) {
            LogUtils.d(JsonParseUtil.class.getSimpleName(), "getReadUnderstandData——>e=" + e.toString());
        }
        return list;
    }

    /**
     * 解析User信息
     */
    public static List<UserMsgDataBean> parseUserMsgList(String result) {
        // The empty list is the fallback only for a thrown exception; a successful parse replaces
        // it wholesale.
        List<UserMsgDataBean> mList = new ArrayList<>();
        try {
            mList = JsonParser.parseList(result, UserMsgDataBean.class);
        } catch (Exception e) {
            LogUtils.d(JsonParseUtil.class.getSimpleName(), "getMsgList——>e=" + e.toString());
        }
        return mList;
    }

    /**
     * 解析学情中心数据
     */
    public static HwEntity parseStudyData(String result) {
        // Starts as null so the check after the try can tell whether binding produced an entity at
        // all.
        HwEntity data = null;
        try {
            data = JsonParser.parseObject(result, HwEntity.class);
            // When the object binding leaves list unset, the raw "list" field is parsed on its own
            // as an HwListEntity array and stored. If parseObject yielded null, this call throws,
            // the catch logs it, and the null check below substitutes an empty HwEntity.
            if (data.getList() == null) {
                JSONObject mDataStr = new JSONObject(result);
                if (mDataStr.has("list")) {
                    List<HwListEntity> list = JsonParser.parseList(mDataStr.getString("list"), HwListEntity.class);
                    data.setList(list);
                }
            }

        } catch (Exception e) {
            LogUtils.d(JsonParseUtil.class.getSimpleName(), "getStudyData——>e=" + e.toString());
        }
        // Guarantees a non-null result to callers. An exception thrown after binding succeeded
        // keeps the partly filled entity rather than replacing it.
        if (data == null) {
            data = new HwEntity();
        }
        return data;
    }


    /**
     * 解析考评作业单元考数据
     */
    public static KSDataEntity parseKSData(String result) {
        // A parse failure or a null binding both end in an empty KSDataEntity, so callers never
        // receive null.
        KSDataEntity data = null;
        try {
            data = JsonParser.parseObject(result, KSDataEntity.class);
        } catch (Exception e) {
            LogUtils.d(JsonParseUtil.class.getSimpleName(), "getKSData——>e=" + e.toString());
        }
        if (data == null) {
            data = new KSDataEntity();
        }
        return data;
    }


    /**
     * 解析排行榜
     */
    public static RankEntity parseRank(String result) {
        ArrayList<RankEntity> list = new ArrayList<>();
        RankEntity item = new RankEntity();
        try {
            list = JsonParser.parseList(result, RankEntity.class);
            // No size check precedes this call. An empty array makes get(0) throw
            // IndexOutOfBoundsException, which is caught, so the fresh RankEntity from above is
            // returned. A null list ends the same way through a NullPointerException.
            item = list.get(0);
        } catch (Exception e) {
            LogUtils.d(JsonParseUtil.class.getSimpleName(), "getRankData——>e=" + e.toString());
        }
        return item;
    }

    //解析单词认读result返回的data
    public static List<WordConfirmBean> parseWordConfirmList(String result) {
        List<WordConfirmBean> list = new ArrayList<>();
        try {
            list = JsonParser.parseList(result, WordConfirmBean.class);
        } catch (Exception e) {
            // On failure the list is explicitly reset to a new empty list, so callers never see a
            // partial result.
            list = new ArrayList<>();
            LogUtils.d(JsonParseUtil.class.getSimpleName(), "getWordsConfirmData——>e=" + e.toString());
        }
        return list;
    }


    /**
     * 解析commitRestlt   方法解析接口调用成功返回的data字节串
     */
    public static ConfirmResultBean parseConfirmResult(String result) {
        ConfirmResultBean confirmResult = new ConfirmResultBean();
        try {
            // Only the first element is returned. An empty or null list leaves the fresh bean in
            // place, and so does an exception.
            List<ConfirmResultBean> list = JsonParser.parseList(result, ConfirmResultBean.class);
            if (list != null && list.size() > 0) {
                confirmResult = list.get(0);
            }
        } catch (Exception e) {
            confirmResult = new ConfirmResultBean();
            LogUtils.d(JsonParseUtil.class.getSimpleName(), "getCommitRestlt——>e=" + e.toString());
        }
        return confirmResult;
    }


    /**
     * 解析commitsResult   方法解析接口调用成功返回的data字节串
     */
    public static ResultEKConEntity parseCommitsResult(String result) {
        ArrayList<ResultEKConEntity> list = new ArrayList<>();
        ResultEKConEntity item = new ResultEKConEntity();
        try {
            // Same first-element rule as parseConfirmResult: an empty array, a null list or an
            // exception all return the blank ResultEKConEntity created above.
            list = JsonParser.parseList(result, ResultEKConEntity.class);
            if (list != null && list.size() > 0) {
                item = list.get(0);
            }
        } catch (Exception e) {
            LogUtils.d(JsonParseUtil.class.getSimpleName(), "getCommitsResultBean——>e=" + e.toString());
        }
        return item;
    }


    /**
     * 弹窗列表解析，列表为空时返回null
     */
    public static List<CommonWindowEntity> parseWindowsList(String result) {
        // Unlike most list parsers here, this returns null rather than an empty list, both for an
        // empty array and for a parse failure, so callers must null-check.
        try {
            List<CommonWindowEntity> list = JsonParser.parseList(result, CommonWindowEntity.class);
            if (list != null && list.size() > 0) {
                return list;
            }
        } catch (Exception e) {
            LogUtils.d(JsonParseUtil.class.getSimpleName(), "getWindowsData——>e=" + e.toString());
        }
        return null;
    }


    /**
     * 解析json字符串，通过String的key
     */
    public static String getStringByKey(String json, String key) {
        // Returns "" when the JSON is malformed or the key is absent. Android's org.json getString
        // coerces non-string values, so a number 5 comes back as "5" and a nested object comes
        // back as its JSON text.
        String result = "";
        try {
            JSONObject jsonObj = new JSONObject(json);
            if (jsonObj.has(key)) {
                result = jsonObj.getString(key);
            }
        } catch (Exception e) {
            LogUtils.d(JsonParseUtil.class.getSimpleName(), "getStringByKey——>e=" + e.toString());
        }
        return result;
    }

    /**
     * 报告页--string转为entity实体
     */
    public static ExamH5Entity parseExamH5(String result) {
        // Each field is copied only if its key is present, and missing keys leave the entity's
        // defaults. An exception stops the copying midway, but the entity is still returned with
        // every field set before the failure.
        ExamH5Entity entity = new ExamH5Entity();
        try {
            JSONObject mExamH5 = new JSONObject(result);
            if (mExamH5.has("html")) {
                entity.setHtml(mExamH5.getString("html"));
            }
            if (mExamH5.has("status")) {
                entity.setStatus(mExamH5.getString("status"));
            }
            if (mExamH5.has("content")) {
                entity.setContent(mExamH5.getString("content"));
            }
            if (mExamH5.has("type")) {
                entity.setType(mExamH5.getString("type"));
            }
            //==基本信息====
            if (mExamH5.has("base_info")) {
                // base_info is read back as text and re-parsed into its own JSONObject, and all
                // remaining fields are looked up in that nested object.
                JSONObject mArris = new JSONObject(mExamH5.getString("base_info"));
                if (mArris.has("score_adjust")) {
                    entity.setScore_adjust(DataUtils.parseFloat(mArris.getString("score_adjust"), 0.0f));
                }
                // location is skipped when it is the text "[]" or "". Without this check, an empty
                // array sent in place of an object would make getJSONObject throw, and the catch
                // would then drop model_page_list, user_start_time, left_time, race_id and
                // stage_id, which are read after it.
                if (mArris.has("location") && !"[]".equals(mArris.getString("location")) && !"".equals(mArris.getString("location"))) {
                    JSONObject mLocation = mArris.getJSONObject("location");
                    if (mLocation != null) {
                        if (mLocation.has("index")) {
                            entity.setIndex(mLocation.getInt("index"));
                        }
                    }
                }
                //===考试页面列表===
                if (mArris.has("model_page_list")) {
                    ArrayList<ExamH5ModelEntity> list = new ArrayList<>();
                    // model_page_list is bound as an ExamH5ModelEntity array; the list created on
                    // the line above is replaced by the parsed one.
                    list = JsonParser.parseList(mArris.getString("model_page_list"), ExamH5ModelEntity.class);
                    entity.setModelists(list);
                }
                if (mArris.has("user_start_time")) {
                    entity.setUser_start_time(mArris.getString("user_start_time"));
                }
                if (mArris.has("left_time")) {
                    // getLong accepts numbers and numeric strings. A non-numeric value throws
                    // here, which leaves race_id and stage_id unset.
                    entity.setLeft_time(mArris.getLong("left_time"));
                }
                if (mArris.has("race_id")) {
                    entity.setRace_id(mArris.getString("race_id"));
                }
                if (mArris.has("stage_id")) {
                    entity.setStage_id(mArris.getString("stage_id"));
                }
            }
        } catch (Exception e) {
            LogUtils.d(JsonParseUtil.class.getSimpleName(), "getExameH5——>e=" + e.toString());
        }
        return entity;
    }


    /**
     * 解析作业课文朗读返回mData
     */
    public static HwReadEntity parseHwReadResult(String result) {
        // Returns null when "text" is absent or the string is not valid JSON. Otherwise only the
        // nested "text" value is bound as an HwReadEntity.
        HwReadEntity mResult = null;
        try {
            JSONObject mDataStr = new JSONObject(result);
            if (mDataStr.has("text")) {
                mResult = JsonParser.parseObject(mDataStr.getString("text"), HwReadEntity.class);
            }
        } catch (Exception e) {
            LogUtils.d(JsonParseUtil.class.getSimpleName(), "getHwReadResult——>e=" + e.toString());
        }
        return mResult;
    }

    /**
     * 解析趣味配音的课文数据
     */
    public static FunnyDubbingTextEntity parseFunnyDubbingResult(String result) {
        // Same shape as parseHwReadResult: only the nested "text" value is bound, and the result
        // is null when that key is missing or parsing fails.
        FunnyDubbingTextEntity mResult = null;
        try {
            JSONObject mDataStr = new JSONObject(result);
            if (mDataStr.has("text")) {
                mResult = JsonParser.parseObject(mDataStr.getString("text"), FunnyDubbingTextEntity.class);
            }
        } catch (Exception e) {
            LogUtils.d(JsonParseUtil.class.getSimpleName(), "getFunnyDubbingResult——>e=" + e.toString());
        }
        return mResult;
    }


    /**
     * 解析作业缓存的mData
     */
    public static <T> HwCacheUserCntDataEntity parseHwCache(String result, Class<T> clazz) {
        // clazz fixes the element type of cache_list, so one method serves caches of different
        // item types.
        List<T> mList = null;
        HwCacheUserCntDataEntity mResult = null;
        try {
            JSONObject mDataStr = new JSONObject(result);
            if (mDataStr.has("cache_list")) {
                // The typed list is parsed first and kept aside. It stays null when "cache_list"
                // is absent.
                mList = JsonParser.parseList(mDataStr.getString("cache_list"), clazz);
            }
            mResult = JsonParser.parseObject(result, HwCacheUserCntDataEntity.class);
            // Overwrites whatever the object binding put in cache_list with the typed list, which
            // may be null. If parseObject yielded null, this call throws and the method returns
            // null.
            mResult.setCache_list(mList);
        } catch (Exception e) {
            LogUtils.d(JsonParseUtil.class.getSimpleName(), "getHwCache——>e=" + e.toString());
        }
        return mResult;
    }


    /**
     * 解析作业听力--口语表达
     */
    public static HwSpeakBean parseSpeak(String result) {
        // Questions are linked to titles by pid equal to id, and the data is taken from the title
        // each question points to.
        HwSpeakBean data;
        try {
            data = JsonParser.parseObject(result, HwSpeakBean.class);
            // A null list or title/question array inside it throws, which routes to the catch
            // below.
            HwSpeakListBean listBean = data.getList();
            ArrayList<HwSpeakTitleBean> titleBeanList = listBean.getTitle();
            ArrayList<HwSpeakQuestonBean> questonBeans = listBean.getQuestion();
            // If either array is missing, the linking is skipped but the bound bean is still
            // returned as parsed.
            if (titleBeanList != null && questonBeans != null) {
                int mTitileSize = titleBeanList.size();
                int mQuestonBeanSize = questonBeans.size();
                // Nested scan over titles × questions. With titles {id "5"} and questions with pid
                // "5", "5" and "7", the first two receive title 5's stem and audio, while the
                // third keeps its own fields. If two titles share an id, the later title's values
                // win because its iteration comes last.
                for (int i = 0; i < mTitileSize; i++) {
                    for (int k = 0; k < mQuestonBeanSize; k++) {
                        //如果问题关联的id == 标题题目的id ，把标题的题干和音频带到问题上
                        if (questonBeans.get(k).getPid() != null && questonBeans.get(k).getPid().equals(titleBeanList.get(i).getId())) {
                            HwSpeakQuestonBean mQuestionItem = questonBeans.get(k);
                            // The answer is converted from the question's own data before any
                            // title fields are written, and is then stored as match_answer.
                            String mTempAnswer = DataUtils.convertAnswer(mQuestionItem.getAnswer()); //先取出问题中的正确答案
                            HwSpeakTitleBean mTitleItem = titleBeanList.get(i);
                            mQuestionItem.setStem(mTitleItem.getStem());//标题题目中的stem
                            mQuestionItem.setStem_audio(mTitleItem.getStem_audio());
                            mQuestionItem.setQuestion_audio(mTitleItem.getQuestion_audio());
                            mQuestionItem.setMatch_answer(mTempAnswer);//这里设置正确答案
                        }

                    }
                }
            }
        } catch (Exception e) {
            // Any exception discards everything parsed and returns an empty HwSpeakBean. A null
            // list is enough to cause this.
            data = new HwSpeakBean();
            LogUtils.d(JsonParseUtil.class.getSimpleName(), "getSpeak——>e=" + e.toString());
        }
        return data;
    }


    /**
     * 解析作业听力--选词
     */
    public static HwFindListBean parseFindTargetSentence(String result) {
        // Unlike most single-entity parsers here, this returns null on any failure, including a
        // missing list in the bound bean or a null text array for any stem.
        HwFindListBean data;
        try {
            HwFindBean bean = JsonParser.parseObject(result, HwFindBean.class);
            data = bean.getList();
            ArrayList<HwFindListListBean> rawItem = data.getList();
            // For each stem, the items with is_true exactly "1" are gathered into avilable_text.
            // Each of them is stamped with the stem's id and the stem's audio. With is_true values
            // "1", "0", "1", two items are gathered.
            for (HwFindListListBean findListListBean : rawItem) {
                //text中is_true为"1"的是答案，其余为干扰项
                ArrayList<HwFindListTextBean> availableItems = new ArrayList<>();
                ArrayList<HwFindListTextBean> items = findListListBean.getText();
                int size = items.size();
                String stemId = findListListBean.getId();
                for (int i = 0; i < size; i++) {
                    HwFindListTextBean item = items.get(i);
                    if ("1".equals(item.getIs_true())) {
                        item.setMainId(stemId);
                        item.setAudio(findListListBean.getAudio());
                        availableItems.add(item);
                    }
                }
                findListListBean.setAvilable_text(availableItems);
                // text is replaced by whatever DataUtils.getAvailableFindList returns for the full
                // item list. This happens after the correct items were collected from the original
                // list.
                findListListBean.setText(DataUtils.getAvailableFindList(items));
            }
        } catch (Exception e) {
            data = null;
            LogUtils.d(JsonParseUtil.class.getSimpleName(), "getFindTargetSentence——>e=" + e.toString());
        }
        return data;
    }


    /**
     * 解析作业任务目标句
     */
    public static TargetSentenceBean parseHwTargetSentence(String result) {
        // Stays null when the outer "list" key is missing or when the first binding fails.
        TargetSentenceBean data = null;
        try {
            JSONObject mResultStr = new JSONObject(result);
            if (mResultStr.has("list")) {
                data = JsonParser.parseObject(mResultStr.getString("list"), TargetSentenceBean.class);
                // If object binding produced an empty list, the inner "list" is parsed directly as
                // a TargetSentenceListBean array. A null list makes size() throw, which leaves
                // data bound but without a list.
                if (data.getList().size() == 0) {
                    JSONObject mListStr = new JSONObject(mResultStr.getString("list"));
                    if (mListStr.has("list")) {
                        List<TargetSentenceListBean> targetSentenceListBeans = JsonParser.parseList(mListStr.getString("list"), TargetSentenceListBean.class);
                        data.setList(targetSentenceListBeans);
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.d(JsonParseUtil.class.getSimpleName(), "getHwTargetSen——>e=" + e.toString());

        }
        return data;
    }


    /**
     * 解析作业段落
     */
    public static ArrayList<ParagraphSentenceBean> parseParagraphList(String result) {
        ArrayList<ParagraphSentenceBean> mArris = new ArrayList<>();
        try {
            JSONObject mResultDataStr = new JSONObject(result);
            String mListString = "";
            // Both "list" and "text" can carry the paragraph payload. Because "text" is read
            // second, it wins when both keys are present.
            if (mResultDataStr.has("list")) {
                mListString = mResultDataStr.getString("list");
            }
            if (mResultDataStr.has("text")) {
                mListString = mResultDataStr.getString("text");
            }
            // With neither key present, or with an empty value, the method returns an empty list
            // without parsing.
            if (mListString != null && !mListString.equals("")) {
                ParagraphListBean mListData = JsonParser.parseObject(mListString, ParagraphListBean.class);
                // Each para_rel element is cast to String[], and each array holds the sentence ids
                // of one paragraph in reading order. If the elements are not String[], the cast
                // throws and the whole result becomes empty.
                ArrayList para_rel = mListData.getPara_rel();
                ArrayList<ParagraphSentenceBean> sentence = mListData.getSentence();
                for (int i = 0; i < para_rel.size(); i++) {
                    String mParaRel[] = (String[]) para_rel.get(i);
                    StringBuilder mTempString = new StringBuilder();//临时字符串--文本
                    StringBuilder mTempRealText = new StringBuilder();//临时字符串--real_txt
                    StringBuilder mIdsTextBuilder = new StringBuilder();//临时字符串--id
                    StringBuilder mTranslationBuilder = new StringBuilder();//临时字符串--翻译
                    ParagraphSentenceBean mSentenceEntity = new ParagraphSentenceBean();
                    //遍历每条中的句子进行文字合并
                    for (int j = 0; j < mParaRel.length; j++) {
                        String mParaRelItem = mParaRel[j];
                        // Every id is matched by a linear scan over all sentences. If a sentence
                        // id appears twice, its text is appended twice.
                        for (int k = 0; k < sentence.size(); k++) {
                            ParagraphSentenceBean mSentenceItem = sentence.get(k);
                            if (mParaRelItem.equals(mSentenceItem.getId())) {
                                mTempString.append(mSentenceItem.getText());
                                if (StringUtils.isNotEmpty(mSentenceItem.getTranslation())) {
                                    mTranslationBuilder.append(mSentenceItem.getTranslation());
                                }
                                // real_txt is trimmed and followed by one space, so the merged
                                // value ends with a trailing space. Sentences with real_txt "Hi."
                                // and "Bye." give "Hi. Bye. ".
                                mTempRealText.append(mSentenceItem.getReal_txt().trim() + " ");
                                //段落的第一句作为这段的entity，并使用它的id
                                if (j == 0) {
                                    mIdsTextBuilder.append(mSentenceItem.getId());
                                    mSentenceEntity = mSentenceItem;

                                }
                                //如果是最后一个元素，则保存这段的entity
                                if (j == mParaRel.length - 1) {
                                    mSentenceEntity.setId(mIdsTextBuilder.toString());
                                    mSentenceEntity.setText(mTempString.toString());
                                    mSentenceEntity.setTranslation(mTranslationBuilder.toString());
                                    mSentenceEntity.setReal_txt(mTempRealText.toString());
                                    mArris.add(mSentenceEntity);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // An exception throws away every paragraph already built and returns an empty list.
            mArris = new ArrayList<>();
            LogUtils.d(JsonParseUtil.class.getSimpleName(), "getParagraphData——>e=" + e.toString());
        }
        return mArris;
    }


    /**
     * 解析作业联词成句的result
     */
    public static ArrayList<HwConSubmitEntity> parseLianciConResult(Context context, String result) {
        // The Context parameter is not used. The result is empty when "ans" or "answers" is
        // missing.
        ArrayList<HwConSubmitEntity> mResultItem = new ArrayList<>();
        try {
            JSONObject mResultStr = new JSONObject(result);
            if (mResultStr.has("ans")) {
                String answerData = mResultStr.getString("ans");
                // "ans" is read as text and re-parsed, so its inner "answers" array is reached
                // through a second JSONObject.
                JSONObject mAnswerStr = new JSONObject(answerData);
                if (mAnswerStr.has("answers")) {
                    ArrayList<ResultConEntity> mResultArris = new ArrayList<>();
                    mResultArris = JsonParser.parseList(mAnswerStr.getString("answers"), ResultConEntity.class);
                    // Only the first answer's ans list is returned. An empty answers array makes
                    // get(0) throw, and the catch returns an empty list.
                    mResultItem = mResultArris.get(0).getAns();
                }
            }
        } catch (Exception e) {
            mResultItem = new ArrayList<>();
            LogUtils.d(JsonParseUtil.class.getSimpleName(), "getHwLianciParseConResult——>e=" + e.toString());
        }
        return mResultItem;
    }


    /**
     * 解析作业单词屋版Data
     */
    public static List<HwGrammarWordListBean> parseHwGrammarWordList(String result) {
        List<HwGrammarWordListBean> list = new ArrayList<>();
        try {
            JSONObject mGrammarStr = new JSONObject(result);
            if (mGrammarStr.has("list")) {
                list = JsonParser.parseList(mGrammarStr.getString("list"), HwGrammarWordListBean.class);
                // For each word item, every option in other is marked true if it matches any
                // answer. A match means r_text equals real_text ignoring case, or the ids are
                // equal after trimming. Option r_text "Apple" matches answer real_text "apple".
                for (int i = 0; i < list.size(); i++) {
                    HwGrammarWordListBean mGrammarItem = list.get(i);
                    List<HwGrammarWordOtherBean> other = mGrammarItem.getOther();
                    List<HwGrammarWordAnswerBean> mAnswerArris = mGrammarItem.getAnswer();
                    for (HwGrammarWordOtherBean mOtherItem : other) {
                        for (HwGrammarWordAnswerBean mAnswerAris : mAnswerArris) {
                            if (mOtherItem.getR_text().equalsIgnoreCase(mAnswerAris.getReal_text()) || mOtherItem.getId().trim().equals(mAnswerAris.getId().trim())) {
                                // Options are only ever set to true here, never reset to false, so
                                // whatever the binding left in place stays for options that match
                                // nothing.
                                mOtherItem.setTrue(true);
                            }
                        }
                    }
                    mGrammarItem.setOther(other);
                }
            }
        } catch (Exception e) {
            // Any failure returns null, not an empty list. A null other, answer, r_text or id
            // inside any item triggers this.
            list = null;
            LogUtils.d(JsonParseUtil.class.getSimpleName(), "getHwGrammarWordData——>e=" + e.toString());
        }
        return list;
    }


    /**
     * 朗读题 模式1
     */
    public static ArrayList<HwReadSentenceOneEntity> parseReadSentenceOne(String result) {
        ArrayList<HwReadSentenceOneEntity> mResultArris = new ArrayList<>();
        // Null or empty input returns an empty list at once, without logging.
        if (result == null || "".equals(result)) {
            return mResultArris;
        }
        try {
            JSONObject mResultStr = new JSONObject(result);
            if (mResultStr.has("list")) {
                mResultArris = JsonParser.parseList(mResultStr.getString("list"), HwReadSentenceOneEntity.class);

            }
            if (mResultArris != null && !mResultArris.isEmpty()) {
                for (HwReadSentenceOneEntity item : mResultArris) {
                    // Each item's text is filled from the option whose key equals its answer. If
                    // several options share that key, the last one wins. A null answer with a
                    // non-empty option list throws, and the catch empties the whole result.
                    String mAnswerKey = item.getAnswer();
                    ArrayList<HwReadSentenceItemOneEntity> mItemList = item.getItem();
                    if (mItemList != null && !mItemList.isEmpty()) {
                        for (HwReadSentenceItemOneEntity mItemData : mItemList) {
                            if (mAnswerKey.equals(mItemData.getKey())) {
                                item.setText(mItemData.getText());
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            mResultArris = new ArrayList<>();
            LogUtils.d(JsonParseUtil.class.getSimpleName(), "getReadSentenceOneStr——>e=" + e.toString());
        }

        return mResultArris;
    }

    /**
     * 解析作业语法精讲问词汇闯关题3的mData
     */
    public static HwGrammarAskWord3DataBean parseGrammarAskWord3(String result) {
        // Starts as an empty bean, so a missing "list" key still gives a non-null result, while a
        // parse failure returns null.
        HwGrammarAskWord3DataBean mResult = new HwGrammarAskWord3DataBean();
        try {
            JSONObject mDataStr = new JSONObject(result);
            if (mDataStr.has("list")) {
                mResult = JsonParser.parseObject(mDataStr.getString("list"), HwGrammarAskWord3DataBean.class);
            }
        } catch (Exception e) {
            mResult = null;
            LogUtils.d(JsonParseUtil.class.getSimpleName(), "getHwGrammarAskWord3Data——>e=" + e.toString());
        }
        return mResult;
    }


    /**
     * 朗读题 题型2
     */
    public static ArrayList<HwReadSentenceTwoEntity> parseReadSentenceTwo(String result) {
        ArrayList<HwReadSentenceTwoEntity> mResultArris = new ArrayList<>();
        if (result == null || "".equals(result)) {
            return mResultArris;
        }
        // Both counts default to "" and are set only when their keys are present.
        String stressNum = "";
        String toneNum = "";
        try {
            JSONObject mResultStr = new JSONObject(result);
            if (mResultStr.has("list")) {
                mResultArris = JsonParser.parseList(mResultStr.getString("list"), HwReadSentenceTwoEntity.class);
            }
            if (mResultStr.has("stress_num")) {
                stressNum = mResultStr.getString("stress_num");
            }
            if (mResultStr.has("tone_num")) {
                toneNum = mResultStr.getString("tone_num");
            }
        } catch (Exception e) {
            mResultArris = new ArrayList<>();
            LogUtils.d(JsonParseUtil.class.getSimpleName(), "getReadSentenceTwoStr——>e=" + e.toString());
        }
        //重音和语调数量记在第一项上
        if (mResultArris != null && !mResultArris.isEmpty()) {
            mResultArris.get(0).setStress_num(stressNum);
            mResultArris.get(0).setTone_num(toneNum);
        }
        return mResultArris;
    }


    /**
     * 解析h5的Path
     */
    public static String parseH5Path(String result) {
        // Only JSONException is caught here, so any other runtime exception from this block
        // reaches the caller. A missing "url" key gives "".
        String mResult = "";
        try {
            JSONObject h5Path = new JSONObject(result);
            if (h5Path.has("url")) {
                mResult = h5Path.getString("url");
            }
        } catch (JSONException e) {
            LogUtils.d(JsonParseUtil.class.getSimpleName(), "getH5Path——>e=" + e.toString());
        }
        return mResult;
    }


    /**
     * 获取课文示读音频 path
     */
    public static String parseTutorReadTextAudioPath(String result) {
        // The path is nested as text.audio, and "" is returned when either level is missing. As in
        // parseH5Path, only JSONException is caught.
        String mAudioPath = "";
        try {
            JSONObject h5Path = new JSONObject(result);
            if (h5Path.has("text")) {
                JSONObject mTextStr = new JSONObject(h5Path.getString("text"));
                if (mTextStr.has("audio")) {
                    mAudioPath = mTextStr.getString("audio");
                }
            }
        } catch (JSONException e) {
            LogUtils.d(JsonParseUtil.class.getSimpleName(), "getTutorReadTextAudioPath——>e=" + e.toString());
        }
        return mAudioPath;
    }


    /**
     * 解析接口调用成功返回data字节串
     */
    public static String parseData(String result) {
        // Through getString, a "data" value that is an object or array comes back as its JSON
        // text, ready to pass to the other parse methods here. A missing key or invalid JSON gives
        // "".
        String data = "";
        try {
            JSONObject jsonObj = new JSONObject(result);
            if (jsonObj.has("data")) {
                data = jsonObj.getString("data");
            }
        } catch (Exception e) {
            LogUtils.d(JsonParseUtil.class.getSimpleName(), "getData——>e=" + e.toString());
        }
        return data;
    }

    /**
     * 解析返回的status是否为"1"
     */
    public static boolean parseStatus(String result) {
        // True only when "status" reads as the text "1". getString coerces a numeric 1 to "1", so
        // that counts too, while "0", a missing key or invalid JSON give false.
        boolean status = false;
        try {
            JSONObject jsonObj = new JSONObject(result);
            if (jsonObj.has("status")) {
                String temp = jsonObj.getString("status");
                if ("1".equals(temp)) {
                    status = true;
                }
            }
        } catch (Exception e) {
            LogUtils.d(JsonParseUtil.class.getSimpleName(), "getStatus——>e=" + e.toString());
        }
        return status;
    }


    /**
     * 解析未完全转化的result
     */
    public static List<WordsBean> parseNotCompleteWords(String result) {
        List<WordsBean> list = new ArrayList<>();
        try {
            // A null result makes toString() throw, and the catch returns an empty list.
            list = JsonParser.parseList(result.toString(), WordsBean.class);
        } catch (Exception e) {
            list = new ArrayList<>();
            LogUtils.d(JsonParseUtil.class.getSimpleName(), "getNotComplete——>e=" + e.toString());
        }
        return list;
    }


    /**
     * 解析作业提交的result   方法解析接口调用成功返回的data字节串
     */
    public static HwSubmitResultBean parseHwSubmitResult(String result) {
        HwSubmitResultBean hwSubmitResult = new HwSubmitResultBean();
        try {
            // Whatever parseObject returns is passed straight back; only a thrown exception
            // restores a fresh bean.
            hwSubmitResult = JsonParser.parseObject(result, HwSubmitResultBean.class);
        } catch (Exception e) {
            hwSubmitResult = new HwSubmitResultBean();
            LogUtils.d(JsonParseUtil.class.getSimpleName(), "getHwSubmitResult——>e=" + e.toString());
        }
        return hwSubmitResult;
    }


    /**
     * 解析作业html数据
     */
    public static HwHtmlBean parseHwHtmlBean(String result) {
        HwHtmlBean hwHtmlBean = new HwHtmlBean();
        try {
            // Null or empty input skips parsing and returns the default bean.
            if (result != null && !"".equals(result)) {
                hwHtmlBean = JsonParser.parseObject(result, HwHtmlBean.class);
            }
        } catch (Exception e) {
            LogUtils.d(JsonParseUtil.class.getSimpleName(), "getHwHtmlBeanResult——>e=" + e.toString());
        }
        return hwHtmlBean;
    }

    //==========小课堂=============

    // 解析 地图 数据
    public static EkMapBean parseEkMapData(String result) {
        // Returns null on failure; callers must check it, as with the other parsers in this
        // section.
        EkMapBean ekMapBean = null;
        try {
            ekMapBean = JsonParser.parseObject(result, EkMapBean.class);
        } catch (Exception e) {
            LogUtils.d(JsonParseUtil.class.getSimpleName(), "getEkMapData——>e=" + e.toString());
        }
        return ekMapBean;
    }


    // 解析 练习页 数据
    public static List<WordsBean> parseEkMapExerciseData(String result) {
        // Stays null when "word_list" is absent as well as on failure, so null does not
        // distinguish the two cases.
        List<WordsBean> word_list = null;
        try {
            JSONObject mResultStr = new JSONObject(result);
            if (mResultStr.has("word_list")) {
                word_list = JsonParser.parseList(mResultStr.getString("word_list"), WordsBean.class);
            }
        } catch (Exception e) {
            LogUtils.d(JsonParseUtil.class.getSimpleName(), "getEkMapExerciseData——>e=" + e.toString());
        }
        return word_list;
    }

    // 解析 精选课本 数据
    public static EkSelectBookBean parseEkMapBookData(String result) {
        // Whole-string binding with null on failure.
        EkSelectBookBean ekSelectBookBean = null;
        try {
            ekSelectBookBean = JsonParser.parseObject(result, EkSelectBookBean.class);
        } catch (Exception e) {
            LogUtils.d(JsonParseUtil.class.getSimpleName(), "getEkMapBookData——>e=" + e.toString());
        }
        return ekSelectBookBean;
    }

    // 解析 小课堂主页 数据
    public static EkMainEntity parseEkMainData(String result) {
        // Whole-string binding; null on failure.
        EkMainEntity ekMainData = null;
        try {
            ekMainData = JsonParser.parseObject(result, EkMainEntity.class);
        } catch (Exception e) {
            LogUtils.d(JsonParseUtil.class.getSimpleName(), "getEkMainkData——>e=" + e.toString());
        }
        return ekMainData;
    }

    // 解析 任务列表 数据
    public static EkTaskListEntity parseEkTaskData(String result) {
        // Same null-on-failure rule as the other parsers in this section.
        EkTaskListEntity ekTaskListEntity = null;
        try {
            ekTaskListEntity = JsonParser.parseObject(result, EkTaskListEntity.class);
        } catch (Exception e) {
            LogUtils.d(JsonParseUtil.class.getSimpleName(), "getEkTaskData——>e=" + e.toString());
        }
        return ekTaskListEntity;
    }



    /** The pop-up windows of the study center (parseWindowsList). */
    public static List<CommonWindowEntity> parseWindowList(String result) {
        // Delegates unchanged, so an empty array or a failure still yields null.
        return parseWindowsList(result);
    }

    /** The submitted exam's report page (its html and state), or null when the answer is no such page. */
    public static ExamH5Entity parseExamResult(String result) {
        // A pre-check returns null when the string is not JSON or has neither "html" nor
        // "base_info". {"status":"1"} gives null, while {"html":"..."} goes on to parseExamH5,
        // which parses the string again.
        try {
            JSONObject json = new JSONObject(result);
            if (!json.has("html") && !json.has("base_info")) {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
        return parseExamH5(result);
    }

    /**
     * Delegates to parseTutorReadTextAudioPath, so it returns "" when text or audio is missing.
     */
    public static String parseTutorReadAudioPath(String result) {
        return parseTutorReadTextAudioPath(result);
    }
}
