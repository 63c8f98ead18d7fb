/*
 * Static helpers for oral test questions, with no state of their own. One picks the recording call
 * that fits a sentence's engine type, one packs answered sentences into a submission, and one
 * copies an engine result into a WebRecordResult. ExamDubbingFragment uses the first two when it
 * starts a recording and when it submits.
 */
package com.lanvifen.studentshd.studycenter.activity.exam;

import com.lanvifen.dataparser.json.JsonParser;
import com.lanvifen.engine.RecordResult;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.RecordEngineManager;
import com.lanvifen.studentshd.studycenter.entity.SubmitRecordEntity;
import com.lanvifen.studentshd.studycenter.entity.TempEntity;
import com.lanvifen.studentshd.studycenter.entity.WebRecordResult;
import com.lanvifen.studentshd.studycenter.entity.WordsDetailEntity;
import com.lanvifen.utils.Logger;

import java.util.ArrayList;

/**
 * description : 口语测试用到的一些公用方法
 */
public class ExamUtils {

    /**
     * Types 0 to 4 score the plain text with startRecord and the same type number. Type 5 scores
     * textLists together with the key and unkey lists, and types 6 and 7 score textLists alone.
     * Any other type is chosen from the data: a non-empty textLists uses 6 when
     * DataUtils.isManySentence holds for its first item and 5 otherwise, and without lists the
     * text is scored as type 1. Every call passes 6 as its last argument.
     */
    public static void startEvaluation(final int engine_type, RecordEngineManager recorder, final String text, final ArrayList<String> textLists,
                                       final ArrayList<String> keyLists, final ArrayList<String> unKeyLists, final String filePath) {
        LogUtils.error("ExamUtils", "engine_type——>" + engine_type);
        LogUtils.error("ExamUtils", "text——>" + text);
        LogUtils.error("ExamUtils", "textLists——>" + JsonParser.toJson(textLists));
        switch (engine_type) {
            case 0:
                recorder.startRecord(text, filePath, 0, 6);
                break;
            case 1:
                recorder.startRecord(text, filePath, 1, 6);
                break;
            case 2:
                recorder.startRecord(text, filePath, 2, 6);
                break;
            case 3:
                recorder.startRecord(text, filePath, 3, 6);
                break;
            case 4:
                recorder.startRecord(text, filePath, 4, 6);
                break;
            case 5:
                recorder.startRecordWithLists(textLists, keyLists, unKeyLists, filePath, 5, 6);
                break;
            case 6:
                recorder.startRecordWithTexts(textLists, filePath, 6, 6);
                break;
            case 7:
                recorder.startRecordWithTexts(textLists, filePath, 7, 6);
                break;
            default:
                if (textLists != null && textLists.size() > 0) {
                    if (DataUtils.isManySentence(textLists.get(0))) {
                        recorder.startRecordWithTexts(textLists, filePath, 6, 6);
                    } else {
                        recorder.startRecordWithTexts(textLists, filePath, 5, 6);
                    }
                } else {
                    recorder.startRecord(text, filePath, 1, 6);
                }
                break;
        }
    }

    /**
     * 对提交的结果进行封装。
     */

    public static ExamDubbingSubmitEntity buildSubmitEntity(String model_id, String model_type, ArrayList<TempEntity> sentenceList) {
        // Makes one SubmitRecordEntity per sentence, in list order, copying the ids, scores, audio
        // and result URLs and the offline flag. A null list gives an empty ques_list.
        // compoundAudio is always empty, and the top-level model id is the caller's value rather
        // than one read from the sentences.
        ExamDubbingSubmitEntity examSubmit = new ExamDubbingSubmitEntity();
        examSubmit.model_id = model_id;
        examSubmit.compoundAudio = "";
        examSubmit.model_type = model_type;
        ArrayList<SubmitRecordEntity> ques_list = new ArrayList<>();
        if (sentenceList != null) {
            for (TempEntity entity : sentenceList) {
                SubmitRecordEntity submitEntity = new SubmitRecordEntity();
                submitEntity.setQues_id(entity.getId());
                submitEntity.setModel_id(entity.getModel_id());
                submitEntity.set_from(entity.get_from());
                submitEntity.setAudioUrl(entity.getAudioUrl());
                submitEntity.setResultUrl(entity.getResultUrl());
                submitEntity.setFluency(entity.getFluency());
                submitEntity.setIntegrity(entity.getIntegrity());
                submitEntity.setPronunciation(entity.getPronunciation());
                submitEntity.setOffline(entity.isOffline());
                submitEntity.setScore(entity.getScore());
                submitEntity.setRecordId(entity.getRecordId());
                // Word details are attached only to sentences that are not offline and have a
                // stored RecordResult. Such a sentence with no words still gets an empty details
                // list, while the others get no details set.
                if (!entity.isOffline() && entity.getResult() != null) {
                    ArrayList<WordsDetailEntity> detailsList = new ArrayList<>();
                    ArrayList<RecordResult.WordResult> details = entity.getResult().words;
                    if (details != null && !details.isEmpty()) {
                        for (RecordResult.WordResult detail : details) {
                            WordsDetailEntity wordsDetail = new WordsDetailEntity();
                            wordsDetail.setScore(String.valueOf(detail.score));
                            wordsDetail.setText(detail.text);
                            detailsList.add(wordsDetail);
                        }
                    }
                    submitEntity.setDetails(detailsList);
                }
                ques_list.add(submitEntity);
            }
        }
        examSubmit.ques_list = ques_list;
        return examSubmit;
    }

    public static WebRecordResult toWebRecordResult(String text, RecordResult result, int engine_type) {
        // Returns null for a null result. Otherwise the fields are copied one to one, except that
        // model_id receives the text argument and score becomes a string. An exception in a setter
        // is logged and the partly filled object is returned.
        if (result == null) return null;
        WebRecordResult webRecordResult = new WebRecordResult();
        try {
            webRecordResult.setEngine_type(engine_type);
            webRecordResult.setModel_id(text);
            webRecordResult.setRecordId(result.id);
            webRecordResult.setBegin(result.begin);
            webRecordResult.setEnd(result.end);
            webRecordResult.setFluency(result.fluency);
            webRecordResult.setSence(result.sense);
            webRecordResult.setIntegrity(result.integrity);
            webRecordResult.setPronunciation(result.pronunciation);
            webRecordResult.setScore(result.score + "");
            webRecordResult.setStress(result.stress);
            webRecordResult.setTone(result.tone);
            webRecordResult.set_from(result._from);
            webRecordResult.setRefText(result.refText);
            webRecordResult.setDetails(result.words);
            webRecordResult.setAudioUrl(result.audioUrl);
            webRecordResult.setStatics(result.statics);
            webRecordResult.setRhythm(result.rhythm);
            webRecordResult.setSentences(result.sentences);
        } catch (Exception e) {
            Logger.log("Exception", "e->" + e.toString());
        }
        return webRecordResult;
    }
}
