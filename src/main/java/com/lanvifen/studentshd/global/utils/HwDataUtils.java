/*
 * Turns homework JSON strings into entity objects that the exercise and answer-analysis screens
 * can use. mapCodeToType and mapCodeToGroup turn a code string into an integer, and parseHwByType
 * and parseOuterAnalysisByType use such an integer to pick a parser. Most answer parsers read an
 * "ans" part (student answers, hw_id, hw_cnt_id) and a "cnt" part (exercise content). They match
 * the two by id and flatten the result into a list of AnswerAnalysisAnsEnitity held by an
 * OuterAnalysisEntity. There are no static fields, so calls share no state. Each method catches
 * its own failures and returns null, an empty list or a partly filled result, depending on the
 * method.
 */
package com.lanvifen.studentshd.global.utils;

import com.lanvifen.dataparser.json.JsonParser;
import com.lanvifen.studentshd.oraltraining.entity.FunnyDubbingTextEntity;
import com.lanvifen.studentshd.studycenter.entity.AnswerAnalysisAnsEnitity;
import com.lanvifen.studentshd.studycenter.entity.AnswerAnalysisEnitity;
import com.lanvifen.studentshd.studycenter.entity.AnswerAnalysisRoot;
import com.lanvifen.studentshd.studycenter.entity.CommonHwEntity;
import com.lanvifen.studentshd.studycenter.entity.HwAPPOralAnswerQuestionAskEntity;
import com.lanvifen.studentshd.studycenter.entity.HwAPPOralAnswerQuestionSubmitEntity;
import com.lanvifen.studentshd.studycenter.entity.HwFindBean;
import com.lanvifen.studentshd.studycenter.entity.HwFindListBean;
import com.lanvifen.studentshd.studycenter.entity.HwFindListListBean;
import com.lanvifen.studentshd.studycenter.entity.HwFindListTextBean;
import com.lanvifen.studentshd.studycenter.entity.HwFindSubmitBean;
import com.lanvifen.studentshd.studycenter.entity.HwFinishSubmitEntity;
import com.lanvifen.studentshd.studycenter.entity.HwGrammarAskWord3DataBean;
import com.lanvifen.studentshd.studycenter.entity.HwGrammarWordAnswerBean;
import com.lanvifen.studentshd.studycenter.entity.HwGrammarWordListBean;
import com.lanvifen.studentshd.studycenter.entity.HwGrammarWordOtherBean;
import com.lanvifen.studentshd.studycenter.entity.HwOralAnswerQuestionAskEntity;
import com.lanvifen.studentshd.studycenter.entity.HwOralAnswerQuestionEntity;
import com.lanvifen.studentshd.studycenter.entity.HwOralAnswerQuestionSubmitEntity;
import com.lanvifen.studentshd.studycenter.entity.HwParegraphAnswerBean;
import com.lanvifen.studentshd.studycenter.entity.HwParegraphSubmitBean;
import com.lanvifen.studentshd.studycenter.entity.HwParseAnsBean;
import com.lanvifen.studentshd.studycenter.entity.HwReadEntity;
import com.lanvifen.studentshd.studycenter.entity.HwReadSentenceBean;
import com.lanvifen.studentshd.studycenter.entity.HwReadSentenceItemOneEntity;
import com.lanvifen.studentshd.studycenter.entity.HwReadSentenceOneEntity;
import com.lanvifen.studentshd.studycenter.entity.HwReadSentenceTwoEntity;
import com.lanvifen.studentshd.studycenter.entity.HwSpeakBean;
import com.lanvifen.studentshd.studycenter.entity.HwSpeakListBean;
import com.lanvifen.studentshd.studycenter.entity.HwSpeakQuestonBean;
import com.lanvifen.studentshd.studycenter.entity.HwSpeakTitleBean;
import com.lanvifen.studentshd.studycenter.entity.HwSubData;
import com.lanvifen.studentshd.studycenter.entity.HwTextSubmitBean;
import com.lanvifen.studentshd.studycenter.entity.HwWordBean;
import com.lanvifen.studentshd.studycenter.entity.MovieClipsEntity;
import com.lanvifen.studentshd.studycenter.entity.OuterAnalysisEntity;
import com.lanvifen.studentshd.studycenter.entity.ParagraphListBean;
import com.lanvifen.studentshd.studycenter.entity.ParagraphSentenceBean;
import com.lanvifen.studentshd.studycenter.entity.PhoneAlpAnswerEntity;
import com.lanvifen.studentshd.studycenter.entity.TargetSentenceBean;
import com.lanvifen.studentshd.studycenter.entity.TargetSentenceListBean;
import com.lanvifen.studentshd.studycenter.entity.TargetSentences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static parsing helpers. Several of them change the beans they parse in place before
 * returning them, so callers get back the objects that JsonParser built, with some fields filled
 * in.
 */
public class HwDataUtils {

    /**
     * Pairs a role name taken from the keys of the "roles" object with an audio resource id. An id
     * of 0 means not yet assigned; parseCommonHwEntities replaces it the first time the role
     * appears in a sentence.
     */
    static class RoleResource {
        private int resourceId;
        private String roleName;

        public RoleResource(int resourceId, String roleName) {
            this.resourceId = resourceId;
            this.roleName = roleName;
        }

        public String getRoleName() {
            return roleName;
        }

        public int getResourceId() {
            return resourceId;
        }

        /**
         * Only the resource id can change after construction; the role name stays the one found in
         * the "roles" keys.
         */
        public void setResourceId(int resourceId) {
            this.resourceId = resourceId;
        }
    }

    /**
     * Maps a code to a type number that the dispatchers below can switch on. The short and long
     * forms of a code map to the same value, for example "002" and "2020100320006" both give 102.
     * An unknown code gives -1, and a null code throws NullPointerException because Java's switch
     * on a String dereferences it. parseOuterAnalysisByType has no case for 114 or 105, so those
     * two types get null from it.
     */
    public static int mapCodeToType(String code) {
        switch (code) {
            // These two codes also appear in mapCodeToGroup, where they give 125 instead of 124.
            case "2020200025008":
            case "513":
                return 124;
            case "2020103020006":
            case "2020103120006":
            case "2020103220006":
            case "2020103320006":
            case "2020103420006":
            case "2020103520006":
            case "520":
            case "2020101020006":
            case "2020101120006":
            case "2020101220006":
            case "2020101320006":
            case "2020101420006":
            case "2020101520006":
            case "2020101620006":
            case "2020101720006":
            case "2020101820006":
            case "2020101920006":
                return 106;
            case "001":
            case "2020100020004":
                return 116;
            case "002":
            case "2020100020006":
            case "2020100120006":
            case "2020100220006":
            case "2020100320006":
            case "2020100420006":
            case "2020100520006":
            case "2020100620006":
            case "2020100720006":
            case "2020100820006":
            case "2020100920006":
            case "2020102020006":
            case "2020102120006":
            case "2020102220006":
            case "2020102320006":
            case "2020102420006":
            case "2020102520006":
                return 102;
            case "003":
            case "2020100020005":
            case "2020100120005":
            case "2020100220005":
            case "2020100320005":
            case "2020100420005":
            case "2020100520005":
                return 103;
            case "004":
            case "2020100024002":
                return 107;
            case "005":
            case "2020100010008":
                return 101;
            case "008":
            case "2020100020008":
                return 119;
            case "009":
            case "2020100020009":
                return 118;
            case "011":
            case "2020100021001":
                return 117;
            case "017":
            case "2020100024003":
                return 110;
            case "018":
            case "2020100024004":
                return 111;
            case "019":
            case "2020100024006":
                return 114;
            case "021":
            case "2020100024007":
                return 108;
            case "022":
            case "2020100024008":
                return 109;
            case "029":
            case "2020100025007":
                return 113;
            case "2020100024005":
                return 105;
            default:
                break;
        }
        // -1 matches no case in either dispatcher, so an unknown code always leads to null from
        // them.
        return -1;
    }

