/*
 * One question of a listening-speaking homework. It combines fields received with the question
 * (ids, stem, answer, P-tag level, timing strings, stem and option audio, the list of asks) with
 * state filled in locally while answering (playback URL, error marks, submit flag, recording
 * paths, score, correctness, analysis, answers). Most String getters replace null with "" and
 * store it back, and the list getters create and keep an empty list. The timing values are stored
 * as text and returned as int through DataUtils.toInt with fallback 0. The score is returned as
 * the text of that int.
 */
package com.lanvifen.studentshd.entity;

import com.lanvifen.studentshd.studycenter.entity.HwSpeakQuestionItem;

import com.lanvifen.studentshd.global.utils.DataUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Function: 听说作业详情
 */

public class HwConQuestonBean implements Serializable {
    private String ids;                //	是	string	题目id
    private String id;                //	是	string	standard答案序号的第一个字符
    private String stem;               //	是	string	题干内容
    private String answer;             //	是	string	答案内容
    private String pid;                //	是	string	P标签的层级
    private String start;              //	是	string	录音开始时间
    private String duration;           //	是	string	标准时长
    private String record_duration;    //	是	string	录音截取的时间
    private String real_txt;           //	是	string	考试id
    private String stem_audio;         //题干音频
    private String question_audio;     //选项音频
    private ArrayList<HwSpeakQuestionItem> ask;//	是	array	听说提问列表

    /////填写bean
    private String audioUrl;           //播放地址
    private ArrayList<String> errChars;    //折角标签
    /**
     * As a primitive int this starts at 0, which the codes listed here describe as already
     * submitted, until setIsSubmit gives it 1 or -1.
     */
    private int isSubmit;              //是否需要录音  本地处理  1 无需提交  0 已提交  -1无需要录音
    private String recordPath;         //录音地址 本地处理
    private String recordPathA;        //录音地址 本地处理  对问
    private String score;              //选择题分数
    private boolean right;             //选择对错
    private String analyz;             //P标签的解析
    private String answer_original;     //选择题答案
    private String match_answer;       //选择题匹配成功的
    /**
     * Starts as false, which per its comment means the recording view is shown until it is set to
     * true.
     */
    private boolean isdo;				//单元对话全对为true  就显示音频 false显示录音

    public String getAnswer_original() {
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

    public String getAnalyz() {
        if (analyz == null) {
            analyz = "";
        }
        return analyz;
    }

    public void setAnalyz(String analyz) {
        this.analyz = analyz;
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

    /**
     * The raw value is kept as given, but the getter returns DataUtils.toInt(score, 0) as text, so
     * callers always receive an integer string such as "0".
     */
    public String getScore() {
        return DataUtils.toInt(score, 0) + "";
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

    /**
     * Unlike most getters here, this has no null fallback, so it returns null until setAudioUrl is
     * called.
     */
    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    /**
     * Created on first read and stored, so callers can add error marks straight to the returned
     * list.
     */
    public ArrayList<String> getErrChars() {
        if (errChars == null) {
            errChars = new ArrayList<>();
        }
        return errChars;
    }

    public void setErrChars(ArrayList<String> errChars) {
        this.errChars = errChars;
    }

    /**
     * The recording path for the dialogue-question case; it is kept separate from recordPath so
     * the two recordings can be stored side by side.
     */
    public String getRecordPathA() {

        if (recordPathA == null) {
            recordPathA = "";
        }
        return recordPathA;
    }

    public void setRecordPathA(String recordPathA) {
        this.recordPathA = recordPathA;
    }

    public HwConQuestonBean() {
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
     * Stored as the text received and converted with DataUtils.toInt on every read, using 0 as the
     * fallback. getDuration and getRecord_duration below work the same way.
     */
    public int getStart() {
        return DataUtils.toInt(start, 0);
    }

    public void setStart(String start) {
        this.start = start;
    }

    public int getDuration() {
        return DataUtils.toInt(duration, 0);
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public int getRecord_duration() {
        return DataUtils.toInt(record_duration, 0);
    }

    public void setRecord_duration(String record_duration) {
        this.record_duration = record_duration;
    }

    public String getReal_txt() {
        if (real_txt == null) {
            real_txt = "";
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

    /**
     * Like getErrChars, a null list is replaced by a new empty list that is kept, so later calls
     * return the same instance.
     */
    public ArrayList<HwSpeakQuestionItem> getAsk() {
        if (ask == null || "".equals(ask)) {
            ask = new ArrayList<>();
        }
        return ask;
    }

    public void setAsk(ArrayList<HwSpeakQuestionItem> ask) {
        this.ask = ask;
    }
}
