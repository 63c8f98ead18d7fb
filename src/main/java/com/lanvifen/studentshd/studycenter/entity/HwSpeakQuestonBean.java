/*
 * Holds one spoken-answer sub-question: its prompt text and audio, the answer in processed and
 * unprocessed form, timing values, child items, and the state of the learner's attempt (recording
 * paths, speech evaluation result, error fragments, score, submit and done flags). Most String
 * getters turn a null field into "" and store it, and the list getters create and store an empty
 * list, so callers get non-null values and the field itself changes on first read. Timing values
 * are set as Strings and read as ints through DataUtils.converToInteger with 0 as the fallback
 * argument. Being Serializable, any non-transient field type it holds must also be serializable
 * for serialization to succeed.
 */
package com.lanvifen.studentshd.studycenter.entity;

import com.lanvifen.engine.RecordResult;
import com.lanvifen.studentshd.global.customview.SpeechTempEntity;
import com.lanvifen.studentshd.global.utils.DataUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * <p>
 * 类说明  口语题小题数据
 */
public class HwSpeakQuestonBean implements Serializable {
    private String audioUrl;//评测时的音频链接
    private String id;
    private String ids;
    private String question_audio;
    private String stem_audio;
    private String stem;
    private String ask;
    private String answer;
    private String match_answer;//答案
    /**
     * Changed only through setRight; nothing in this class derives it from match_answer or answer.
     */
    private boolean right;    //是否包含答案
    private String answer_original;//没有处理的答案
    private SpeechTempEntity speechEntity;//通用的数据信息本地缓存数据包装类
    /**
     * start, duration and record_duration keep the raw Strings passed to their setters, but their
     * getters return ints, so callers never see the stored text.
     */
    private String start;
    private String duration;
    private String record_duration;
    private String pid;
    private String real_txt;
    private ArrayList<HwSpeakQuestionItem> item;
    private String recordPath;//录音地址
    private String recordPathA;//答案录音地址
    private RecordResult recordResult;//语音评测 结果评测对象
    /**
     * Default 0 until setIsSubmit is called; this class reads no particular value of it.
     */
    private int isSubmit;//是否递交结果
    /**
     * No null guard: getScore returns null until setScore is called, unlike most String getters
     * here.
     */
    private String score;
    private boolean isdo;//是否已经做过
    /**
     * Stays null after construction, or after setErrChars(null), until getErrChars creates the
     * list.
     */
    private ArrayList<RecordResult.Fragment> errChars;//存储每个小题所做的评测时的错字对象


    public SpeechTempEntity getSpeechEntity() {
        return speechEntity;
    }

    public void setSpeechEntity(SpeechTempEntity speechEntity) {
        this.speechEntity = speechEntity;
    }

    public String getAnswer_original() {
        // The "" is written back into the field, not just returned, so after the first read the
        // object and any later serialized copy hold "" instead of null; the same pattern repeats
        // in the other String getters below.
        if (answer_original == null) {
            answer_original = "";
        }
        return answer_original;
    }

    public void setAnswer_original(String answer_original) {
        this.answer_original = answer_original;
    }

    public String getMatch_answer() {
        if (match_answer == null) {
            match_answer = "";
        }
        return match_answer;
    }

    public void setMatch_answer(String match_answer) {
        this.match_answer = match_answer;
    }

    public boolean isRight() {
        return right;
    }

    public void setRight(boolean right) {
        this.right = right;
    }

    public RecordResult getRecordResult() {
        return recordResult;
    }

    public void setRecordResult(RecordResult recordResult) {
        this.recordResult = recordResult;
    }

    public String getRecordPath() {
        if (recordPath == null) {
            recordPath = "";
        }
        return recordPath;
    }

    public void setRecordPath(String recordPath) {
        this.recordPath = recordPath;
    }


    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public int getIsSubmit() {
        return isSubmit;
    }

    public void setIsSubmit(int isSubmit) {
        this.isSubmit = isSubmit;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    /**
     * Returns the held list itself, so fragments a caller adds stay on this object.
     */
    public ArrayList<RecordResult.Fragment> getErrChars() {
        if (errChars == null) {
            errChars = new ArrayList<>();
        }
        return errChars;
    }

    public void setErrChars(ArrayList<RecordResult.Fragment> errChars) {
        this.errChars = errChars;
    }

    public String getRecordPathA() {
        if (recordPathA == null) {
            recordPathA = "";
        }
        return recordPathA;
    }

    public void setRecordPathA(String recordPathA) {
        this.recordPathA = recordPathA;
    }

    public String getStem() {
        if (stem == null) {
            stem = "";
        }
        return stem;
    }

    public void setStem(String stem) {
        this.stem = stem;
    }

    public String getIds() {
        if (ids == null) {
            ids = "";
        }
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    public String getStem_audio() {
        if (stem_audio == null) {
            stem_audio = "";
        }
        return stem_audio;
    }

    public void setStem_audio(String stem_audio) {
        this.stem_audio = stem_audio;
    }

    public String getQuestion_audio() {
        if (question_audio == null) {
            question_audio = "";
        }
        return question_audio;
    }

    public void setQuestion_audio(String question_audio) {
        this.question_audio = question_audio;
    }

    public boolean isIsdo() {
        return isdo;
    }

    public void setIsdo(boolean isdo) {
        this.isdo = isdo;
    }

    public String getId() {
        if (id == null) {
            id = "";
        }
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAnswer() {
        if (answer == null) {
            answer = "";
        }
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    /**
     * The setter takes a String while this returns an int, e.g. setStart("1500") then getStart()
     * gives 1500; an unset start goes through converToInteger with fallback 0.
     */
    public int getStart() {
        return DataUtils.converToInteger((Object) start, 0);
    }

    public void setStart(String start) {
        this.start = start;
    }

    public int getDuration() {
        return DataUtils.converToInteger((Object) duration, 0);
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public int getRecord_duration() {
        return DataUtils.converToInteger((Object) record_duration, 0);
    }

    public void setRecord_duration(String record_duration) {
        this.record_duration = record_duration;
    }

    /**
     * A null or empty real_txt is replaced by getAnswer() and that copy is stored, so a later
     * setAnswer no longer changes real_txt; if answer is also null, both fields become "".
     */
    public String getReal_txt() {
        if (real_txt == null || "".equals(real_txt)) {
            real_txt = getAnswer();
        }
        return real_txt;
    }

    public void setReal_txt(String real_txt) {
        this.real_txt = real_txt;
    }

    public String getPid() {
        if (pid == null) {
            pid = "";
        }
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getAsk() {
        if (ask == null) {
            ask = "";
        }
        return ask;
    }

    public void setAsk(String ask) {
        this.ask = ask;
    }

    /**
     * A null list is replaced by a new empty one kept in the field, so items added to the returned
     * list stay on this object.
     */
    public ArrayList<HwSpeakQuestionItem> getItem() {
        if (item == null || "".equals(item)) {
            item = new ArrayList<>();
        }
        return item;
    }

    public void setItem(ArrayList<HwSpeakQuestionItem> item) {
        this.item = item;
    }
}