    /**
     * Separate code-to-group mapping. Its long codes differ from the type codes at the fifth digit
     * ("20203…" instead of "20201…"), so for example "2020300220005" gives 115 here but -1 from
     * mapCodeToType. The short codes "002" and "003" give 112 and 115 here, not 102 and 103.
     */
    public static int mapCodeToGroup(String code) {
        switch (code) {
            case "2020200025008":
            case "513":
                return 125;
            case "002":
            case "2020300020006":
            case "2020300120006":
            case "2020300220006":
            case "2020300320006":
                return 112;
            case "003":
            case "2020300020005":
            case "2020300120005":
            case "2020300220005":
            case "2020300320005":
            case "2020300420005":
            case "2020300520005":
                return 115;
            default:
                break;
        }
        return -1;
    }

    /**
     * Picks the content parser for the exercise list: 101 reads a "word_list", and 41, 103, 113
     * and 115 read a dialogue-style "text" object. Any other type returns null, so callers must
     * handle null both here and for a parse failure.
     */
    public static List<CommonHwEntity> parseHwByType(String cnt, int type) {
        switch (type) {
            case 101:
                return parseWordListEntities(cnt);
            case 41:
            case 103:
            case 113:
            case 115:
                return parseCommonHwEntities(cnt);
            default:
                return null;
        }
    }

    /**
     * Picks the answer-analysis parser for a type. Every branch can also return null on bad input,
     * so a non-null result is never guaranteed. Types 40, 500 and 600 are not produced by the
     * mappings above but share the read-sentence parser with 124.
     */
    public static OuterAnalysisEntity parseOuterAnalysisByType(String comment, int type) {
        switch (type) {
            case 40:
            case 124:
            case 500:
            case 600:
                return HwDataUtils.parseReadSentenceAnswers(comment);
            case 113:
                return HwDataUtils.parseAnswerLists(comment, type);
            case 101:
                return HwDataUtils.parseFinishSubmitAnswers(comment);
            case 102:
            case 103:
                return HwDataUtils.parseReadAnswers(comment);
            case 106:
                return HwDataUtils.parseParagraphAnswers(comment);
            case 107:
            case 108:
            case 109:
            case 110:
            case 111:
                return HwDataUtils.parseAnswerAnalysisRoot(comment);
            case 116:
                return HwDataUtils.parseFindAnswers(comment, type);
            case 117:
            case 118:
                return HwDataUtils.parseSpeakAnswers(comment);
            case 119:
                return HwDataUtils.parseTargetSentenceAnswers(comment);
            default:
                return null;
        }
    }

    /**
     * Returns null for null input, when "ans" is missing, or when anything throws. The "ans" value
     * is read as a string and parsed again as a JSON object, so a malformed value ends in null
     * instead of an exception.
     */
    public static PhoneAlpAnswerEntity parsePhoneAlpAnswer(String cmt) {
        if (cmt == null) {
            return null;
        }
        PhoneAlpAnswerEntity answerEntity = null;
        try {
            JSONObject json = new JSONObject(cmt);
            if (json.has("ans")) {
                JSONObject result = new JSONObject(json.getString("ans"));
                // Building a JSONObject first means invalid JSON fails inside this try block. Only
                // the re-serialized object text reaches the bean parser.
                answerEntity = JsonParser.parseObject(result.toString(), PhoneAlpAnswerEntity.class);
            }
        } catch (Exception e) {

        }
        return answerEntity;
    }

    /**
     * Builds one analysis row per sentence. Sentences come from cnt.article_info.sentence, and
     * student results come from the doubly nested ans.content.content. With no answers at all,
     * each sentence still gets a row with score "0" and no student audio. With answers, rows
     * follow the answer order, and each answer produces a row for every sentence sharing its id,
     * so answers without a matching sentence vanish.
     */
    private static OuterAnalysisEntity parseReadSentenceAnswers(String comment) {
        OuterAnalysisEntity oae = new OuterAnalysisEntity();
        List<HwTextSubmitBean> htsbs = null;
        String original_audio = "";
        List<HwReadSentenceBean> hrbs = null;
        ArrayList<AnswerAnalysisAnsEnitity> aaaes = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(comment);
            if (json.has("ans")) {
                String ans = json.getString("ans");
                // Only when EmptyUtils reports a non-empty "ans" is it parsed. Otherwise htsbs
                // stays null and the zero-score branch below is used.
                if (!EmptyUtils.isEmpty(ans)) {
                    JSONObject ajson = new JSONObject(ans);
                    if (ajson.has("content")) {
                        JSONObject cajson = new JSONObject(ajson.getString("content"));
                        if (cajson.has("content")) {
                            htsbs = JsonParser.parseList(cajson.getString("content"), HwTextSubmitBean.class);
                        }
                    }
                }
            }
            // "cnt" is read even when "ans" was absent, because the sentence timings and the
            // article audio come only from here.
            if (json.has("cnt")) {
                JSONObject cntjson = new JSONObject(json.getString("cnt"));
                if (cntjson.has("article_info")) {
                    JSONObject cjson = new JSONObject(cntjson.getString("article_info"));
                    // getString is called without a has check, so a missing "audio" key throws
                    // JSONException, which makes the whole method return null.
                    original_audio = cjson.getString("audio");
                    if (cjson.has("sentence")) {
                        hrbs = JsonParser.parseList(cjson.getString("sentence"), HwReadSentenceBean.class);
                    }
                }
            }
            // With no content sentences there is nothing to align answers to, so the result is
            // null even if answers exist.
            if (hrbs == null || hrbs.isEmpty()) {
                return null;
            }
            // No submitted answers: every sentence is listed with score "0" and no student audio,
            // so the sentence rows still appear.
            if (htsbs == null) {
                for (HwReadSentenceBean hrb : hrbs) {
                    AnswerAnalysisAnsEnitity aaae = new AnswerAnalysisAnsEnitity();
                    aaae.setId(hrb.getId());
                    // Concatenation with "" turns each numeric timing into its decimal text,
                    // because the analysis entity stores these fields as strings.
                    aaae.setRecord_duration(hrb.getRecord_duration() + "");
                    aaae.setScore("0");
                    aaae.setText(hrb.getText());
                    aaae.setOriginal_audio(original_audio);
                    aaae.setStart(hrb.getStart() + "");
                    aaae.setDuration(hrb.getDuration() + "");
                    aaaes.add(aaae);
                }
            } else {
                for (HwTextSubmitBean htsb : htsbs) {
                    for (HwReadSentenceBean hrb : hrbs) {
                        // A null answer id throws NullPointerException here, which the catch turns
                        // into a null result.
                        if (htsb.getId().equals(hrb.getId())) {
                            AnswerAnalysisAnsEnitity aaae = new AnswerAnalysisAnsEnitity();
                            aaae.setId(htsb.getId());
                            aaae.setAudio(htsb.getAudio());
                            aaae.setRecord_duration(hrb.getRecord_duration() + "");
                            aaae.setScore(htsb.getScore());
                            aaae.setText(htsb.getText());
                            aaae.setOriginal_audio(original_audio);
                            aaae.setStart(hrb.getStart() + "");
                            aaae.setDuration(hrb.getDuration() + "");
                            aaaes.add(aaae);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, including a missing audio key or a null id, is logged and gives null
            // instead of an empty analysis.
            LogUtils.error("HwDataUtils", "解析错误——>" + e.toString());
            return null;
        }
        oae.setLists(aaaes);
        return oae;
    }

    /**
     * Used for types 107 to 111. Unlike the other parsers, "ans" must be an actual JSON object
     * (getJSONObject), not a string holding JSON. hw_id and hw_cnt_id are copied first, then the
     * same value is bound to AnswerAnalysisRoot. Each answer's inner "ans" list is flattened into
     * one list, labelled by the position of its parent answer. This method never returns null: on
     * failure it returns the entity with an empty list.
     */
    private static OuterAnalysisEntity parseAnswerAnalysisRoot(String comment) {
        OuterAnalysisEntity oae = new OuterAnalysisEntity();
        ArrayList<AnswerAnalysisAnsEnitity> aaaes = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(comment);
            if (json.has("ans")) {
                LogUtils.error("HwDataUtils", "result===2===>");
                JSONObject jsonObject = json.getJSONObject("ans");
                if (jsonObject.has("hw_id")) {
                    String hw_id = jsonObject.getString("hw_id");
                    oae.setHid(hw_id);
                }
                if (jsonObject.has("hw_cnt_id")) {
                    String hw_cnt_id = jsonObject.getString("hw_cnt_id");
                    oae.setHwcid(hw_cnt_id);
                }
                // The same "ans" value is parsed a second time, now into beans. The ids read above
                // came from the raw JSON, but each row's hw_id comes from the bean.
                AnswerAnalysisRoot aar = JsonParser.parseObject(json.getString("ans"), AnswerAnalysisRoot.class);
                if (aar != null) {
                    LogUtils.error("HwDataUtils", "result====4==>");
                    List<AnswerAnalysisEnitity> aaes = aar.getAnswers();
                    if (aaes != null && !aaes.isEmpty()) {
                        for (int i = 0; i < aaes.size(); i++) {
                            List<AnswerAnalysisAnsEnitity> ans = aaes.get(i).getAns();
                            if (ans != null && !ans.isEmpty()) {
                                for (AnswerAnalysisAnsEnitity aaae : ans) {
                                    // Addition runs left to right, so i + 1 is computed as an int
                                    // before "." is appended. For i = 2 the label is "3."; writing
                                    // "." first would produce ".21" instead.
                                    aaae.setItemId(i + 1 + ".");
                                    aaae.setHw_id(aar.getHw_id());
                                    // The parsed entries are reused and changed in place, not
                                    // copied, so the root bean and this list share the same
                                    // objects.
                                    aaaes.add(aaae);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Rows added before the failure are dropped, but hid and hwcid may already be set on
            // the returned entity.
            aaaes = new ArrayList<AnswerAnalysisAnsEnitity>();
        }
        oae.setLists(aaaes);
        return oae;
    }

    /**
     * Used for type 106. Paragraph answers from ans.answers are paired by position, not by id,
     * with the merged paragraphs from parseParagraphSentences. Each row takes audio and score from
     * the first entry of that paragraph's answer list. Text, timing, original audio and id come
     * from the merged paragraph bean.
     */
    private static OuterAnalysisEntity parseParagraphAnswers(String comment) {
        OuterAnalysisEntity caae = new OuterAnalysisEntity();
        List<HwParegraphSubmitBean> hpsbs = new ArrayList<>();
        List<ParagraphSentenceBean> psbs = new ArrayList<>();
        ArrayList<AnswerAnalysisAnsEnitity> aaaes = new ArrayList<AnswerAnalysisAnsEnitity>();
        try {
            JSONObject json = new JSONObject(comment);
            if (json.has("ans")) {
                JSONObject ajson = new JSONObject(json.getString("ans"));
                if (ajson.has("answers")) {
                    hpsbs = JsonParser.parseList(ajson.getString("answers"), HwParegraphSubmitBean.class);
                }
                if (ajson.has("hw_id")) {
                    String hw_id = ajson.getString("hw_id");
                    caae.setHid(hw_id);
                }
                if (ajson.has("hw_cnt_id")) {
                    String hw_cnt_id = ajson.getString("hw_cnt_id");
                    caae.setHwcid(hw_cnt_id);
                }
            }
            if (json.has("cnt")) {
                // parseParagraphSentences returns an empty list on its own failures, so bad
                // content leads to an empty list here, not to null.
                psbs = parseParagraphSentences(json.getString("cnt"));
            }
            // Rows are built only when both lists are non-empty and the same length, because row i
            // pairs answer i with paragraph i. For example, 3 answers and 3 paragraphs give 3
            // rows, while 3 answers and 2 paragraphs give an empty list with hid and hwcid still
            // set.
            if (hpsbs.size() > 0 && psbs.size() > 0 && hpsbs.size() == psbs.size()) {
                for (int i = 0; i < hpsbs.size(); i++) {
                    List<HwParegraphAnswerBean> hpabs = hpsbs.get(i).getAns();
                    AnswerAnalysisAnsEnitity aaae = new AnswerAnalysisAnsEnitity();
                    // get(0) throws on a paragraph whose answer list is empty, and the catch then
                    // returns null for the whole analysis.
                    aaae.setAudio(hpabs.get(0).getAudio());
                    aaae.setScore(hpabs.get(0).getScore() + "");
                    aaae.setText(psbs.get(i).getReal_txt());
                    aaae.setDuration(psbs.get(i).getP_duration() + "");
                    aaae.setRecord_duration(psbs.get(i).getP_record_duration() + "");
                    aaae.setOriginal_audio(psbs.get(i).getAudio());
                    aaae.setStart(psbs.get(i).getP_start() + "");
                    aaae.setId(psbs.get(i).getId());
                    aaaes.add(aaae);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        caae.setLists(aaaes);
        return caae;
    }

    /**
     * Merges sentences into paragraphs using cnt.list. para_rel holds one array of sentence ids
     * per paragraph, and sentence holds the sentence beans. For ids ["s1","s2"], where s1 has text
     * "Hi." and real_txt " Hi. " and s2 has "Bye." and "Bye.", the result has text "Hi.Bye.",
     * real_txt "Hi. Bye. " and id "s1". Any exception, such as a null para_rel or real_txt, gives
     * an empty list.
     */
    public static ArrayList<ParagraphSentenceBean> parseParagraphSentences(String comment) {
        ArrayList<ParagraphSentenceBean> psbs = new ArrayList<ParagraphSentenceBean>();
        try {
            JSONObject json = new JSONObject(comment);
            if (json.has("list")) {
                ParagraphListBean plb = JsonParser.parseObject(json.getString("list"), ParagraphListBean.class);
                ArrayList<String[]> para_rel = plb.getPara_rel();
                // para_rel.size() runs before the loop, so a missing para_rel throws here and the
                // whole result becomes an empty list.
                LogUtils.error("HwDataUtils", "para_rel.size========》" + para_rel.size());
                ArrayList<ParagraphSentenceBean> psbs_te = plb.getSentence();
                for (int i = 0; i < para_rel.size(); i++) {
                    String[] per = para_rel.get(i);
                    StringBuilder stringBuilder = new StringBuilder();
                    StringBuilder stringBuilder2 = new StringBuilder();
                    StringBuilder stringBuilder3 = new StringBuilder();
                    ParagraphSentenceBean psb = new ParagraphSentenceBean();
                    // merge the sentences of one paragraph into the bean of its first sentence
                    for (int j = 0; j < per.length; j++) {
                        String per3 = per[j];
                        for (int k = 0; k < psbs_te.size(); k++) {
                            // Each id is searched in the whole sentence list. A duplicated
                            // sentence id is therefore appended once per copy.
                            ParagraphSentenceBean psb2_te = psbs_te.get(k);
                            if (per3.equals(psb2_te.getId())) {
                                stringBuilder.append(psb2_te.getText());
                                // Real text is trimmed and followed by one space, so the merged
                                // real_txt always ends with a space. The display text is
                                // concatenated with no separator.
                                stringBuilder2.append(psb2_te.getReal_txt().trim() + " ");
                                if (j == 0) {
                                    stringBuilder3.append(psb2_te.getId());
                                    // The first sentence's own bean becomes the paragraph bean and
                                    // is changed in place, so its audio and p_start, p_duration
                                    // and p_record_duration values describe the whole paragraph in
                                    // parseParagraphAnswers.
                                    psb = psb2_te;
                                }
                                // The paragraph is added only inside a match on its last id. A
                                // paragraph whose last id matches no sentence is left out, which
                                // shifts the positional pairing in parseParagraphAnswers.
                                if (j == per.length - 1) {
                                    psb.setId(stringBuilder3.toString());
                                    psb.setText(stringBuilder.toString());
                                    psb.setReal_txt(stringBuilder2.toString());
                                    psbs.add(psb);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            psbs = new ArrayList<ParagraphSentenceBean>();
        }
        return psbs;
    }

    /**
     * Used for type 119. Answer groups from "ans" are matched to list items from cnt.list by id,
     * then each submitted sentence is matched to that item's sentences by id. Original audio comes
     * from the item, while timing and translation come from the sentence. A missing "ans" or "cnt"
     * leaves a null that throws later, so the method returns null.
     */
    private static OuterAnalysisEntity parseTargetSentenceAnswers(String comment) {
        OuterAnalysisEntity oae = new OuterAnalysisEntity();
        List<HwSubData> htssbs = null;
        List<TargetSentenceListBean> tslbs = null;
        ArrayList<AnswerAnalysisAnsEnitity> aaaes = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(comment);
            if (json.has("ans")) {
                HwParseAnsBean hpab = JsonParser.parseObject(json.getString("ans"), HwParseAnsBean.class);
                htssbs = hpab.getAnswers();
                // "ans" is read both as a bean (for the answers) and as a raw JSONObject (for the
                // two ids). getJSONObject requires it to be an object, not a string holding JSON.
                JSONObject jsonObject = json.getJSONObject("ans");
                if (jsonObject.has("hw_id")) {
                    String hw_id = jsonObject.getString("hw_id");
                    oae.setHid(hw_id);
                }
                if (jsonObject.has("hw_cnt_id")) {
                    String hw_cnt_id = jsonObject.getString("hw_cnt_id");
                    oae.setHwcid(hw_cnt_id);
                }
            }
            TargetSentenceBean tsb = null;
            if (json.has("cnt")) {
                tsb = parseTargetSentenceBean(json.getString("cnt"));
            }
            // tsb is null when "cnt" or its "list" is missing. The NullPointerException that
            // follows is caught and gives null.
            tslbs = tsb.getList();
            for (HwSubData htsd : htssbs) {
                for (TargetSentenceListBean tslb : tslbs) {
                    List<TargetSentences> tses = tslb.getSentence();
                    if (htsd.getId().equals(tslb.getId())) {
                        for (HwFindSubmitBean fsb : htsd.getAns()) {
                            for (TargetSentences ts : tses) {
                                if (fsb.getId().equals(ts.getId())) {
                                    AnswerAnalysisAnsEnitity aaae = new AnswerAnalysisAnsEnitity();
                                    aaae.setId(fsb.getId());
                                    aaae.setAudio(fsb.getAudio());
                                    aaae.setScore(fsb.getScore());
                                    aaae.setText(fsb.getText());
                                    aaae.setOriginal_audio(tslb.getAudio());
                                    aaae.setStart(ts.getStart() + "");
                                    aaae.setDuration(ts.getDuration() + "");
                                    aaae.setRecord_duration(ts.getRecord_duration() + "");
                                    aaae.setTranslation(ts.getTranslation());
                                    aaaes.add(aaae);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            return null;
        }
        oae.setLists(aaaes);
        return oae;
    }

    /**
     * Returns null when the input has no "list" key or anything fails; the exception is swallowed.
     */
    public static TargetSentenceBean parseTargetSentenceBean(String comment) {
        TargetSentenceBean tsbe = null;
        try {
            JSONObject json = new JSONObject(comment);
            if (json.has("list")) {
                tsbe = JsonParser.parseObject(json.getString("list"), TargetSentenceBean.class);
            }
        } catch (Exception e) {
        }
        return tsbe;
    }

    /**
     * Used for types 102 and 103. Answers come from ans.answers and sentences from cnt.text via
     * parseHwReadEntity, joined by id. Every row shares the article-level audio as its original
     * audio.
     */
    private static OuterAnalysisEntity parseReadAnswers(String comment) {
        OuterAnalysisEntity oae = new OuterAnalysisEntity();
        List<HwTextSubmitBean> htsbs = null;
        HwReadEntity he = null;
        ArrayList<AnswerAnalysisAnsEnitity> aaaes = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(comment);
            if (json.has("ans")) {
                JSONObject ajson = new JSONObject(json.getString("ans"));
                if (ajson.has("answers")) {
                    htsbs = JsonParser.parseList(ajson.getString("answers"), HwTextSubmitBean.class);
                }
                if (ajson.has("hw_id")) {
                    String hw_id = ajson.getString("hw_id");
                    oae.setHid(hw_id);
                }
                if (ajson.has("hw_cnt_id")) {
                    String hw_cnt_id = ajson.getString("hw_cnt_id");
                    oae.setHwcid(hw_cnt_id);
                }
            }
            if (json.has("cnt")) {
                he = parseHwReadEntity(json.getString("cnt"));
            }
            // Unlike parseReadSentenceAnswers there is no zero-score fallback: a null content
            // entity or null answer list throws, and the method returns null.
            List<HwReadSentenceBean> hrbs = he.getSentence();
            for (HwTextSubmitBean htsb : htsbs) {
                for (HwReadSentenceBean hrb : hrbs) {
                    if (htsb.getId().equals(hrb.getId())) {
                        AnswerAnalysisAnsEnitity aaae = new AnswerAnalysisAnsEnitity();
                        aaae.setId(htsb.getId());
                        aaae.setAudio(htsb.getAudio());
                        aaae.setRecord_duration(hrb.getRecord_duration() + "");
                        aaae.setScore(htsb.getScore());
                        aaae.setText(htsb.getText());
                        aaae.setOriginal_audio(he.getAudio());
                        aaae.setStart(hrb.getStart() + "");
                        aaae.setDuration(hrb.getDuration() + "");
                        aaaes.add(aaae);
                    }
                }
            }
        } catch (Exception e) {
            return null;
        }
        oae.setLists(aaaes);
        return oae;
    }

    /**
     * Binds the object under "text". It returns null when the key is missing, and logs the error
     * and returns null when parsing fails.
     */
    public static HwReadEntity parseHwReadEntity(String comment) {
        HwReadEntity hre = null;
        try {
            JSONObject json = new JSONObject(comment);
            if (json.has("text")) {
                hre = JsonParser.parseObject(json.getString("text"), HwReadEntity.class);
            }
        } catch (Exception e) {
            LogUtils.error("HwDataUtils", "解析异常-----------------------》" + e.toString());
            return null;
        }
        return hre;
    }

    /**
     * Used for type 101. Word answers from ans.answers are joined by id to the word_list under
     * "cnt". Original audio comes from the word, while audio, score and text come from the
     * student's answer. No start time is set because words have no position in an article.
     */
    private static OuterAnalysisEntity parseFinishSubmitAnswers(String comment) {
        OuterAnalysisEntity caae = new OuterAnalysisEntity();
        List<HwFinishSubmitEntity> hfses = null;
        List<HwWordBean> hwbs = null;
        ArrayList<AnswerAnalysisAnsEnitity> aaaes = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(comment);
            if (json.has("ans")) {
                JSONObject ajson = new JSONObject(json.getString("ans"));
                if (ajson.has("answers")) {
                    hfses = JsonParser.parseList(ajson.getString("answers"), HwFinishSubmitEntity.class);
                }
                if (ajson.has("hw_id")) {
                    String hw_id = ajson.getString("hw_id");
                    caae.setHid(hw_id);
                }
                if (ajson.has("hw_cnt_id")) {
                    String hw_id = ajson.getString("hw_cnt_id");
                    caae.setHwcid(hw_id);
                }
            }
            if (json.has("cnt")) {
                hwbs = parseWordList(json.getString("cnt"));
            }
            // Missing answers or a missing word list leave null here, and the loop's
            // NullPointerException makes the method return null.
            for (HwFinishSubmitEntity hfs : hfses) {
                for (HwWordBean hwb : hwbs) {
                    if (hfs.getId().equals(hwb.getId())) {
                        AnswerAnalysisAnsEnitity aaae = new AnswerAnalysisAnsEnitity();
                        aaae.setId(hfs.getId());
                        // The word's single duration is used for both record_duration and
                        // duration.
                        aaae.setRecord_duration(hwb.getDuration() + "");
                        aaae.setAudio(hfs.getAudio());
                        aaae.setScore(hfs.getScore());
                        aaae.setText(hfs.getText());
                        aaae.setOriginal_audio(hwb.getAudio());
                        aaae.setDuration(hwb.getDuration() + "");
                        aaaes.add(aaae);
                    }
                }
            }
        } catch (Exception e) {
            return null;
        }
        caae.setLists(aaaes);
        return caae;
    }

    /**
     * Returns null for null input before building a JSONObject, and also when "word_list" is
     * missing or parsing fails.
     */
    private static List<HwWordBean> parseWordList(String comment) {
        if (comment == null) return null;
        List<HwWordBean> hwbs = null;
        try {
            JSONObject json = new JSONObject(comment);
            if (json.has("word_list")) {
                hwbs = JsonParser.parseList(json.getString("word_list"), HwWordBean.class);
            }
        } catch (Exception e) {
        }
        return hwbs;
    }

    /**
     * Used for types 117 and 118. An answer group must match a title by id, and inside it a
     * submitted item must match a question whose pid equals the same group id and whose id equals
     * the item id. The stem and audio copied in parseSpeakBean make question_audio available as
     * the row's original audio.
     */
    public static OuterAnalysisEntity parseSpeakAnswers(String comment) {
        OuterAnalysisEntity oae = new OuterAnalysisEntity();
        List<HwSubData> htssbs = null;
        HwSpeakBean hsb = null;
        ArrayList<AnswerAnalysisAnsEnitity> aaaes = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(comment);
            if (json.has("ans")) {
                HwParseAnsBean hpab = JsonParser.parseObject(json.getString("ans"), HwParseAnsBean.class);
                htssbs = hpab.getAnswers();
                JSONObject jsonObject = json.getJSONObject("ans");
                if (jsonObject.has("hw_id")) {
                    String hw_id = jsonObject.getString("hw_id");
                    oae.setHid(hw_id);
                }
                if (jsonObject.has("hw_cnt_id")) {
                    String hw_cnt_id = jsonObject.getString("hw_cnt_id");
                    oae.setHwcid(hw_cnt_id);
                }
            }
            if (json.has("cnt")) {
                hsb = parseSpeakBean(json.getString("cnt"));
            }
            // hsb is null when "cnt" is missing or unparsable, and its list or question lists may
            // be null. Either way the exception ends in a null result.
            List<HwSpeakQuestonBean> hsqbs = hsb.getList().getQuestion();
            List<HwSpeakTitleBean> hstbs = hsb.getList().getTitle();
            for (HwSubData hssd : htssbs) {
                for (HwSpeakTitleBean hstb : hstbs) {
                    if (hssd.getId().equals(hstb.getId())) {
                        for (HwFindSubmitBean hfsb : hssd.getAns()) {
                            for (HwSpeakQuestonBean hssb : hsqbs) {
                                // Checking pid as well as id keeps a question id that repeats
                                // under two titles from matching an answer in the wrong group.
                                if (hssd.getId().equals(hssb.getPid()) && hfsb.getId().equals(hssb.getId())) {
                                    AnswerAnalysisAnsEnitity aaae = new AnswerAnalysisAnsEnitity();
                                    aaae.setId(hssb.getId());
                                    aaae.setRecord_duration(String.valueOf(hssb.getRecord_duration()));
                                    aaae.setOriginal_audio(hssb.getQuestion_audio());
                                    aaae.setAudio(hfsb.getAudio());
                                    aaae.setScore(hfsb.getScore());
                                    aaae.setText(hfsb.getText());
                                    aaae.setStart(hssb.getStart() + "");
                                    aaae.setDuration(hssb.getDuration() + "");
                                    aaae.setAsk(hssb.getAsk());
                                    aaaes.add(aaae);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            return null;
        }
        oae.setLists(aaaes);
        return oae;
    }

    /**
     * Parses the whole string, not a sub-key, into HwSpeakBean. For each title it finds the
     * questions whose pid equals the title id, copies the title's stem, stem_audio and
     * question_audio onto them, and stores the normalized answer as match_answer. For example,
     * title "7" with two questions of pid "7" gives both questions that title's stem and audios.
     * The pass compares every title with every question, and the beans are changed in place.
     */
    public static HwSpeakBean parseSpeakBean(String comment) {
        ArrayList<HwSpeakTitleBean> arrayList1 = new ArrayList<HwSpeakTitleBean>();
        ArrayList<HwSpeakQuestonBean> arrayList2 = new ArrayList<HwSpeakQuestonBean>();
        HwSpeakBean hsb = null;
        try {
            hsb = JsonParser.parseObject(comment, HwSpeakBean.class);
            HwSpeakListBean hslb = hsb.getList();
            ArrayList<HwSpeakTitleBean> arrayList1_te = hslb.getTitle();
            ArrayList<HwSpeakQuestonBean> arrayList2_te = hslb.getQuestion();
            // When either list is null no copying happens, and the bean is returned without the
            // extra fields.
            if(arrayList1_te!=null&&arrayList2_te!=null){
                int size1 = arrayList1_te.size();
                int size2 = arrayList2_te.size();
                for (int i = 0; i < size1; i++) {
                    for (int j = 0; j < size2; j++) {
                        // Questions without a pid are skipped, and the null check keeps equals
                        // from being called on null.
                        if (arrayList2_te.get(j).getPid() != null && arrayList2_te.get(j).getPid().equals(arrayList1_te.get(i).getId())) {
                            HwSpeakQuestonBean hssb = arrayList2_te.get(j);
                            String match_ans = StringUtils2.normalize(hssb.getAnswer());
                            LogUtils.error("HwDataUtils", "match_answer======================>" + match_ans);
                            HwSpeakTitleBean hstb = arrayList1_te.get(i);
                            hssb.setStem(hstb.getStem());
                            hssb.setStem_audio(hstb.getStem_audio());
                            hssb.setQuestion_audio(hstb.getQuestion_audio());
                            hssb.setMatch_answer(match_ans);
                        }
                    }
                }
            }
        } catch (Exception e) {
            arrayList1 = new ArrayList<>();
            arrayList2 = new ArrayList<>();
        }
        // If an exception occurred after the parse succeeded, for example on a null list, the
        // partly updated bean is still returned. Only a failed parse gives null.
        return hsb;
    }

    /**
     * Used for type 116. Each submitted answer is compared by id with the entries of every list
     * item, with no check that the answer group belongs to that item. An answer id present in two
     * items therefore gives two rows. Original audio comes from the item, and timing from the
     * matched entry.
     */
    public static OuterAnalysisEntity parseFindAnswers(String comment, int type) {
        OuterAnalysisEntity oae = new OuterAnalysisEntity();
        ArrayList<AnswerAnalysisAnsEnitity> aaaes = new ArrayList<AnswerAnalysisAnsEnitity>();
        try {
            JSONObject json = new JSONObject(comment);
            List<HwSubData> htssbs = null;
            HwFindListBean hflb = null;
            if (json.has("ans")) {
                HwParseAnsBean hpab = JsonParser.parseObject(json.getString("ans"), HwParseAnsBean.class);
                htssbs = hpab.getAnswers();
                JSONObject jsonObject = json.getJSONObject("ans");
                if (jsonObject.has("hw_id")) {
                    String hw_id = jsonObject.getString("hw_id");
                    oae.setHid(hw_id);
                }
                if (jsonObject.has("hw_cnt_id")) {
                    String hw_cnt_id = jsonObject.getString("hw_cnt_id");
                    oae.setHwcid(hw_cnt_id);
                }
            }
            if (json.has("cnt")) {
                hflb = parseFindListBean(json.getString("cnt"));
            }
            List<HwFindListListBean> hfllbs = hflb.getList();
            for (HwSubData hssd : htssbs) {
                for (HwFindListListBean hflb_te : hfllbs) {
                    List<HwFindListTextBean> hfltbs = null;
                    // Type 116 reads each item's text entries, already split by splitFindTexts.
                    // Any other type reads its sentence entries instead.
                    if (type == 116) {
                        hfltbs = hflb_te.getText();
                    } else {
                        hfltbs = hflb_te.getSentence();
                    }
                    for (HwFindSubmitBean hfs : hssd.getAns()) {
                        // An item with no entries of the chosen kind gives a null list, which
                        // throws and turns the result into null.
                        for (HwFindListTextBean hffb : hfltbs) {
                            if (hfs.getId().equals(hffb.getId())) {
                                AnswerAnalysisAnsEnitity aaae = new AnswerAnalysisAnsEnitity();
                                aaae.setId(hfs.getId());
                                aaae.setAudio(hfs.getAudio());
                                aaae.setScore(hfs.getScore());
                                aaae.setText(hfs.getText());
                                aaae.setOriginal_audio(hflb_te.getAudio());
                                aaae.setStart(hffb.getStart() + "");
                                aaae.setDuration(hffb.getDuration() + "");
                                aaae.setRecord_duration(String.valueOf(hffb.getRecord_duration()));
                                aaaes.add(aaae);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            return null;
        }
        oae.setLists(aaaes);
        return oae;
    }

    /**
     * Returns the inner list object of a HwFindBean. For each item it first collects the entries
     * whose is_true is "1", stamps them with the item's id as mainId and with the item's audio,
     * and stores them as avilable_text. It then replaces text with the split version. Any
     * exception, including a null list or null text, returns null.
     */
    public static HwFindListBean parseFindListBean(String comment) {
        HwFindListBean hflb = null;
        try {
            HwFindBean fb = JsonParser.parseObject(comment, HwFindBean.class);
            hflb = fb.getList();
            List<HwFindListListBean> hfllbs = hflb.getList();
            for (HwFindListListBean hfllb : hfllbs) {
                ArrayList<HwFindListTextBean> texts_te = new ArrayList<HwFindListTextBean>();
                ArrayList<HwFindListTextBean> texts = hfllb.getText();
                int size = texts.size();
                String main_id = hfllb.getId();
                for (int i = 0; i < size; i++) {
                    HwFindListTextBean hffb = texts.get(i);
                    if ("1".equals(hffb.getIs_true())) {
                        hffb.setMainId(main_id);
                        hffb.setAudio(hfllb.getAudio());
                        texts_te.add(hffb);
                    }
                }
                // avilable_text is built before splitting, so it holds the original beans only.
                // The entries marked "1" pass through splitFindTexts unchanged, so the same
                // objects sit in both lists.
                hfllb.setAvilable_text(texts_te);
                texts = splitFindTexts(texts);
                hfllb.setText(texts);
            }
        } catch (Exception e) {
            return null;
        }
        return hflb;
    }

    /**
     * Entries marked is_true "1" are kept as they are. Other entries whose text has line breaks
     * become one new bean per non-empty line, each copying the id, timings and is_true. Any other
     * entry gets real_text set to its text. For example, "A\r\n\r\nB" becomes two beans, "A" and
     * "B", with the same id. A failure returns the entries built so far, and null input returns an
     * empty list.
     */
    public static ArrayList<HwFindListTextBean> splitFindTexts(ArrayList<HwFindListTextBean> texts) {
        ArrayList<HwFindListTextBean> texts_te = new ArrayList<HwFindListTextBean>();
        try {
            for (HwFindListTextBean text : texts) {
                if ("1".equals(text.getIs_true())) {
                    texts_te.add(text);
                } else if (text.getText() != null && text.getText().contains("\r\n")) {
                    String[] text_arr = text.getText().split("\r\n");
                    for (int i = 0; i < text_arr.length; i++) {
                        if (!text_arr[i].isEmpty()) {
                            HwFindListTextBean tText = new HwFindListTextBean();
                            tText.setId(text.getId());
                            // The pieces get string forms of the timings. They carry no mainId or
                            // audio, since only entries marked "1" received those.
                            tText.setDuration(text.getDuration() + "");
                            tText.setIs_true(text.getIs_true());
                            tText.setReal_text(text_arr[i]);
                            tText.setRecord_duration(text.getRecord_duration() + "");
                            tText.setStart(text.getStart() + "");
                            tText.setText(text_arr[i]);
                            texts_te.add(tText);
                        }
                    }
                } else if (text.getText() != null && text.getText().contains("\n")) {
                    String[] text_arr = text.getText().split("\n");
                    for (int i = 0; i < text_arr.length; i++) {
                        if (!text_arr[i].isEmpty()) {
                            HwFindListTextBean tText = new HwFindListTextBean();
                            tText.setId(text.getId());
                            tText.setDuration(text.getDuration() + "");
                            tText.setIs_true(text.getIs_true());
                            tText.setReal_text(text_arr[i]);
                            tText.setRecord_duration(text.getRecord_duration() + "");
                            tText.setStart(text.getStart() + "");
                            tText.setText(text_arr[i]);
                            texts_te.add(tText);
                        }
                    }
                } else {
                    text.setReal_text(text.getText());
                    texts_te.add(text);
                }
            }
        } catch (Exception e) {
        }
        return texts_te;
    }

    /**
     * Only JSONException is caught here; other runtime exceptions reach the caller. A missing
     * "list" key returns an empty list, not null.
     */
    public static List<HwOralAnswerQuestionEntity> parseOralQuestions(String question) {
        List<HwOralAnswerQuestionEntity> hoaqs = new ArrayList<HwOralAnswerQuestionEntity>();
        try {
            JSONObject json = new JSONObject(question);
            if (json.has("list")) {
                hoaqs = JsonParser.parseList(json.getString("list"), HwOralAnswerQuestionEntity.class);
            }
        } catch (JSONException e) {
            LogUtils.error("HwDataUtils", "oralAnswerQuestion——>e=" + e.toString());
        }
        return hoaqs;
    }

    /**
     * Flattens ans.answers[*].ans into one list in order. "ans" must be a JSON object with an
     * "answers" key, otherwise the JSONException is caught and an empty list is returned. A null
     * inner list throws NullPointerException, which is not caught.
     */
    public static List<HwOralAnswerQuestionAskEntity> parseOralAskAnswers(String answer) {
        List<HwOralAnswerQuestionSubmitEntity> hoaqaes = new ArrayList<HwOralAnswerQuestionSubmitEntity>();
        List<HwOralAnswerQuestionAskEntity> aqaes = new ArrayList<HwOralAnswerQuestionAskEntity>();
        try {
            JSONObject json = new JSONObject(answer);
            if (json.has("ans")) {
                hoaqaes = JsonParser.parseList(json.getJSONObject("ans").getString("answers"), HwOralAnswerQuestionSubmitEntity.class);
            }
            for (int i = 0; i < hoaqaes.size(); i++) {
                ArrayList<HwOralAnswerQuestionAskEntity> hoaqas = hoaqaes.get(i).getAns();
                for (int j = 0; j < hoaqas.size(); j++) {
                    aqaes.add(hoaqas.get(j));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return aqaes;
    }

    /**
     * Same flattening as parseOralAskAnswers, but each app entity is copied into the common ask
     * entity, with record_id mapped to recordId. Integer.parseInt throws NumberFormatException for
     * a score such as "87.5" or null. That exception is not a JSONException, so it reaches the
     * caller.
     */
    public static List<HwOralAnswerQuestionAskEntity> parseAppOralAskAnswers(String answer) {
        List<HwAPPOralAnswerQuestionSubmitEntity> hoaqaes = new ArrayList<HwAPPOralAnswerQuestionSubmitEntity>();
        List<HwOralAnswerQuestionAskEntity> aqaes = new ArrayList<HwOralAnswerQuestionAskEntity>();
        try {
            JSONObject json = new JSONObject(answer);
            if (json.has("ans")) {
                hoaqaes = JsonParser.parseList(json.getJSONObject("ans").getString("answers"), HwAPPOralAnswerQuestionSubmitEntity.class);
            }
            for (int i = 0; i < hoaqaes.size(); i++) {
                ArrayList<HwAPPOralAnswerQuestionAskEntity> hoaqas = hoaqaes.get(i).getAns();
                for (int j = 0; j < hoaqas.size(); j++) {
                    HwAPPOralAnswerQuestionAskEntity apps = hoaqas.get(j);
                    HwOralAnswerQuestionAskEntity ae = new HwOralAnswerQuestionAskEntity();
                    ae.setId(apps.getId());
                    ae.setAnswer(apps.getAnswer());
                    ae.setAsk(apps.getAsk());
                    ae.setAudio(apps.getAudio());
                    ae.setOverall(apps.getOverall());
                    ae.setRecordId(apps.getRecord_id());
                    ae.setScore(Integer.parseInt(apps.getScore()));
                    aqaes.add(ae);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return aqaes;
    }

    /**
     * Builds a dialogue list from the "text" object. The article-level audio, stress_num, tone_num
     * and scenes.txt are copied onto each sentence. Sentences alternate sides by position. Each
     * role receives a resource id from 1 to 5 in order of first appearance, starting from a random
     * offset, so the same input can give different ids on each call. Any exception is logged and
     * the method returns null.
     */
    private static List<CommonHwEntity> parseCommonHwEntities(String comment) {
        List<CommonHwEntity> hwEntities = null;
        try {
            hwEntities = new ArrayList<CommonHwEntity>();
            ArrayList<RoleResource> rolsList = new ArrayList<HwDataUtils.RoleResource>();
            CommonHwEntity commonHwEntity = null;
            JSONObject json = new JSONObject(comment);
            if (json.has("text")) {
                String text = json.getString("text");
                JSONObject textjson = new JSONObject(text);
                String audio = "";
                if (textjson.has("audio")) {
                    audio = textjson.getString("audio");
                }
                String stress_num = "";
                if (textjson.has("stress_num")) {
                    stress_num = textjson.getString("stress_num");
                }
                String tone_num = "";
                if (textjson.has("tone_num")) {
                    tone_num = textjson.getString("tone_num");
                }
                String txt = "";
                if (textjson.has("scenes")) {
                    String scenes = textjson.getString("scenes");
                    LogUtils.error("HwDataUtils", "scenes===============>" + scenes);
                    JSONObject jsonObject = new JSONObject(scenes);
                    if (jsonObject.has("txt")) {
                        LogUtils.error("HwDataUtils", "txt===============>" + txt);
                        txt = jsonObject.getString("txt");
                    }
                }
                int num = 0;
                if (textjson.has("roles")) {
                    String roles = textjson.getString("roles");
                    LogUtils.error("HwDataUtils", "roles===============>" + roles);
                    // An empty "roles" string skips role handling, which leaves rolsList empty so
                    // that no sentence gets a resource id.
                    if (roles != null && !"".equals(roles)) {
                        JSONObject roleJsonObject = new JSONObject(roles);
                        Iterator<String> iterator = roleJsonObject.keys();
                        Random random = new Random();
                        int opt = 0;
                        while (iterator.hasNext()) {
                            opt++;
                            String next = iterator.next();
                            rolsList.add(new RoleResource(0, next));
                            LogUtils.error("HwDataUtils", "next===============>" + next + ":" + next);
                        }
                        // opt counts the role keys, so num starts between 1 and opt. If "roles" is
                        // an empty object, nextInt(0) throws IllegalArgumentException and the
                        // whole method returns null.
                        num = random.nextInt(opt) + 1;
                        LogUtils.error("HwDataUtils", "currenPosition===============>" + num + ":" + num);
                    }
                }
                if (textjson.has("sentence")) {
                    String sentence = textjson.getString("sentence");
                    // Parsing the string form of "sentence" as a JSONArray throws if it is not an
                    // array, which gives null for the whole content.
                    JSONArray array = new JSONArray(sentence);
                    if (array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = array.getJSONObject(i);
                            commonHwEntity = new CommonHwEntity();
                            // The side depends only on position, not on role: sentence 0 gets "0",
                            // sentence 1 gets "1", and so on.
                            if (i % 2 == 0) {
                                commonHwEntity.setIsLeft("0");
                            } else {
                                commonHwEntity.setIsLeft("1");
                            }
                            if (jsonObject.has("id")) {
                                String id = jsonObject.getString("id");
                                commonHwEntity.setId(id);
                            }
                            if (jsonObject.has("article_id")) {
                                String article_id = jsonObject.getString("article_id");
                                commonHwEntity.setArticle_id(article_id);
                            }
                            if (jsonObject.has("text")) {
                                String text_ent = jsonObject.getString("text");
                                commonHwEntity.setText(text_ent);
                            }
                            if (jsonObject.has("start")) {
                                String start = jsonObject.getString("start");
                                commonHwEntity.setStart(start);
                            }
                            if (jsonObject.has("duration")) {
                                String duration = jsonObject.getString("duration");
                                // The sentence's "duration" is stored as keep.
                                commonHwEntity.setKeep(duration);
                            }
                            if (jsonObject.has("role")) {
                                String role = jsonObject.getString("role");
                                commonHwEntity.setRole(role);
                                if (!rolsList.isEmpty()) {
                                    // each role gets the next resource id in 1..5 the first time it appears
                                    for (RoleResource item : rolsList) {
                                        if (item.getRoleName().equals(role)) {
                                            if (item.getResourceId() == 0) {
                                                num = num + 1;
                                                if (num > 5) {
                                                    num = 1;
                                                }
                                                item.setResourceId(num);
                                                commonHwEntity.setResourceId(num);
                                            } else {
                                                commonHwEntity.setResourceId(item.getResourceId());
                                            }
                                        }
                                    }
                                }
                            }
                            if (jsonObject.has("record_duration")) {
                                String record_duration = jsonObject.getString("record_duration");
                                commonHwEntity.setRecord_duration(record_duration);
                            }
                            if (jsonObject.has("real_txt")) {
                                String real_txt = jsonObject.getString("real_txt");
                                commonHwEntity.setRealText(real_txt);
                            }
                            if (jsonObject.has("translation")) {
                                String translation = jsonObject.getString("translation");
                                commonHwEntity.setTranslation(translation);
                            }
                            // These article-level values are repeated on every sentence so that
                            // each entity can be played and shown on its own.
                            commonHwEntity.setAudio(audio);
                            commonHwEntity.setStress_num(stress_num);
                            commonHwEntity.setTone_num(tone_num);
                            commonHwEntity.setTxt(txt);
                            hwEntities.add(commonHwEntity);
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.error("HwDataUtils", "解析异常-----------------------》" + e.toString());
            return null;
        }
        return hwEntities;
    }

    /**
     * Turns each word_list element into a CommonHwEntity, with its duration stored as both
     * record_duration and keep. The real-text key here is "realtext", not "real_txt" as in the
     * dialogue parser. A missing word_list gives an empty list, and any exception gives null.
     */
    private static ArrayList<CommonHwEntity> parseWordListEntities(String comment) {
        ArrayList<CommonHwEntity> hwEntities = null;
        try {
            hwEntities = new ArrayList<CommonHwEntity>();
            CommonHwEntity commonHwEntity = null;
            JSONObject json = new JSONObject(comment);
            if (json.has("word_list")) {
                String word_list = json.getString("word_list");
                JSONArray array = new JSONArray(word_list);
                if (array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        commonHwEntity = new CommonHwEntity();
                        if (jsonObject.has("id")) {
                            String id = jsonObject.getString("id");
                            commonHwEntity.setId(id);
                        }
                        if (jsonObject.has("text")) {
                            String text = jsonObject.getString("text");
                            commonHwEntity.setText(text);
                        }
                        if (jsonObject.has("realtext")) {
                            String realtext = jsonObject.getString("realtext");
                            commonHwEntity.setRealText(realtext);
                        }
                        if (jsonObject.has("translation")) {
                            String translation = jsonObject.getString("translation");
                            commonHwEntity.setTranslation(translation);
                        }
                        if (jsonObject.has("word_type")) {
                            String word_type = jsonObject.getString("word_type");
                            commonHwEntity.setWord_type(word_type);
                        }
                        if (jsonObject.has("audio")) {
                            String audio = jsonObject.getString("audio");
                            commonHwEntity.setAudio(audio);
                        }
                        if (jsonObject.has("duration")) {
                            String duration = jsonObject.getString("duration");
                            commonHwEntity.setRecord_duration(duration);
                            commonHwEntity.setKeep(duration);
                        }
                        if (jsonObject.has("phonetic")) {
                            String phonetic = jsonObject.getString("phonetic");
                            commonHwEntity.setPhonetic(phonetic);
                        }
                        if (jsonObject.has("pic")) {
                            String pic = jsonObject.getString("pic");
                            commonHwEntity.setPic(pic);
                        }
                        if (jsonObject.has("sentence")) {
                            String sentence = jsonObject.getString("sentence");
                            commonHwEntity.setSentence(sentence);
                        }
                        if (jsonObject.has("sentence_exp")) {
                            String sentence_exp = jsonObject.getString("sentence_exp");
                            commonHwEntity.setSentence_exp(sentence_exp);
                        }
                        hwEntities.add(commonHwEntity);
                    }
                }
            }
        } catch (Exception e) {
            return null;
        }
        return hwEntities;
    }


    /**
     * Takes the answer list of the first entry of "answers".
     */
    private static OuterAnalysisEntity parseAnswerLists(String comment, int type) {
        // An empty answers array makes getJSONObject(0) throw, giving null. If "answers" is
        // absent, the entity is returned with ids but lists is never set. The cast throws
        // ClassCastException, and so gives null, if the parsed list is not an ArrayList.
        OuterAnalysisEntity oae = new OuterAnalysisEntity();
        try {
            JSONObject json = new JSONObject(comment);
            if (json.has("ans")) {
                JSONObject ajson = new JSONObject(json.getString("ans"));
                if (ajson.has("hw_id")) {
                    String hw_id = ajson.getString("hw_id");
                    oae.setHid(hw_id);
                }
                if (ajson.has("hw_cnt_id")) {
                    String hw_cnt_id = ajson.getString("hw_cnt_id");
                    oae.setHwcid(hw_cnt_id);
                }
                if (ajson.has("answers")) {
                    JSONArray jsonArray = new JSONArray(ajson.getString("answers"));
                    JSONObject jsonArray0 = jsonArray.getJSONObject(0);
                    List<AnswerAnalysisAnsEnitity> lists = JsonParser.parseList(jsonArray0.getString("ans"), AnswerAnalysisAnsEnitity.class);
                    oae.setLists((ArrayList<AnswerAnalysisAnsEnitity>) lists);
                }
            }
        } catch (Exception e) {
            return null;
        }
        return oae;
    }


    /**
     * Marks every option that matches an answer by text or id as true.
     */
    public static List<HwGrammarWordListBean> parseGrammarWordList(String data) {
        // Flags are only ever set to true, never cleared. For example, an option with r_text
        // "Apple" and an answer with real_text "apple" match because the comparison ignores case.
        // Ids match only after trimming both sides. A null r_text, id, option list or answer list
        // throws, and the method returns null.
        List<HwGrammarWordListBean> mHwDatas = new ArrayList<>();
        List<HwGrammarWordOtherBean> others = null;
        List<HwGrammarWordAnswerBean> answers = null;
        try {
            JSONObject json = new JSONObject(data);
            if (json.has("list")) {
                mHwDatas = JsonParser.parseList(json.getString("list"), HwGrammarWordListBean.class);
                for (int i = 0; i < mHwDatas.size(); i++) {
                    HwGrammarWordListBean grammarWordListBean = mHwDatas.get(i);
                    others = grammarWordListBean.getOther();
                    answers = grammarWordListBean.getAnswer();
                    for (HwGrammarWordOtherBean other : others) {
                        for (HwGrammarWordAnswerBean answer : answers) {
                            if (other.getR_text().equalsIgnoreCase(answer.getReal_text())
                                    || other.getId().trim().equals(answer.getId().trim())) {
                                other.setTrue(true);
                            }
                        }
                    }
                    // The list being set back is the same object that was just changed in place.
                    grammarWordListBean.setOther(others);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return mHwDatas;
    }

    /**
     * Returns null when "list" is missing or parsing fails; the stack trace is printed.
     */
    public static HwGrammarAskWord3DataBean parseGrammarAskWord3(String data) {
        HwGrammarAskWord3DataBean wordDatas = null;
        try {
            JSONObject json = new JSONObject(data);
            if (json.has("list")) {
                wordDatas = JsonParser.parseObject(json.getString("list"), HwGrammarAskWord3DataBean.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return wordDatas;
    }

    /**
     * Null or "" input returns an empty list at once. For each entry, text is set to the text of
     * the item whose key equals its answer, so answer "B" with items A, B and C takes B's text,
     * and if several keys match, the last one wins. A null answer throws, which discards the whole
     * list.
     */
    public static ArrayList<HwReadSentenceOneEntity> parseReadSentenceOne(String comment) {
        ArrayList<HwReadSentenceOneEntity> oae = new ArrayList<HwReadSentenceOneEntity>();
        try {
            if (comment == null || "".equals(comment)) {
                return oae;
            }
            JSONObject json = new JSONObject(comment);
            if (json.has("list")) {
                oae = JsonParser.parseList(json.getString("list"), HwReadSentenceOneEntity.class);
            }
            // The null check covers a list that JsonParser may have returned as null.
            if (oae != null && !oae.isEmpty()) {
                for (HwReadSentenceOneEntity hrse : oae) {
                    String answer = hrse.getAnswer();
                    ArrayList<HwReadSentenceItemOneEntity> items = hrse.getItem();
                    if (items != null && !items.isEmpty()) {
                        for (HwReadSentenceItemOneEntity item : items) {
                            if (answer.equals(item.getKey())) {
                                hrse.setText(item.getText());
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            oae = new ArrayList<HwReadSentenceOneEntity>();
        }
        return oae;
    }

    /**
     * Returns an empty list for null or "" input, and also when parsing throws. No further
     * processing is applied to the parsed entries.
     */
    public static ArrayList<HwReadSentenceTwoEntity> parseReadSentenceTwo(String comment) {
        ArrayList<HwReadSentenceTwoEntity> oae = new ArrayList<HwReadSentenceTwoEntity>();
        try {
            if (comment == null || "".equals(comment)) {
                return oae;
            }
            JSONObject json = new JSONObject(comment);
            if (json.has("list")) {
                oae = JsonParser.parseList(json.getString("list"), HwReadSentenceTwoEntity.class);
            }
        } catch (Exception e) {
            oae = new ArrayList<HwReadSentenceTwoEntity>();
        }
        return oae;
    }

    /**
     * Binds the object under "text". A missing key or any exception gives null, and the exception
     * is printed.
     */
    public static FunnyDubbingTextEntity parseFunnyDubbingText(String text) {
        FunnyDubbingTextEntity fdte = null;
        try {
            JSONObject json = new JSONObject(text);
            if (json.has("text")) {
                fdte = JsonParser.parseObject(json.getString("text"), FunnyDubbingTextEntity.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fdte;
    }

    /**
     * Only JSONException is caught, so a runtime exception from the bean parser reaches the
     * caller. A missing "text" key gives null.
     */
    public static MovieClipsEntity parseMovieClips(String text) {
        MovieClipsEntity movieClipsEntity = null;
        try {
            JSONObject json = new JSONObject(text);
            if (json.has("text")) {
                movieClipsEntity = JsonParser.parseObject(json.getString("text"), MovieClipsEntity.class);
            }
        } catch (JSONException e) {
            LogUtils.error("HwDataUtils", "getHwMovieClipsData——>e=" + e.toString());
        }
        return movieClipsEntity;
    }


    /**
     * Delegates to parseFindListBean, so it has the same in-place changes and returns null on any
     * failure.
     */
    public static HwFindListBean parseFindList(String comment) {
        return parseFindListBean(comment);
    }
}
